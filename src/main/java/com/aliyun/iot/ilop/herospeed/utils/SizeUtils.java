/*
 * Converts dp to pixels by either a given context's density or the system's, and reports the
 * screen size in pixels.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 尺寸换算和屏幕尺寸
 */
public class SizeUtils {

    private SizeUtils() {
    }

    /**
     * dp 转 px，按传入 Context 的屏幕密度
     */
    public static int dp2px(int dp, Context context) {
        // Adding 0.5 before truncating rounds positive values: 10 dp at 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp 转 px，按系统屏幕密度
     */
    public static int dip2px(float dp) {
        // Resources.getSystem needs no context; it reads the system display metrics rather than
        // those of an activity.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽高（px），{宽, 高}
     */
    public static int[] getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
