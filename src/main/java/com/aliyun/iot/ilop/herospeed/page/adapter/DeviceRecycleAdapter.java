/*
 * Binds devices into grid cells and routes taps by kind. A device whose nodeType contains GATEWAY
 * sends its channels to itemNvrClick. Any other device is sent alone to itemIPCClick. The more
 * icon sends the device to itemMoreClick. bindDevice and the static ViewHolder are package-visible
 * so ChannelpopAdapter can draw the same cells. Taps do nothing while no listener is set.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间里的设备宫格：点网关（NVR）交出它的通道，点摄像机交出这一台，点"更多"交出设备
 */
public class DeviceRecycleAdapter extends RecyclerView.Adapter<DeviceRecycleAdapter.ViewHolder> {
    private Context mContext;
    private List<HomeBean.DeviceBean> mDeviceBeans;
    private OnItemMoreClickListener listener;

    public DeviceRecycleAdapter(Context context, List<HomeBean.DeviceBean> deviceBeans) {
        mContext = context;
        mDeviceBeans = deviceBeans;
    }

    public void setOnItemClickListener(OnItemMoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_device_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeBean.DeviceBean deviceBean = mDeviceBeans.get(position);
        bindDevice(holder, deviceBean);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // The match is a case-sensitive substring test, and a null nodeType counts as not a
            // gateway.
            if (deviceBean.nodeType != null && deviceBean.nodeType.contains("GATEWAY")) {
                List<HomeBean.DeviceBean> channels = new ArrayList<>();
                // A gateway with no channelList still calls itemNvrClick, with an empty list.
                if (deviceBean.channelList != null) {
                    channels.addAll(deviceBean.channelList);
                }
                listener.itemNvrClick(channels);
            } else {
                // The camera is wrapped in a one-item list so both callbacks take the same list
                // type.
                List<HomeBean.DeviceBean> ipcs = new ArrayList<>();
                ipcs.add(deviceBean);
                listener.itemIPCClick(ipcs);
            }
        });
        holder.deviceMoreIv.setOnClickListener(v -> {
            if (listener != null) {
                listener.itemMoreClick(deviceBean);
            }
        });
    }

    /**
     * 设备格子：昵称（没有时用设备名）和在线状态
     */
    static void bindDevice(ViewHolder holder, HomeBean.DeviceBean deviceBean) {
        // Only a null nickname falls back to deviceName. An empty nickname shows blank.
        holder.deviceNameTx.setText(deviceBean.nickName == null ? deviceBean.deviceName : deviceBean.nickName);
        // Status 1 shows online. Every other value, including 0, shows offline.
        holder.deviceStatusTx.setText(deviceBean.status == 1 ? R.string.device_status_online : R.string.device_status_offline);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cells.
        return mDeviceBeans == null ? 0 : mDeviceBeans.size();
    }

    /**
     * Static so ChannelpopAdapter can create it without an instance of this adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView deviceNameTx, deviceStatusTx;
        ImageView deviceMoreIv;

        public ViewHolder(View itemView) {
            super(itemView);
            deviceNameTx = itemView.findViewById(R.id.device_name_tx);
            deviceStatusTx = itemView.findViewById(R.id.device_status_tx);
            deviceMoreIv = itemView.findViewById(R.id.device_more_iv);
        }
    }

    //自定义的接口,用于回调按钮点击事件
    public interface OnItemMoreClickListener {
        void itemMoreClick(HomeBean.DeviceBean deviceBean);

        void itemNvrClick(List<HomeBean.DeviceBean> dataSource);

        void itemIPCClick(List<HomeBean.DeviceBean> dataSource);
    }
}
