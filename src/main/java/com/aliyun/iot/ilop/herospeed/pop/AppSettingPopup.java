/*
 * A full-width popup with a message and two buttons whose actions the caller supplies. It sets no
 * animation and dims the host window with the base default value. As with the other popups,
 * createPopup must run before the setters, because they use views looked up in initViews.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rdsmart.bitpark.R;

/**
 * 权限被永久拒绝时提示去系统设置的弹窗
 */
public class AppSettingPopup extends BaseCustomPopup {
    private TextView mPermissText, mSureText, mCancelText;

    public AppSettingPopup(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.pop_app_setting, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view) {
        mPermissText = (TextView) getView(R.id.permiss_text);
        mSureText = (TextView) getView(R.id.sure_text);
        // Neither button dismisses on its own, so the caller's listeners must call dismiss if the
        // popup should close.
        mCancelText = (TextView) getView(R.id.cancel_text);
    }

    public void setPermissText(String text) {
        mPermissText.setText(text);
    }

    public void sureTextOnClickListener(View.OnClickListener listener) {
        mSureText.setOnClickListener(listener);
    }

    public void cancelTextOnClickListener(View.OnClickListener listener) {
        mCancelText.setOnClickListener(listener);
    }
}
