/*
 * Holds gathering-detection settings as flat public fields: boolean support and enable flags, an
 * area setting String, and int sensitivity, direction, area control and time threshold. There is
 * no time field and no nesting; every accessor reads or writes one field directly.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

public class GatheringDetectionBean implements Serializable {
    /**
     * Java lets a method share a field's name, so isSupport() returns the isSupport field. Under
     * JavaBeans naming these boolean accessors expose properties called support and enable, not
     * isSupport and isEnable.
     */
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

    public boolean isSupport;
    public boolean isEnable;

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

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getAreaControl() {
        return areaControl;
    }

    public void setAreaControl(int areaControl) {
        this.areaControl = areaControl;
    }

    public int getTimeThreshold() {
        return timeThreshold;
    }

    public void setTimeThreshold(int timeThreshold) {
        this.timeThreshold = timeThreshold;
    }

    public String areaSetting;
    public int sensitivity;
    public int direction;
    public int areaControl;
    public int timeThreshold;

}
