/*
 * Bottom sheet that flattens every room's devices into one checkable list and reports the checked
 * devices when OK is tapped. The constructor builds mDevices once, and initViews derives the row
 * labels from it in the same order, so a row index is also an index into mDevices. OK collects the
 * checked rows in list order, dismisses, then calls the optional listener. Cancel only dismisses.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹窗：列出各房间的设备，勾选后点确定得到选中的设备（按列表顺序）
 */
public class SelectDevicePopup extends BaseCustomPopup {
    private final List<HomeBean.DeviceBean> mDevices = new ArrayList<>();
    private OnSureClickListener mOnSureClickListener;

    public SelectDevicePopup(Context context, List<HomeBean.RoomBean> rooms) {
        super(context);
        // A null room list, or a room with a null device list, is skipped, so rooms [A:[d1,d2],
        // B:null, C:[d3]] give [d1,d2,d3].
        if (rooms != null) {
            for (HomeBean.RoomBean room : rooms) {
                if (room.deviceBeanList != null) {
                    mDevices.addAll(room.deviceBeanList);
                }
            }
        }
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
        final ListView list = view.findViewById(R.id.contentList);
        List<String> names = new ArrayList<>();
        for (HomeBean.DeviceBean device : mDevices) {
            // Falls back to deviceName when the nickname is either null or empty.
            names.add(device.nickName != null && !device.nickName.isEmpty() ? device.nickName : device.deviceName);
        }
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        view.findViewById(R.id.pop_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.pop_ok).setOnClickListener(v -> {
            List<HomeBean.DeviceBean> chosen = new ArrayList<>();
            // Never null here, because the list is in multiple-choice mode. Positions never
            // checked read as false, so checking rows 0 and 2 in the example above yields [d1,d3],
            // and checking nothing yields an empty list.
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < mDevices.size(); i++) {
                if (checked.get(i)) {
                    chosen.add(mDevices.get(i));
                }
            }
            dismiss();
            if (mOnSureClickListener != null) {
                mOnSureClickListener.onSure(chosen);
            }
        });
    }

    public void setOnSureClickListener(OnSureClickListener listener) {
        mOnSureClickListener = listener;
    }

    public interface OnSureClickListener {
        void onSure(List<HomeBean.DeviceBean> devices);
    }
}
