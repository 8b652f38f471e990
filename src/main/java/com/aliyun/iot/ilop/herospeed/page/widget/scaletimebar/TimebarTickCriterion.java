/*
 * A plain mutable holder for one zoom level of the time bar; it does no checks or conversions.
 */
package com.aliyun.iot.ilop.herospeed.page.widget.scaletimebar;

/**
 * 时间轴的一档刻度：一屏显示的秒数、主刻度和小刻度的间隔（秒）、刻度文字格式和整条时间轴的长度（像素）
 */
public class TimebarTickCriterion {
    /**
     * Setters store values as given, so any relation among the screen span, key tick, min tick and
     * view length must be kept by the code that builds these objects. A zero span or tick is not
     * rejected here.
     */
    private int totalSecondsInOneScreen;
    private int keyTickInSecond;
    private int minTickInSecond;
    private String dataPattern;
    private int viewLength;

    public int getTotalSecondsInOneScreen() {
        return totalSecondsInOneScreen;
    }

    public void setTotalSecondsInOneScreen(int totalSecondsInOneScreen) {
        this.totalSecondsInOneScreen = totalSecondsInOneScreen;
    }

    public int getKeyTickInSecond() {
        return keyTickInSecond;
    }

    public void setKeyTickInSecond(int keyTickInSecond) {
        this.keyTickInSecond = keyTickInSecond;
    }

    public int getMinTickInSecond() {
        return minTickInSecond;
    }

    public void setMinTickInSecond(int minTickInSecond) {
        this.minTickInSecond = minTickInSecond;
    }

    public String getDataPattern() {
        return dataPattern;
    }

    public void setDataPattern(String dataPattern) {
        this.dataPattern = dataPattern;
    }

    public int getViewLength() {
        return viewLength;
    }

    public void setViewLength(int viewLength) {
        this.viewLength = viewLength;
    }
}
