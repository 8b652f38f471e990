/*
 * Loads a drawable by resource id through ContextCompat, which uses the right call for the running
 * API level and applies the context's theme.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * 通用小工具
 */
public class Utils {

    private Utils() {
    }

    /**
     * 按资源 id 取 Drawable
     */
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
