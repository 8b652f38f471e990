/*
 * Holds one sub-device of a gateway, with private fields behind getter and setter pairs.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

/**
 * 网关下的子设备（/living/device/subdevice/query）；bound 为 0 表示还没绑定到当前账号
 */
public class SubdeviceBean {
    /**
     * Kept as the raw int rather than a boolean; an unset field defaults to 0 and so reads as not
     * yet bound.
     */
    private int bound;
    private String deviceName;
    private String productKey;
    private String iotId;

    public int getBound() {
        return bound;
    }

    public void setBound(int bound) {
        this.bound = bound;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }
}
