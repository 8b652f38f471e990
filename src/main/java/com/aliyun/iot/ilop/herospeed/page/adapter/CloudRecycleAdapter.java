/*
 * Shows one row per device in a list, with the device id in the name view and the device type in
 * the type view. A tap on a row hands that row's device bean to the listener, if one is set. The
 * list is held by reference and can be swapped through changeData. A null list shows no rows.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.page.bean.CloudDeviceBean;
import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * Rows of the cloud-service tab's device list: device id and type; a tap hands the device to the
 * listener.
 */
public class CloudRecycleAdapter extends RecyclerView.Adapter<CloudRecycleAdapter.ViewHolder> {
    private Context mContext;
    private List<CloudDeviceBean> mDevices;
    private OnItemClickListener listener;

    public CloudRecycleAdapter(Context context, List<CloudDeviceBean> devices) {
        this.mContext = context;
        this.mDevices = devices;
    }

    /**
     * Every row is redrawn, because the whole list may differ; null is allowed and empties the
     * list.
     */
    public void changeData(List<CloudDeviceBean> devices) {
        this.mDevices = devices;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(CloudDeviceBean cloudDeviceBean);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cloud_recycle_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CloudDeviceBean device = mDevices.get(position);
        holder.deviceName.setText(device.device_id);
        holder.deviceType.setText(device.device_type);
        // The bean is captured when the row is bound, but the listener is read at tap time, so a
        // listener set later still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.itemClick(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDevices == null ? 0 : mDevices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView deviceName;
        TextView deviceType;

        ViewHolder(View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.cloud_device_name);
            deviceType = itemView.findViewById(R.id.cloud_device_type);
        }
    }
}
