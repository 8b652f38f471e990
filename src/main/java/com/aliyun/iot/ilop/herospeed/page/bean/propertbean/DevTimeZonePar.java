/*
 * Public-field holder; value is a plain int that defaults to 0.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 * description：设备时区属性：取值与上报时间
 */
public class DevTimeZonePar implements Serializable {
    public long time;
    public int value;
}
