/*
 * Holds one alarm plan entry as plain data: plan number, plan type, weekday index, and begin and
 * end times kept as text. It has a getter and setter per field and a toString that lists every
 * field.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.alarm;

/**
 * 报警计划（设备属性 AlarmNotifyPlan 的一项）：起止时间为从 0 点起的秒数文本，dayOfWeek 为 week_array 的下标
 */
public class AlarmTimeInfo {
    private int planNum;
    private int planType;
    private int dayOfWeek;
    /**
     * Kept as text rather than a number, but AlarmTimeAdapter parses it with Long.parseLong, so it
     * must be decimal digits by the time it is shown there.
     */
    private String beginTime;
    private String endTime;

    /**
     * Leaves both times null and every int at 0, so set the times before the entry reaches
     * AlarmTimeAdapter.
     */
    public AlarmTimeInfo() {
    }

    public AlarmTimeInfo(int planNum, int planType, int dayOfWeek, String beginTime, String endTime) {
        this.planNum = planNum;
        this.planType = planType;
        this.dayOfWeek = dayOfWeek;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public int getPlanNum() {
        return planNum;
    }

    public void setPlanNum(int planNum) {
        this.planNum = planNum;
    }

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Prints the raw time strings, so a time that was never set appears as null.
        return "AlarmTimeInfo{planNum=" + planNum + ", planType=" + planType + ", dayOfWeek=" + dayOfWeek
                + ", beginTime=" + beginTime + ", endTime=" + endTime + "}";
    }
}
