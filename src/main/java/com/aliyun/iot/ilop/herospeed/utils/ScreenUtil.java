/*
 * Converts dp to whole pixels by screen density, rounding to nearest: 10 dp at density 2.75 gives
 * 28.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int convertDp2Px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
