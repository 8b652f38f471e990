/*
 * Builds, without showing it, a dialog with a spinner and a text line side by side, vertically
 * centred.
 */
package com.aliyun.iot.ilop.herospeed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带文字的加载对话框
 */
public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String text) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        layout.addView(textView);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        // The back key and outside touches cannot close it, so the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
