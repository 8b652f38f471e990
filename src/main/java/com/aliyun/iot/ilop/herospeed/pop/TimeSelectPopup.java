/*
 * Shows a centred, dimmed popup where the user picks a start and an end time of day, as hour and
 * minute, on four cyclic wheels. Each wheel pair is seeded from the timestamps given to the
 * constructor. Each wheel change rewrites the matching HH:mm label and the stored hour or minute
 * field. Tapping a label switches which wheel pair is visible. The caller supplies the save action
 * through setOkClickListener, then reads the choices back through getStartTime and getEndTime as
 * seconds since midnight.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.utils.DateToWeekUtil;
import com.aliyun.iot.ilop.herospeed.view.wheelView.OnWheelChangedListener;
import com.aliyun.iot.ilop.herospeed.view.wheelView.OnWheelScrollListener;
import com.aliyun.iot.ilop.herospeed.view.wheelView.WheelView;
import com.aliyun.iot.ilop.herospeed.view.wheelView.adapter.NumericWheelAdapter;
import com.rdsmart.bitpark.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class TimeSelectPopup extends BaseCustomPopup {
    private static final String TAG = "TimeSelectPopup";

    /**
     * Lower bound of both hour wheels; because it is 0, a wheel's item index equals the number it
     * shows, which the fields and getters rely on when they copy getCurrentItem() as an hour.
     */
    private static final int MIX_TIME = 0;
    /**
     * Upper bound of the two wheels named Second, which hold minute values 0 to 59.
     */
    private static final int MAX_MINUTE = 59;
    /**
     * Upper bound of the two wheels named Minute, which hold hour values 0 to 23.
     */
    private static final int MAX_HOUR=23;

    /**
     * The ...Minute wheels show hours and the ...Second wheels show minutes; each wheel has its
     * own adapter.
     */
    private WheelView mStartTimeMinute;
    private NumericWheelAdapter mStartTimeMinuteAdapter;
    private WheelView mStartTimeSecond;
    private NumericWheelAdapter mStartTimeSecondAdapter;
    private WheelView mEndTimeMinute;
    private NumericWheelAdapter mEndTimeMinuteAdapter;
    private WheelView mEndTimeSecond;
    private NumericWheelAdapter mEndTimeSecondAdapter;
    private TextView mStartTime, mEndTime;
    private TextView popCancel, popSave;
    private LinearLayout mStartTimeLayout, mEndTimeLayout, mStartWheelView, mEndWheelView;
    /**
     * Values passed to the two-argument constructor; they seed the wheels and are returned as they
     * are by the getters when the label still parses to them. The one-argument constructor leaves
     * both at 0.
     */
    private long startTime, endTime;
    /**
     * Current hour (mStartMinute) and minute (mStartSecond) of the start wheels. The change
     * listeners keep them in step; they rebuild the label when the other wheel moves and form the
     * getter's fallback result.
     */
    private int mStartMinute,mStartSecond;
    /**
     * Current hour and minute of the end wheels, kept and used the same way as the start pair.
     */
    private int mEndMinute,mEndSecond;


    public TimeSelectPopup(Context context) {
        super(context);
    }

    public TimeSelectPopup(Context context, long startTime, long endTime) {
        super(context);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    protected void initAttributes() {
        // Full-width, content-height popup with a centred show animation, focus and outside
        // touches enabled, and the window behind dimmed to half-strength black.
        setContentView(R.layout.date_select_layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_show_from_center)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f)
                .setDimColor(Color.BLACK);
    }

    @Override
    protected void initViews(View view) {
        popSave = (TextView) view.findViewById(R.id.pop_save);
        popCancel = (TextView) view.findViewById(R.id.pop_cancel);
        popCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mStartTime = (TextView) view.findViewById(R.id.start_time);
        mEndTime = (TextView) view.findViewById(R.id.end_time);
        mStartWheelView = (LinearLayout) view.findViewById(R.id.start_wheel_view);
        mStartTimeMinute = (WheelView) view.findViewById(R.id.start_time_minute);
        mStartTimeSecond = (WheelView) view.findViewById(R.id.start_time_second);
        mEndWheelView = (LinearLayout) view.findViewById(R.id.end_wheel_view);
        mEndTimeMinute = (WheelView) view.findViewById(R.id.end_time_minute);
        mEndTimeSecond = (WheelView) view.findViewById(R.id.end_time_second);
        mStartTimeLayout = (LinearLayout) view.findViewById(R.id.start_time_layout);
        mEndTimeLayout = (LinearLayout) view.findViewById(R.id.end_time_layout);
        // Labels are first filled from the raw timestamps via DateToWeekUtil; once a wheel moves,
        // its listener replaces the label with its own HH:mm text.
        mStartTime.setText(DateToWeekUtil.generateTime(startTime));
        mEndTime.setText(DateToWeekUtil.generateTime(endTime));
        // Only one wheel pair is visible at a time: tapping a label shows its wheels and colours
        // it orange, while the other pair is hidden and its label greyed.
        mStartTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartWheelView.setVisibility(View.VISIBLE);
                mStartTime.setTextColor(Color.parseColor("#FE6800"));
                mEndWheelView.setVisibility(View.GONE);
                mEndTime.setTextColor(Color.parseColor("#333333"));
            }
        });
        mEndTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEndWheelView.setVisibility(View.VISIBLE);
                mEndTime.setTextColor(Color.parseColor("#FE6800"));
                mStartWheelView.setVisibility(View.GONE);
                mStartTime.setTextColor(Color.parseColor("#333333"));
            }
        });
        // Wheel setup runs after startTime and endTime are set, because each init method positions
        // its wheel from them and copies that position into the matching field.
        initStartTimeMinuteView(view);
        initStartTimeSecondView(view);
        initEndTimeMinuteView(view);
        initEndTimeSecondView(view);

    }

    /**
     * Shared by all four wheels; both callbacks are empty, so the start and end of scrolling
     * trigger nothing here.
     */
    OnWheelScrollListener startScrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {

        }

        public void onScrollingFinished(WheelView wheel) {

        }
    };

    /**
     * Builds the start hour wheel: 0 to 23 with two-digit labels, cyclic so 23 wraps to 00. It
     * selects the hour taken from startTime and records it in mStartMinute before the listener is
     * attached, so the field is correct even if no change event fires.
     */
    private void initStartTimeMinuteView(View view) {
        mStartTimeMinute = (WheelView) view.findViewById(R.id.start_time_minute);
        mStartTimeMinuteAdapter = new NumericWheelAdapter(getContext(), MIX_TIME, MAX_HOUR, "%02d");
        mStartTimeMinuteAdapter.setLabel("");
        mStartTimeMinute.setViewAdapter(mStartTimeMinuteAdapter);
        mStartTimeMinuteAdapter.setTextColor(R.color.black);
        mStartTimeMinuteAdapter.setTextSize(21);
        mStartTimeMinute.setCyclic(true);
        mStartTimeMinute.addScrollingListener(startScrollListener);
        mStartTimeMinute.setCurrentItem(DateToWeekUtil.getHourByTimeStamp(startTime));
        mStartMinute = mStartTimeMinute.getCurrentItem();
        mStartTimeMinute.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Re-styles the adapter's item views so the entry whose text matches the selection
                // stands out.
                String currentText = (String) mStartTimeMinuteAdapter.getItemText(mStartTimeMinute.getCurrentItem());
                setTextViewSize(currentText, mStartTimeMinuteAdapter);

                // The label combines newValue as the hour with the stored minute, e.g. hour 9 and
                // mStartSecond 5 give "09:05", the same HH:mm form that getStartTime parses.
                mStartTime.setText(String.format("%02d", newValue) + ":" + String.format("%02d", mStartSecond));
                mStartMinute=mStartTimeMinute.getCurrentItem();
            }
        });
        mStartTimeMinuteAdapter.setPosition(mStartTimeMinute.getCurrentItem());
    }

    /**
     * Same pattern for the start minute wheel, 0 to 59, seeded from the minute of startTime into
     * mStartSecond.
     */
    private void initStartTimeSecondView(View view) {
        mStartTimeSecond = (WheelView) view.findViewById(R.id.start_time_second);
        mStartTimeSecondAdapter = new NumericWheelAdapter(getContext(), 0, MAX_MINUTE, "%02d");
        mStartTimeSecondAdapter.setLabel("");
        mStartTimeSecond.setViewAdapter(mStartTimeSecondAdapter);
        mStartTimeSecondAdapter.setTextColor(R.color.black);
        mStartTimeSecondAdapter.setTextSize(21);
        mStartTimeSecond.setCyclic(true);
        mStartTimeSecond.addScrollingListener(startScrollListener);
        mStartTimeSecond.setCurrentItem(DateToWeekUtil.getMinuteByTimeStamp(startTime));
        mStartSecond = mStartTimeSecond.getCurrentItem();
        mStartTimeSecond.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mStartTimeSecondAdapter.getItemText(mStartTimeSecond.getCurrentItem());
                setTextViewSize(currentText, mStartTimeSecondAdapter);

                // The stored hour and the new minute build the label; the field is updated after
                // the text, which does not matter because the label uses newValue directly.
                mStartTime.setText(String.format("%02d", mStartMinute) + ":" + String.format("%02d", newValue));
                mStartSecond=mStartTimeSecond.getCurrentItem();
            }
        });
        mStartTimeSecondAdapter.setPosition(mStartTimeSecond.getCurrentItem());
    }

    /**
     * End hour wheel, set up like the start one but seeded from endTime into mEndMinute.
     */
    private void initEndTimeMinuteView(View view) {
        mEndTimeMinute = (WheelView) view.findViewById(R.id.end_time_minute);
        mEndTimeMinuteAdapter = new NumericWheelAdapter(getContext(),MIX_TIME, MAX_HOUR, "%02d");
        mEndTimeMinuteAdapter.setLabel("");
        mEndTimeMinute.setViewAdapter(mEndTimeMinuteAdapter);
        mEndTimeMinuteAdapter.setTextColor(R.color.black);
        mEndTimeMinuteAdapter.setTextSize(21);
        mEndTimeMinute.setCyclic(true);
        mEndTimeMinute.addScrollingListener(startScrollListener);
        mEndTimeMinute.setCurrentItem(DateToWeekUtil.getHourByTimeStamp(endTime));
        mEndMinute = mEndTimeMinute.getCurrentItem();
        mEndTimeMinute.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mEndTimeMinuteAdapter.getItemText(mEndTimeMinute.getCurrentItem());
                setTextViewSize(currentText, mEndTimeMinuteAdapter);

                // Here the field is stored before the label is written; either order gives the
                // same label, since the hour comes from newValue.
                mEndMinute=mEndTimeMinute.getCurrentItem();
                mEndTime.setText(String.format("%02d", newValue) + ":" + String.format("%02d", mEndSecond));
            }
        });
        mEndTimeMinuteAdapter.setPosition(mEndTimeMinute.getCurrentItem());
    }

    /**
     * End minute wheel, seeded from the minute of endTime into mEndSecond.
     */
    private void initEndTimeSecondView(View view) {
        mEndTimeSecond = (WheelView) view.findViewById(R.id.end_time_second);
        mEndTimeSecondAdapter = new NumericWheelAdapter(getContext(), 0, MAX_MINUTE, "%02d");
        mEndTimeSecondAdapter.setLabel("");
        mEndTimeSecond.setViewAdapter(mEndTimeSecondAdapter);
        mEndTimeSecondAdapter.setTextColor(R.color.black);
        mEndTimeSecondAdapter.setTextSize(21);
        mEndTimeSecond.setCyclic(true);
        mEndTimeSecond.addScrollingListener(startScrollListener);
        mEndTimeSecond.setCurrentItem(DateToWeekUtil.getMinuteByTimeStamp(endTime));
        mEndSecond = mEndTimeSecond.getCurrentItem();
        mEndTimeSecond.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mEndTimeSecondAdapter.getItemText(mEndTimeSecond.getCurrentItem());
                setTextViewSize(currentText, mEndTimeSecondAdapter);

                mEndSecond=mEndTimeSecond.getCurrentItem();
                mEndTime.setText(String.format("%02d", mEndMinute) + ":" + String.format("%02d", newValue));
            }
        });
        mEndTimeSecondAdapter.setPosition(mEndTimeSecond.getCurrentItem());
    }

    /**
     * Walks the adapter's current item views and compares each view's trimmed text with the
     * selected item's text. A match gets size 22 in black and every other view size 21 in grey, so
     * only the selected entry stands out.
     */
    private void setTextViewSize(String curriteltem, NumericWheelAdapter yearsAdapters) {
        ArrayList<View> arrayList = yearsAdapters.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString().trim();
            if (curriteltem.equals(currentText)) {
                textvew.setTextSize(22);
                textvew.setTextColor(Color.BLACK);
            } else {
                textvew.setTextSize(21);
                textvew.setTextColor(Color.parseColor("#FF585858"));
            }
        }
    }

    /**
     * popSave is assigned only in initViews, so this must be called after the popup's views are
     * built; it replaces any earlier listener on the save button.
     */
    public void setOkClickListener(View.OnClickListener listener) {
        popSave.setOnClickListener(listener);
    }

    @SuppressLint("SimpleDateFormat")
    public long getStartTime() {
        // Parses the label as HH:mm in GMT. With no date fields the parse lands on 1 January 1970,
        // so the epoch milliseconds divided by 1000 are seconds since midnight, e.g. "08:30" gives
        // 30600.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("HH:mm");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        long time = 0;
        // Any parse failure is caught and ignored, so the method still answers from the stored
        // wheel fields.
        try {
            time = simpleDateFormat.parse(mStartTime.getText().toString()).getTime() / 1000;
            // If the label still parses to the value passed in, that original startTime is
            // returned.
            if (time==startTime){
                return  startTime;
            }
        } catch (Exception e) {

        }
        // Otherwise the result is rebuilt from the wheel fields as hour times 3600 plus minute
        // times 60: hour 8 and minute 30 give 28800 + 1800 = 30600.
        return mStartMinute*3600 + mStartSecond * 60;
    }

    @SuppressLint("SimpleDateFormat")
    public long getEndTime() {
        // Mirrors getStartTime for the end label, endTime and the end wheel fields; a parse
        // failure is likewise swallowed.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("HH:mm");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        long time = 0;
        try {
            time = simpleDateFormat.parse(mEndTime.getText().toString()).getTime() / 1000;
            if (time==endTime){
                return  endTime;
            }
        } catch (Exception e) {

        }
        // Fallback for the end time, e.g. hour 23 and minute 59 give 82800 + 3540 = 86340 seconds.
        return mEndMinute*3600 + mEndSecond * 60;
    }

    public interface OnItemClickListener {
        void itemClick(int position);
    }

}
