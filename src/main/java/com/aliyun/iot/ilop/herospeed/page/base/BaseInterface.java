/*
 * Declares a layout id and a view setup step for the class that implements it.
 */
package com.aliyun.iot.ilop.herospeed.page.base;

/**
 * Fragment 的布局和初始化约定
 */
public interface BaseInterface {
    int getLayoutId();

    void initView();
}
