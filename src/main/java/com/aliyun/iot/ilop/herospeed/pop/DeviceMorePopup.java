/*
 * Centered, dimmed menu that shows a device's name as its title and has four action rows whose
 * click handlers the caller supplies. initViews finds the rows and wires only the cancel row to
 * dismiss. The move, setting, cloud and share rows do nothing until their setter is called, and
 * none of them closes the popup unless the given listener calls dismiss. Each setter returns the
 * popup, so calls can be chained once the views are built.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.rdsmart.bitpark.R;

/**
 * 设备"更多"菜单：移动、设置、云视频、分享，取消只关闭
 */
public class DeviceMorePopup extends BaseCustomPopup {
    private TextView mDeviceNameTx, mMoveTx, mSettingTx, mCloudTx, mShareTx;

    public DeviceMorePopup(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.pop_device_more, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_show_from_center)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view) {
        mDeviceNameTx = (TextView) getView(R.id.device_more_name);
        mMoveTx = (TextView) getView(R.id.device_more_move);
        mSettingTx = (TextView) getView(R.id.device_more_setting);
        mCloudTx = (TextView) getView(R.id.device_more_cloud);
        mShareTx = (TextView) getView(R.id.device_more_share);
        getView(R.id.device_more_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * 标题显示设备昵称（没有时用设备名）
     */
    public void setViewStatus(HomeBean.DeviceBean deviceBean) {
        // Only a null nickname falls back to deviceName; an empty nickname is shown as an empty
        // title.
        mDeviceNameTx.setText(deviceBean.nickName == null ? deviceBean.deviceName : deviceBean.nickName);
    }

    public DeviceMorePopup moveDeviceOnClickListener(View.OnClickListener listener) {
        // A View holds a single click listener, so calling the same setter again replaces the
        // earlier listener.
        mMoveTx.setOnClickListener(listener);
        return this;
    }

    public DeviceMorePopup settingDeviceOnClickListener(View.OnClickListener listener) {
        mSettingTx.setOnClickListener(listener);
        return this;
    }

    public DeviceMorePopup cloudDeviceOnClickListener(View.OnClickListener listener) {
        mCloudTx.setOnClickListener(listener);
        return this;
    }

    public DeviceMorePopup shareDeviceOnClickListener(View.OnClickListener listener) {
        mShareTx.setOnClickListener(listener);
        return this;
    }
}
