/*
 * A bottom sheet that picks a number from a cyclic wheel covering minValue to maxValue.
 * initWheelView builds the adapter from those bounds and selects currentSelect. Its change
 * listener keeps currentSelect in step with the wheel and highlights the centred text.
 * currentSelect is an item index, so setCurrentSelect and getCurrentSelect work in positions. The
 * OK handler and the label can be set only after initViews, because those views are found there.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.view.wheelView.OnWheelChangedListener;
import com.aliyun.iot.ilop.herospeed.view.wheelView.OnWheelScrollListener;
import com.aliyun.iot.ilop.herospeed.view.wheelView.WheelView;
import com.aliyun.iot.ilop.herospeed.view.wheelView.adapter.NumericWheelAdapter;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;

/**
 * 通用选择器，选择数字
 */
public class NumberSelectPopup extends BaseCustomPopup {
    private WheelView wl_start_year;
    private TextView mWheelLabel;
    private TextView ok, cancel;
    private NumericWheelAdapter mWheelAdapter;
    /**
     * Read when initWheelView builds the adapter, so later changes do not alter an existing wheel.
     */
    public int minValue = 1;
    public int maxValue = 10;
    private static final String TAG = "NumberSelectPopup";
    /**
     * An item index, not a shown value. The default 1 selects the second item.
     */
    private int currentSelect = 1;

    public NumberSelectPopup(Context context) {
        super(context);
    }

    public NumberSelectPopup(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }


    @Override
    protected void initAttributes() {
        setContentView(R.layout.number_select_pop, -1, -2)
                .setAnimationStyle(R.style.popo_show_from_bottom)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f)
                .setDimColor(Color.BLACK);
    }

    @Override
    protected void initViews(View view) {

        ok = view.findViewById(R.id.pop_ok);
        cancel = view.findViewById(R.id.pop_cancel);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        mWheelLabel = view.findViewById(R.id.wheel_label);

        Log.e(TAG, "initViews:数据测试");
        initWheelView(view);


    }


    /**
     * Needs initViews to have run first, because ok is found there.
     */
    public void setOkClickListener(View.OnClickListener listener) {
        ok.setOnClickListener(listener);
    }


    private void initWheelView(View view) {

        wl_start_year = view.findViewById(R.id.wl_start_year);
        mWheelAdapter =new NumericWheelAdapter(getContext(), minValue, maxValue);
        mWheelAdapter.setLabel("");
        wl_start_year.setViewAdapter(mWheelAdapter);
        mWheelAdapter.setTextColor(R.color.black);
        mWheelAdapter.setTextSize(21);

        // Cyclic, so scrolling past the last item wraps to the first.
        wl_start_year.setCyclic(true);
        wl_start_year.addScrollingListener(startScrollListener);
        // Applies any index stored through setCurrentSelect before the views existed.
        wl_start_year.setCurrentItem(currentSelect);
        wl_start_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The centred item's text is looked up so that the matching row can be
                // highlighted.
                String currentText = (String) mWheelAdapter.getItemText(wl_start_year.getCurrentItem());
                setTextViewSize(currentText, mWheelAdapter);
                currentSelect = wl_start_year.getCurrentItem();
            }
        });
        mWheelAdapter.setPosition(wl_start_year.getCurrentItem());
    }

    /**
     * 设置字体大小
     */
    private void setTextViewSize(String currentItemText, NumericWheelAdapter adapter) {
        // Each item view is compared by its trimmed text. Every view is set to size 21, and only
        // the match is black while the others are grey.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString().trim();
            if (currentItemText.equals(currentText)) {
                textvew.setTextSize(21);
                textvew.setTextColor(Color.BLACK);
            } else {
                textvew.setTextSize(21);
                textvew.setTextColor(Color.parseColor("#FF585858"));
            }
        }
    }

    /**
     * Both callbacks are empty, so scrolling itself has no effect here.
     */
    OnWheelScrollListener startScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {

        }
    };

    public interface OnItemClickListener {
        void itemClick(int position);
    }

    public int getCurrentSelect() {
        return currentSelect;
    }

    /**
     * Safe to call before the views exist: the index is stored and applied in initWheelView.
     */
    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
        if (wl_start_year != null)
            wl_start_year.setCurrentItem(currentSelect);
    }

    /**
     * Needs initViews first, because mWheelLabel is found there.
     */
    public void setWheelLabel(String label) {
        mWheelLabel.setText(label);
    }
}
