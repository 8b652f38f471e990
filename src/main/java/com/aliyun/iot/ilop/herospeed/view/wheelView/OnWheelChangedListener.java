/*
 * WheelView passes the old and new index each time its current item changes.
 */
package com.aliyun.iot.ilop.herospeed.view.wheelView;

/**
 * 滚轮当前项变化监听
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
