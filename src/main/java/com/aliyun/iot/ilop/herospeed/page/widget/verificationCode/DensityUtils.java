package com.aliyun.iot.ilop.herospeed.page.widget.verificationCode;

import android.content.Context;

/**
 * dp 和 px 的换算
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
