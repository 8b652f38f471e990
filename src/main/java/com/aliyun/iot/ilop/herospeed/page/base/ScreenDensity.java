/*
 * Rescales the application's and the given activity's display metrics so the shorter screen side
 * always measures 375 dp while keeping the user's font scale.
 */
package com.aliyun.iot.ilop.herospeed.page.base;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

public final class ScreenDensity {

    private float sNoncompatDensity;
    private float sNoncompatScaledDensity;
    // 基准宽度(dp)
    private static final float WIDTH=375;

    public void setCustomDensity(Activity activity, Application application){
        final DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();

        // Original values are kept from the first call only; their ratio keeps the user's font scale.
        if (sNoncompatDensity == 0) {
            sNoncompatDensity = displayMetrics.density;
            sNoncompatScaledDensity = displayMetrics.scaledDensity;
        }
        // Example: 1080 by 1920 pixels gives 1080 / 375 = 2.88, so densityDpi is (int) 460.8 =
        // 460; with original density 3.0 and scaled density 3.3, scaled density becomes 2.88 * 1.1
        // = 3.168.
        float density = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels) / WIDTH;

        final int targetDensityDpi = (int) (160 * density);
        final float targetScaledDensity = density * (sNoncompatScaledDensity / sNoncompatDensity);

        displayMetrics.density = density;
        displayMetrics.scaledDensity = targetScaledDensity;
        displayMetrics.densityDpi = targetDensityDpi;

        // The same three values go to the activity's metrics so both resource sets agree.
        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = density;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }

}
