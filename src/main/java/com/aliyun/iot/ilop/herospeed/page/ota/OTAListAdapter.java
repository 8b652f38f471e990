/*
 * Binds a list of OTADeviceSimpleInfo to RecyclerView rows, each inflated from item_ota_device and
 * showing only the device name. The list is kept by reference, and its size is the row count.
 * Clicks go through OnItemClickListener to the owning screen.
 */
package com.aliyun.iot.ilop.herospeed.page.ota;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.ota.base.BaseAdapter;
import com.aliyun.iot.ilop.herospeed.page.ota.base.BaseViewHolder;
import com.aliyun.iot.ilop.herospeed.page.ota.bean.OTADeviceSimpleInfo;
import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * The OTA list's rows, one device a row by its name; a tap hands the device to the listener.
 */
public class OTAListAdapter extends BaseAdapter<OTADeviceSimpleInfo> {
    private final List<OTADeviceSimpleInfo> mDevices;
    private final OnItemClickListener mListener;

    public OTAListAdapter(List<OTADeviceSimpleInfo> devices, OnItemClickListener listener) {
        mDevices = devices;
        mListener = listener;
    }

    @Override
    public BaseViewHolder<OTADeviceSimpleInfo> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(inflater.inflate(R.layout.item_ota_device, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<OTADeviceSimpleInfo> holder, int position) {
        // The selection flag is always false because these rows have no selected state.
        holder.bindData(mDevices.get(position), false);
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    /**
     * The receiver gets the device object bound to the tapped row.
     */
    public interface OnItemClickListener {
        void itemClick(OTADeviceSimpleInfo device);
    }

    class DeviceViewHolder extends BaseViewHolder<OTADeviceSimpleInfo> {
        private final TextView deviceNameTx;

        DeviceViewHolder(View itemView) {
            super(itemView);
            deviceNameTx = itemView.findViewById(R.id.ota_device_name_tx);
        }

        @Override
        public void bindData(OTADeviceSimpleInfo entity, boolean isSelection) {
            deviceNameTx.setText(entity.deviceName);
            // The click listener is set again on every bind, so a recycled row always reports the
            // device it now shows.
            itemView.setOnClickListener(v -> mListener.itemClick(entity));
        }
    }
}
