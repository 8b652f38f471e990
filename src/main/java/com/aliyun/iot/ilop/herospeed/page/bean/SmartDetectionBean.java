/*
 * Captures smart-detection state: whether the device supports it, the supported mode as a string,
 * the current mode as an int and the on/off switch. It is Serializable and declares no
 * serialVersionUID, so the runtime computes one from the class shape. Adding or changing fields
 * therefore changes that id and breaks reading older serialized copies.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

public class SmartDetectionBean implements Serializable {
    public boolean smartDetSupport;//智能检测能力位
    /**
     * Kept as a String while currentMode is an int, and the class does no parsing or comparison
     * between the two.
     */
    public String supportDetectionMode;//智能检测模式ID
    public int currentMode;//当前智能检测模式
    public boolean smartDetectionEnable;//智能检测开关

    public boolean isSmartDetSupport() {
        return smartDetSupport;
    }

    public void setSmartDetSupport(boolean smartDetSupport) {
        this.smartDetSupport = smartDetSupport;
    }

    public String getSupportDetectionMode() {
        return supportDetectionMode;
    }

    public void setSupportDetectionMode(String supportDetectionMode) {
        this.supportDetectionMode = supportDetectionMode;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public boolean isSmartDetectionEnable() {
        return smartDetectionEnable;
    }

    public void setSmartDetectionEnable(boolean smartDetectionEnable) {
        this.smartDetectionEnable = smartDetectionEnable;
    }
}
