/*
 * Centered confirm dialog with a message plus sure and cancel buttons, each of which only
 * dismisses until the caller supplies a listener. Setters change the texts, hide the cancel side,
 * or replace the click handlers, and each returns the popup for chaining. All of them touch views
 * found in initViews, so they must run after it.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rdsmart.bitpark.R;

/**
 * 确认提示弹窗：一段提示文字，加确定和取消两个按钮；两个按钮默认只关闭弹窗
 */
public class TipPop extends BaseCustomPopup {
    private TextView mContentText, mSureText, mCancelText;
    private View mDivider;

    public TipPop(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.pop_tip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_show_from_center)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view) {
        mContentText = (TextView) getView(R.id.tip_content);
        mSureText = (TextView) getView(R.id.sure_text);
        mCancelText = (TextView) getView(R.id.cancel_text);
        mDivider = getView(R.id.tip_divider);
        mSureText.setOnClickListener(v -> dismiss());
        mCancelText.setOnClickListener(v -> dismiss());
    }

    public TipPop setContentText(String text) {
        mContentText.setText(text);
        return this;
    }

    public TipPop setSureText(String text) {
        mSureText.setText(text);
        return this;
    }

    public TipPop setCancelText(String text) {
        mCancelText.setText(text);
        return this;
    }

    /**
     * 隐藏取消按钮，只留确定按钮
     */
    public TipPop setCancelGone() {
        mCancelText.setVisibility(View.GONE);
        // The divider between the buttons is hidden along with cancel, so the sure button is not
        // left beside a stray separator.
        mDivider.setVisibility(View.GONE);
        return this;
    }

    public TipPop sureTextOnClickListener(View.OnClickListener listener) {
        // Replaces the default dismiss, so a caller that wants the popup closed must call dismiss
        // in its own listener.
        mSureText.setOnClickListener(listener);
        return this;
    }

    public TipPop cancelTextOnClickListener(View.OnClickListener listener) {
        mCancelText.setOnClickListener(listener);
        return this;
    }
}
