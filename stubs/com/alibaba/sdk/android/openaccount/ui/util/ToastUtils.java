// Stand-in for the OpenAccount SDK toast helper: hands on to android.widget.Toast, on the main
// thread (callers also toast from worker threads).
package com.alibaba.sdk.android.openaccount.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void toast(final Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** A server message; the code only tells which error it was. */
    public static void toast(Context context, String message, int code) {
        toast(context, message);
    }

    public static void toastSystemError(Context context) {
        toast(context, "System error, please try again later");
    }
}
