/*
 * Holds a row's slide-out menu: its buttons in the order they were added, and a flag fixed at
 * construction.
 */
package com.aliyun.iot.ilop.herospeed.view.draglist;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表行滑出菜单：按钮列表，以及滑动时是否可以滑过按钮的宽度
 */
public class Menu {
    private final boolean wannaOver;
    private final List<MenuItem> items = new ArrayList<>();

    public Menu(boolean wannaOver) {
        this.wannaOver = wannaOver;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }
}
