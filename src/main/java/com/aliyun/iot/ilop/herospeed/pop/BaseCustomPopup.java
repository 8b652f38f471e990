/*
 * Wraps one PopupWindow and dims the host activity's window while it shows. Every show method sets
 * the window alpha to mDimValue after showing, and the dismiss listener installed by createPopup
 * restores it to 1. Showing without createPopup therefore leaves the dim in place after dismiss.
 * Dimming happens only when setBackgroundDimEnable(true) was called and the context is an
 * Activity; setters return this so subclasses chain them.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 自定义弹窗基类：子类在 initAttributes 里设置布局和属性，在 initViews 里取控件，调用 createPopup 后再显示
 */
public abstract class BaseCustomPopup {
    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private View mContentView;
    /**
     * Dimming is off by default, so setWindowAlpha does nothing unless a subclass enables it.
     */
    private boolean mBackgroundDim;
    /**
     * This is the alpha applied to the host window while the popup shows: 0.7 unless setDimValue
     * changes it.
     */
    private float mDimValue = 0.7f;

    protected BaseCustomPopup(Context context) {
        mContext = context;
        mPopupWindow = new PopupWindow(context);
        // A transparent background drawable is set at once, so the popup shows only its content
        // view.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract void initAttributes();

    protected abstract void initViews(View view);

    public BaseCustomPopup createPopup() {
        // initAttributes must call setContentView, because initViews receives mContentView and
        // getView reads it; otherwise both would see null.
        initAttributes();
        initViews(mContentView);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Alpha 1 returns the host window to fully opaque whenever the popup closes,
                // however it was closed.
                setWindowAlpha(1f);
            }
        });
        return this;
    }

    public BaseCustomPopup setContentView(int layoutId, int width, int height) {
        // The layout is inflated with no parent, so the width and height given here size the
        // popup, not the layout root's params.
        mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        return this;
    }

    public BaseCustomPopup setAnimationStyle(int style) {
        mPopupWindow.setAnimationStyle(style);
        return this;
    }

    public BaseCustomPopup setFocusable(boolean focusable) {
        mPopupWindow.setFocusable(focusable);
        return this;
    }

    public BaseCustomPopup setOutsideTouchable(boolean touchable) {
        mPopupWindow.setOutsideTouchable(touchable);
        return this;
    }

    /**
     * Sets focus and outside touch together; the separate setters allow one without the other.
     */
    public BaseCustomPopup setFocusAndOutsideEnable(boolean enable) {
        mPopupWindow.setFocusable(enable);
        mPopupWindow.setOutsideTouchable(enable);
        return this;
    }

    public BaseCustomPopup setBackgroundDimEnable(boolean enable) {
        mBackgroundDim = enable;
        return this;
    }

    public BaseCustomPopup setDimValue(float value) {
        mDimValue = value;
        return this;
    }

    public BaseCustomPopup setDimColor(int color) {
        return this;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public View getView(int id) {
        // Valid only after setContentView; the lookup searches within the popup's own layout.
        return mContentView.findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        // The dim is applied after the popup is shown.
        setWindowAlpha(mDimValue);
    }

    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    public void showAsDropDown(View anchor, int x, int y) {
        mPopupWindow.showAsDropDown(anchor, x, y);
        setWindowAlpha(mDimValue);
    }

    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        showAtAnchorView(anchor, vertGravity, horizGravity, 0, 0);
    }

    /**
     * vertGravity 2 = 锚点下方，其余值显示在锚点所在窗口底部
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        // Only 2 means below the anchor. Any other value, such as 1, shows the popup at the bottom
        // of the anchor's window.
        if (vertGravity == 2) {
            showAsDropDown(anchor, x, y);
        } else {
            showAtLocation(anchor, Gravity.BOTTOM, x, y);
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Dismissing triggers the listener set in createPopup, which resets the host window's alpha to
     * 1.
     */
    public void dismiss() {
        mPopupWindow.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        // Changes the host Activity's window attributes. With another context type, or with
        // dimming off, nothing happens.
        if (mBackgroundDim && mContext instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }
}
