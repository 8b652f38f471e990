/*
 * Opens the system app-details settings screen for this app, where the user can grant permissions
 * by hand.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到本应用的系统设置页，由用户手动打开权限
 */
public class JumpPermissionUtils {

    public static void GoToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI selects this app's page rather than the general app list.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
