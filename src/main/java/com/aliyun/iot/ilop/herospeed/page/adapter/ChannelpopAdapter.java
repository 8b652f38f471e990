/*
 * Draws devices in the same cells as DeviceRecycleAdapter, reusing its ViewHolder and bindDevice
 * so both grids look alike. A cell tap sends the listener the device's channels, or a one-item
 * list holding the device itself when it has none. The more icon sends the device. The listener is
 * read at tap time, so it can be set or swapped later, and while it is null taps do nothing.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道（或共享设备）宫格：点一格交出要播放的设备（有通道的设备交出它的通道），点"更多"交出设备
 */
public class ChannelpopAdapter extends RecyclerView.Adapter<DeviceRecycleAdapter.ViewHolder> {
    private Context mContext;
    private List<HomeBean.DeviceBean> mDeviceBeans;
    private OnItemClickListener listener;

    /**
     * listener 可为 null，之后用 setOnItemClickListener 设置
     */
    public ChannelpopAdapter(Context context, List<HomeBean.DeviceBean> deviceBeans, OnItemClickListener listener) {
        mContext = context;
        mDeviceBeans = deviceBeans;
        this.listener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the list by reference and redraws every cell. A null list shows no cells.
     */
    public void changeData(List<HomeBean.DeviceBean> deviceBeans) {
        mDeviceBeans = deviceBeans;
        notifyDataSetChanged();
    }

    @Override
    public DeviceRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceRecycleAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_device_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceRecycleAdapter.ViewHolder holder, int position) {
        HomeBean.DeviceBean deviceBean = mDeviceBeans.get(position);
        DeviceRecycleAdapter.bindDevice(holder, deviceBean);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // A fresh list on each tap, so the listener can keep or change the list without
            // touching the device's own channelList.
            List<HomeBean.DeviceBean> channels = new ArrayList<>();
            // An empty channelList is treated like a missing one. A device with zero channels
            // sends [device]; one with three channels sends those three.
            if (deviceBean.channelList != null && deviceBean.channelList.size() > 0) {
                channels.addAll(deviceBean.channelList);
            } else {
                channels.add(deviceBean);
            }
            listener.itemChannelClick(channels);
        });
        holder.deviceMoreIv.setOnClickListener(v -> {
            if (listener != null) {
                listener.itemMoreClick(deviceBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDeviceBeans == null ? 0 : mDeviceBeans.size();
    }

    //自定义的接口,用于回调按钮点击事件
    public interface OnItemClickListener {
        void itemMoreClick(HomeBean.DeviceBean deviceBean);

        void itemChannelClick(List<HomeBean.DeviceBean> channels);
    }
}
