/*
 * Shows a dimmed, centered popup with a two-column grid of the given devices and closes it once a
 * channel is picked. The constructor only stores the list, and initViews builds the grid and the
 * adapter. So setTitleText and itemOnClickListener must be called after the views exist, or the
 * fields they use are still null. itemOnClickListener wraps the caller's listener: a channel tap
 * dismisses the popup first, while a more tap leaves it open.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.page.adapter.ChannelpopAdapter;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * 居中的通道（或共享设备）宫格弹窗；选中要播放的通道后自动关闭
 */
public class ChannelPopup extends BaseCustomPopup {
    private List<HomeBean.DeviceBean> mDeviceBeans;
    private ChannelpopAdapter mChannelpopAdapter;
    private TextView mTitleText;

    public ChannelPopup(Context context, List<HomeBean.DeviceBean> deviceBeans) {
        super(context);
        mDeviceBeans = deviceBeans;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.pop_channel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_show_from_center)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view) {
        mTitleText = (TextView) getView(R.id.channel_pop_title);
        RecyclerView recyclerView = (RecyclerView) getView(R.id.channel_pop_recycle);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mChannelpopAdapter = new ChannelpopAdapter(getContext(), mDeviceBeans, null);
        recyclerView.setAdapter(mChannelpopAdapter);
    }

    public ChannelPopup setTitleText(String title) {
        mTitleText.setText(title);
        return this;
    }

    public ChannelPopup itemOnClickListener(ChannelpopAdapter.OnItemClickListener listener) {
        // The caller's listener is kept by this wrapper and called on every tap, so it must not be
        // null.
        mChannelpopAdapter.setOnItemClickListener(new ChannelpopAdapter.OnItemClickListener() {
            @Override
            public void itemMoreClick(HomeBean.DeviceBean deviceBean) {
                listener.itemMoreClick(deviceBean);
            }

            @Override
            public void itemChannelClick(List<HomeBean.DeviceBean> channels) {
                // Dismiss runs before the callback, so the popup is already closing when the
                // caller reacts to the chosen channels.
                dismiss();
                listener.itemChannelClick(channels);
            }
        });
        return this;
    }
}
