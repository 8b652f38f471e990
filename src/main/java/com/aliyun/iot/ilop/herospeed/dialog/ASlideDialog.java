/*
 * Builds a full-width dialog from a layout resource, pinned to the bottom of the screen, with a
 * transparent window background and the input-method slide animation.
 */
package com.aliyun.iot.ilop.herospeed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从屏幕边上滑出的菜单对话框，内容为传入的布局，宽度占满屏幕
 */
public class ASlideDialog extends Dialog {

    /** 对话框贴靠的屏幕边 */
    public enum Gravity {
        Bottom
    }

    private ASlideDialog(Context context) {
        super(context);
    }

    public static ASlideDialog newInstance(Context context, Gravity gravity, int layoutRes) {
        ASlideDialog dialog = new ASlideDialog(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutRes);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(android.view.Gravity.BOTTOM);
        // Width fills the screen and height wraps the layout's content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        return dialog;
    }
}
