/*
 * Pairs an operateType int and a detectionType int with a list of TimePlansInfo schedules from the
 * linkvisual device model library. All three are public fields with matching accessors and default
 * to 0 or null.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import com.aliyun.iotx.linkvisual.devmodel.bean.TimePlansInfo;

import java.util.List;

public class SmartAlarmCallbackResult {
    public int operateType;
    public int detectionType;

    /**
     * Kept by reference and null until setTimePlans is called or the field is assigned directly.
     */
    public List<TimePlansInfo> timePlans;

    public List<TimePlansInfo> getTimePlans() {
        return timePlans;
    }

    public void setTimePlans(List<TimePlansInfo> timePlans) {
        this.timePlans = timePlans;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getDetectionType() {
        return detectionType;
    }

    public void setDetectionType(int detectionType) {
        this.detectionType = detectionType;
    }
}
