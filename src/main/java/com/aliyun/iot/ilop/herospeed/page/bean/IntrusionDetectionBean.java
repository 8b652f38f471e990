/*
 * Holds intrusion-detection settings as flat public fields with accessors: boolean support and
 * enable flags, an area setting String, and int sensitivity and time threshold, with no time
 * field.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

public class IntrusionDetectionBean implements Serializable {
    /**
     * The boolean flags default to false, so a bean that was never filled reads as unsupported and
     * disabled.
     */
    public boolean isSupport;
    public boolean isEnable;

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String areaSetting;

    public String getAreaSetting() {
        return areaSetting;
    }

    public void setAreaSetting(String areaSetting) {
        this.areaSetting = areaSetting;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int getTimeThreshold() {
        return timeThreshold;
    }

    public void setTimeThreshold(int timeThreshold) {
        this.timeThreshold = timeThreshold;
    }

    public int sensitivity;
    public int timeThreshold;


}
