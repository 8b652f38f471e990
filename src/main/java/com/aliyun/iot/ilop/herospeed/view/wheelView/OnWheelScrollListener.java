/*
 * WheelView calls these when a drag past the touch slop starts and when it ends.
 */
package com.aliyun.iot.ilop.herospeed.view.wheelView;

/**
 * 滚轮拖动开始与结束监听
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
