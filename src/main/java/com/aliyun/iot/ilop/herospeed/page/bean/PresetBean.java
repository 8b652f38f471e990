/*
 * Carries one preset or cruise entry: a numeric id, a display name and a configStatus int. The
 * fields are public and the accessors read and write those same fields, so a change made either
 * way is seen by the other.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

public class PresetBean {
    public int preseOrCurisetId;
    public String presetOrCuriseName;
    public int configStatus;

    public int getPreseOrCurisetId() {
        return preseOrCurisetId;
    }

    public void setPreseOrCurisetId(int preseOrCurisetId) {
        this.preseOrCurisetId = preseOrCurisetId;
    }

    public String getPresetOrCuriseName() {
        return presetOrCuriseName;
    }

    public void setPresetOrCuriseName(String presetOrCuriseName) {
        this.presetOrCuriseName = presetOrCuriseName;
    }

    public int getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(int configStatus) {
        this.configStatus = configStatus;
    }
}
