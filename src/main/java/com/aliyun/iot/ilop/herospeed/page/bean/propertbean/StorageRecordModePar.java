/*
 * Public-field holder; value is an int and time a long, both 0 when unset.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 * description：录像模式属性：取值与上报时间
 */
public class StorageRecordModePar implements Serializable {
    public long time;
    public int value;
}
