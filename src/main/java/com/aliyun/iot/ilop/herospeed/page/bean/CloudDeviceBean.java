package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

/**
 * One of the account's devices as the own server's get-all-devices lists it.
 */
public class CloudDeviceBean implements Serializable {
    public String iot_id;
    public String device_id;
    public String device_type;
    public boolean can_cloudstorage;

    @Override
    public String toString() {
        return "CloudDeviceBean{iot_id=" + iot_id + ", device_id=" + device_id + ", device_type=" + device_type
                + ", can_cloudstorage=" + can_cloudstorage + "}";
    }
}
