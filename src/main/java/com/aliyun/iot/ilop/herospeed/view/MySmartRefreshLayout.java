/*
 * Subclasses SmartRefreshLayout and only forwards its two constructors, giving layouts one
 * app-level type for pull-to-refresh and load-more containers.
 */
package com.aliyun.iot.ilop.herospeed.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 应用内统一使用的下拉刷新、上拉加载布局
 */
public class MySmartRefreshLayout extends SmartRefreshLayout {

    public MySmartRefreshLayout(Context context) {
        super(context);
    }

    public MySmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
