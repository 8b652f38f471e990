/*
 * Rounds a view's corners by giving it an outline shaped as a round rectangle and clipping the
 * view to that outline.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 把控件裁成圆角
 */
public class CornerUtil {

    private CornerUtil() {
    }

    /**
     * 按 dp 半径裁剪控件的四个角
     */
    public static void clipViewCornerByDp(View view, int dp) {
        // dp becomes pixels once here, so 8 dp at density 3 gives a 24 px radius.
        final float radius = dp * view.getResources().getDisplayMetrics().density;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Built from the view's current width and height each time the outline is
                // requested.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
