/*
 * One shared listener watches the orientation sensor and asks one activity at a time to switch
 * between portrait and the two landscapes when the phone is physically turned. start binds an
 * activity and stop releases it; start calls stop first, so only the latest activity is driven. A
 * request is sent only when the sensor moves into a different band, so an orientation the page
 * sets itself stays until the phone turns.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * 跟随手机的方向旋转页面：手机转到横着切到横屏，转到竖着切回竖屏；手机没转时，页面自己切的方向保持不变
 */
public class ScreenOrientationUtil {
    private static final ScreenOrientationUtil INSTANCE = new ScreenOrientationUtil();
    private Activity mActivity;
    private OrientationEventListener mListener;
    /** 上次传感器所在的方向 */
    private int mLastSensorOrientation = -1;

    private ScreenOrientationUtil() {
    }

    public static ScreenOrientationUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 开始监听传感器方向，旋转传入的页面
     */
    public void start(Activity activity) {
        // Drops any previous listener and activity, so two listeners never drive pages at once.
        stop();
        mActivity = activity;
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN || mActivity == null) {
                    return;
                }
                int requested;
                // Bands in degrees: above 330 or below 30 is portrait, 241 to 299 landscape, 61 to
                // 119 reverse landscape.
                if (orientation > 330 || orientation < 30) {
                    requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (orientation > 240 && orientation < 300) {
                    requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (orientation > 60 && orientation < 120) {
                    requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    // Angles in the gaps, such as 45 or 200, are ignored, which damps flipping at
                    // band edges and leaves upside-down unmapped.
                    return;
                }
                // Only a change of band sends a request, so readings 280, 270, 290 request
                // landscape once.
                if (requested != mLastSensorOrientation) {
                    mLastSensorOrientation = requested;
                    mActivity.setRequestedOrientation(requested);
                }
            }
        };
        mListener.enable();
    }

    /**
     * 停止监听
     */
    public void stop() {
        if (mListener != null) {
            mListener.disable();
            mListener = null;
        }
        mActivity = null;
        // Reset so the next start applies its first reading.
        mLastSensorOrientation = -1;
    }
}
