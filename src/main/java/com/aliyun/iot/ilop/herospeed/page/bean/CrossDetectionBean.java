/*
 * Holds a device's boundary-crossing detection settings. Each value is a public field that is also
 * reachable through a matching getter and setter, so both paths read and write the same state.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

/**
 * 越界检测的参数
 */
public class CrossDetectionBean implements Serializable {
    public boolean isSupport; // 是否支持该功能
    public boolean isEnable; // 是否打开该功能
    /**
     * Free-form string that is not validated here; it stays null until set.
     */
    public String areaSetting; //区域设置
    /**
     * These ints are stored exactly as given, with no range check, and read 0 until assigned.
     */
    public int sensitivity;   // 灵敏度
    public int direction;   // 方向
    public int areaControl; // 区域控制

    public boolean isSupport() {
        return isSupport;
    }

    /**
     * The setters for the two flags are named setSupport and setEnable, and they pair with the
     * isSupport and isEnable getters.
     */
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
}
