/*
 * Carries a device's iotId and name between screens as a Parcelable.
 */
package com.aliyun.iot.ilop.herospeed.page.ota.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 固件可升级的设备（/thing/ota/listByUser 的一项），交给 OTA 页面
 */
public class OTADeviceSimpleInfo implements Parcelable {
    public String iotId;
    public String deviceName;

    public OTADeviceSimpleInfo() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them, iotId then deviceName, so
     * adding a field means changing both in step.
     */
    protected OTADeviceSimpleInfo(Parcel in) {
        iotId = in.readString();
        deviceName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iotId);
        dest.writeString(deviceName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework uses CREATOR to rebuild the object from an intent extra, as OTAActivity does
     * with getParcelableExtra.
     */
    public static final Creator<OTADeviceSimpleInfo> CREATOR = new Creator<OTADeviceSimpleInfo>() {
        @Override
        public OTADeviceSimpleInfo createFromParcel(Parcel in) {
            return new OTADeviceSimpleInfo(in);
        }

        @Override
        public OTADeviceSimpleInfo[] newArray(int size) {
            return new OTADeviceSimpleInfo[size];
        }
    };
}
