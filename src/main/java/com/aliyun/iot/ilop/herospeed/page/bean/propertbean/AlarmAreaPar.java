/*
 * Public-field holder; value is an int array, null until something sets it.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 * description：报警区域（18 格）属性：取值与上报时间
 */
public class AlarmAreaPar implements Serializable {
    public long time;
    public int[] value;
}
