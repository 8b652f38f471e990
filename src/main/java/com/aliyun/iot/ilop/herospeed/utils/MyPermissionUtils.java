/*
 * Checks a set of runtime permissions and reports one of three outcomes to a callback, requests
 * permissions from an activity, and reads the grant results that come back. Whether a permission
 * was asked before comes from a string stored under the permission's name in
 * SharePreferenceManager. This class only reads that record, so the don't-ask branch can fire only
 * if something else writes it.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限的检查与申请
 */
public class MyPermissionUtils {

    /**
     * Each checkMorePermissions call invokes exactly one method; both denial methods receive every
     * missing permission, not only the one that decided the branch.
     */
    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * True only when the permission is granted right now.
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 全部已授权 → onHasPermission；用户拒绝过（可再次询问）或从未申请过 → onUserHasAlreadyTurnedDown；
     * 申请过且不再询问 → onUserHasAlreadyTurnedDownAndDontAsk
     */
    public static void checkMorePermissions(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        // Collect only the missing permissions; an empty input array counts as all granted.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        String[] deniedArray = denied.toArray(new String[0]);
        for (String permission : denied) {
            // A non-empty cached string under the permission name marks it as requested earlier.
            boolean askedBefore = !TextUtils.isEmpty(SharePreferenceManager.getInstance().getStringCache(permission));
            // Rationale can only be asked of an Activity; for any other context it is false, so a
            // permission asked before always counts as don't-ask there.
            boolean rationale = context instanceof Activity
                    && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
            // Asked before yet no rationale means the user chose not to be asked again, and the
            // first such permission ends the loop: with CAMERA granted and RECORD_AUDIO asked
            // before without rationale, onUserHasAlreadyTurnedDownAndDontAsk gets RECORD_AUDIO.
            if (askedBefore && !rationale) {
                callBack.onUserHasAlreadyTurnedDownAndDontAsk(deniedArray);
                return;
            }
        }
        // Reached when no missing permission is in the don't-ask state, including permissions
        // never requested.
        callBack.onUserHasAlreadyTurnedDown(deniedArray);
    }

    /**
     * Does nothing for a non-Activity context; results arrive in the activity's
     * onRequestPermissionsResult with this request code.
     */
    public static void requestMorePermissions(Context context, String[] permissions, int requestCode) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
    }

    /**
     * An empty result array, which the system sends when the request is interrupted, counts as
     * failure, as does any single denied entry.
     */
    public static boolean isPermissionRequestSuccess(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
