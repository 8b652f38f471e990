/*
 * Bottom sheet that lists the given type strings and reports the tapped row's position to an
 * optional listener. The shared layout's OK button is hidden, because a tap is itself the choice.
 * Cancel dismisses, but a row tap does not, so the caller closes the popup if needed.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * 底部弹窗：列出录像类型，点一项即选中
 */
public class VideoTypeChoosePopup extends BaseCustomPopup {
    private final List<String> mTypes;
    private OnItemClickListener mItemClickListener;

    public VideoTypeChoosePopup(Context context, List<String> types) {
        super(context);
        mTypes = types;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.bottom_select_pop, -1, -2)
                .setAnimationStyle(R.style.popo_show_from_bottom)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f)
                .setDimColor(Color.BLACK);
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.pop_ok).setVisibility(View.GONE);
        view.findViewById(R.id.pop_cancel).setOnClickListener(v -> dismiss());
        ListView list = view.findViewById(R.id.contentList);
        // The caller's list is handed to the adapter as is, so a reported position indexes that
        // same list; position 1 means types.get(1).
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mTypes));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // With no listener set, a tap is ignored and the popup stays as it is.
                if (mItemClickListener != null) {
                    mItemClickListener.itemClick(position);
                }
            }
        });
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(int position);
    }
}
