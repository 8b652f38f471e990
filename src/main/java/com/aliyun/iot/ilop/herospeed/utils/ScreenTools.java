/*
 * Converts dp to unrounded float pixels by screen density: 10 dp at 2.75 gives 27.5.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenTools {

    public static float convertDp2Px(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
