/*
 * Public-field holder; value is an int array, null until something sets it.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 * description：设备支持的录像类型属性：取值与上报时间
 */
public class DeviceRecordTypesPar implements Serializable {
    public long time;
    public int[] value;
}
