/*
 * A centred popup built on BaseCustomPopup that reuses the account layout with its captcha row and
 * divider hidden. The caller must call createPopup before setTitleText, sureTextOnClickListener or
 * the getters, because the views are looked up only in initViews.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rdsmart.bitpark.R;

/**
 * 输入设备账号和密码的弹窗，标题是设备序列号；确定的动作由调用方设置，取消只关闭
 */
public class AccountPopup extends BaseCustomPopup {
    private TextView mTitleText, mSureText;
    private EditText mAccountEdit, mPasswordEdit;

    public AccountPopup(Activity activity) {
        super(activity);
    }

    @Override
    protected void initAttributes() {
        // The popup wraps its content both ways, uses the centre animation, is focusable and
        // touchable outside, and dims the host window.
        setContentView(R.layout.account_pop_layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_show_from_center)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view) {
        mTitleText = (TextView) getView(R.id.serial_number);
        mAccountEdit = (EditText) getView(R.id.account);
        mPasswordEdit = (EditText) getView(R.id.password);
        mSureText = (TextView) getView(R.id.sure);
        getView(R.id.captch).setVisibility(View.GONE);
        getView(R.id.catchLine).setVisibility(View.GONE);
        // Cancel only dismisses. The confirm action and any reading of the fields are left to the
        // caller's listener.
        getView(R.id.cancel).setOnClickListener(v -> dismiss());
    }

    public AccountPopup setTitleText(String title) {
        mTitleText.setText(title);
        return this;
    }

    public AccountPopup sureTextOnClickListener(View.OnClickListener listener) {
        mSureText.setOnClickListener(listener);
        return this;
    }

    public String getAccount() {
        // The value is read on demand from the edit field and is neither trimmed nor checked here.
        return mAccountEdit.getText().toString();
    }

    public String getPassword() {
        return mPasswordEdit.getText().toString();
    }
}
