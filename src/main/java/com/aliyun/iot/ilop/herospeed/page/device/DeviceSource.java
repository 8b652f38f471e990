/*
 * Keeps one process-wide copy of the current home's device list and tells listeners about it.
 * setDeviceList replaces the list and reports the total and online counts to the single size
 * listener. That listener also gets the counts at once when it is set. changeDeviceNickName
 * renames matching devices and then calls every nickname listener. The list is read and written
 * only under its own lock, and callbacks run outside that lock on the caller's thread.
 */
package com.aliyun.iot.ilop.herospeed.page.device;

import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 当前家庭的设备列表：首页加载设备后交给它，它通知设备数量和设备昵称的变化
 */
public class DeviceSource {
    private static final DeviceSource INSTANCE = new DeviceSource();
    /**
     * Holds the same DeviceBean objects the caller passed in, so a rename here also changes them
     * for anyone else holding those objects.
     */
    private final List<HomeBean.DeviceBean> mDevices = new ArrayList<>();
    /**
     * Copy-on-write, so a listener may add or remove itself during the notify loop without
     * breaking it.
     */
    private final List<DeviceNickNameChangedListener> mNickNameListeners = new CopyOnWriteArrayList<>();
    /**
     * Only one size listener at a time; setting a new one replaces the old.
     */
    private DeviceSizeChangedListener mSizeListener;

    private DeviceSource() {
    }

    public static DeviceSource getInstance() {
        return INSTANCE;
    }

    /**
     * 替换设备列表（首页加载完设备后调用），并通知设备数量
     */
    public void setDeviceList(List<HomeBean.DeviceBean> devices) {
        synchronized (mDevices) {
            mDevices.clear();
            if (devices != null) {
                mDevices.addAll(devices);
            }
        }
        notifySizeChanged();
    }

    /**
     * 设置设备数量监听（传 null 取消）；设置后立即回调一次当前数量
     */
    public void setDeviceSizeChangedListener(DeviceSizeChangedListener listener) {
        mSizeListener = listener;
        notifySizeChanged();
    }

    public void addDeviceNickNameChangedListener(DeviceNickNameChangedListener listener) {
        // Duplicates are skipped, so one listener is called once per change.
        if (listener != null && !mNickNameListeners.contains(listener)) {
            mNickNameListeners.add(listener);
        }
    }

    public void removeDeviceNickNameChangedListener(DeviceNickNameChangedListener listener) {
        mNickNameListeners.remove(listener);
    }

    /**
     * 设备改名成功后调用：更新列表中的昵称并通知所有昵称监听
     */
    public void changeDeviceNickName(String iotId, String nickName) {
        synchronized (mDevices) {
            for (HomeBean.DeviceBean device : mDevices) {
                // Every device with this iotId is renamed, not just the first; a null iotId
                // matches none.
                if (device.iotId != null && device.iotId.equals(iotId)) {
                    device.nickName = nickName;
                }
            }
        }
        // Listeners are called even when no device matched.
        for (DeviceNickNameChangedListener listener : mNickNameListeners) {
            listener.deviceNickNameChanged(iotId, nickName);
        }
    }

    private void notifySizeChanged() {
        // Read once into a local, so a concurrent setDeviceSizeChangedListener(null) cannot lead
        // to a call on null after the check.
        DeviceSizeChangedListener listener = mSizeListener;
        if (listener == null) {
            return;
        }
        // Example: device statuses 1, 0 and 1 give deviceSizeChanged(3, 2).
        int size, online = 0;
        synchronized (mDevices) {
            size = mDevices.size();
            for (HomeBean.DeviceBean device : mDevices) {
                if (device.status == 1) {
                    online++;
                }
            }
        }
        listener.deviceSizeChanged(size, online);
    }

    /** 设备总数和在线数（status 为 1）变化 */
    public interface DeviceSizeChangedListener {
        void deviceSizeChanged(int deviceListSize, int onlineSize);
    }

    /** 设备昵称变化 */
    public interface DeviceNickNameChangedListener {
        void deviceNickNameChanged(String iotId, String nickName);
    }
}
