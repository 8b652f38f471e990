/*
 * Source of rows for WheelView: how many there are and a view for each index.
 */
package com.aliyun.iot.ilop.herospeed.view.wheelView.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮数据适配器
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /**
     * 返回第 index 项的视图，convertView 不为空时复用它
     */
    View getItem(int index, View convertView, ViewGroup parent);
}
