/*
 * Immutable pair of a colour's display title and its colour string, both final and set only by the
 * constructor.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

/**
 * 调色板的一种颜色：名称与颜色值（如 "#FF0000"）
 */
public class PalettesDialogBean {
    private final String title;
    private final String color;

    public PalettesDialogBean(String title, String color) {
        this.title = title;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }
}
