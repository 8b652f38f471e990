/*
 * Holds loitering-detection settings: support and enable flags, the detection area as a string,
 * and sensitivity, time threshold and area threshold ints. It is Serializable and exposes both
 * public fields and accessors over the same state.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

public class WanderingDetectionBean implements Serializable {
    /**
     * Field and getter share the name isSupport, which Java allows because fields and methods live
     * in separate namespaces. The setter is named setSupport, and isEnable follows the same
     * pattern.
     */
    public boolean isSupport;//徘徊检测能力位
    public boolean isEnable;//徘徊检测开关
    /**
     * Stored as an opaque string; nothing here parses or checks the area format.
     */
    public String areaSetting;//侦测区域
    /**
     * No range is enforced on this or the two threshold ints, so any int, negatives included, is
     * kept.
     */
    public int sensitivity;//灵敏度
    public int timeThreshold;//徘徊时间阈值
    public int areaControl;//徘徊区域阈值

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

    public int getAreaControl() {
        return areaControl;
    }

    public void setAreaControl(int areaControl) {
        this.areaControl = areaControl;
    }
}
