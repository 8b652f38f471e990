// Stand-in for the LinkVisual TimePlansInfo bean (Aliyun IoT video SDK): one slot of a weekly
// detection schedule. Start and end are seconds since midnight as text (86400 = 24:00), timeNum
// is the slot number within the day, week the day index. fastjson reads and writes it through
// the no-argument constructor and the getters and setters.
package com.aliyun.iotx.linkvisual.devmodel.bean;

public class TimePlansInfo {
    private String startTime;
    private String endTime;
    private int timeNum;
    private int week;

    public TimePlansInfo() {
    }

    public TimePlansInfo(String startTime, String endTime, int timeNum, int week) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeNum = timeNum;
        this.week = week;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getTimeNum() {
        return timeNum;
    }

    public void setTimeNum(int timeNum) {
        this.timeNum = timeNum;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return "TimePlansInfo{startTime=" + startTime + ", endTime=" + endTime + ", timeNum=" + timeNum + ", week=" + week + "}";
    }
}
