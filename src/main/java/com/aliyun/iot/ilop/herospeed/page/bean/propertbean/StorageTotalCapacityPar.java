/*
 * Public-field holder; the capacity value is a float that defaults to 0.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 * description：存储总容量属性：取值与上报时间
 */
public class StorageTotalCapacityPar implements Serializable {
    public long time;
    public float value;
}
