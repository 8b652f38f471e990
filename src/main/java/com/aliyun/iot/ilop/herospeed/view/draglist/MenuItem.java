/*
 * Immutable description of one slide-out menu button. A Builder collects width, background, text,
 * text colour and text size in any order, and build copies them into public final fields.
 */
package com.aliyun.iot.ilop.herospeed.view.draglist;

import android.graphics.drawable.Drawable;

/**
 * 列表行滑出菜单的一个按钮：宽度、背景、文字、文字颜色和大小
 */
public class MenuItem {
    public final int width;
    public final Drawable background;
    public final String text;
    public final int textColor;
    public final int textSize;

    private MenuItem(Builder builder) {
        width = builder.width;
        background = builder.background;
        text = builder.text;
        textColor = builder.textColor;
        textSize = builder.textSize;
    }

    /**
     * Each setter returns this so calls can be chained. Any field that is not set keeps its Java
     * default, 0 or null. build can be called again to make another item from the same values.
     */
    public static class Builder {
        private int width;
        private Drawable background;
        private String text;
        private int textColor;
        private int textSize;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
