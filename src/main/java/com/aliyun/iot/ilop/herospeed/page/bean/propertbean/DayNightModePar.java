/*
 * Public-field holder; value and time both default to 0 when unset.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 * description：日夜模式属性：取值与上报时间
 */
public class DayNightModePar implements Serializable {
    public long time;
    public int value;
}
