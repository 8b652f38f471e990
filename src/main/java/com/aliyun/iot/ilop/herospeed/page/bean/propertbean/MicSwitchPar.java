/*
 * Public-field holder; the switch value is a plain int, default 0.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 * description：麦克风开关属性：取值与上报时间
 */
public class MicSwitchPar implements Serializable {
    public long time;
    public int value;
}
