/*
 * Public-field holder; the version value is a string, null until set.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 * description：设备版本属性：取值与上报时间
 */
public class DeviceVersionPar implements Serializable {
    public long time;
    public String value;
}
