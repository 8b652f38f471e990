/*
 * Dialog showing only an indeterminate spinner; back presses and outside taps cannot cancel it, so
 * the caller must dismiss it.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 不带文字的加载对话框
 */
public class ProcessDialog extends Dialog {

    public ProcessDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
