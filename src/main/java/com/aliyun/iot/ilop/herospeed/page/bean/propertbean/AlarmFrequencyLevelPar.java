/*
 * Public-field holder whose int value and long time both default to 0.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 * description：报警频率属性：取值与上报时间
 */
public class AlarmFrequencyLevelPar implements Serializable {
    public long time;
    public int value;
}
