/*
 * Collects an account name, a password and an optional verification code in a styled dialog. The
 * constructor inflates the layout and wires cancel to dismiss, so the views exist before any
 * setter runs. Callers chain setTitleText, setAccount and sureTextOnClickListener, then read the
 * fields through the getters from inside their own confirm listener. Each getter returns an empty
 * string rather than null, and the confirm button does nothing until a listener is given.
 */
package com.aliyun.iot.ilop.herospeed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rdsmart.bitpark.R;

/**
 ********************************************
 * Description ：ACCOUT DIALOG
 ********************************************
 */
public class AccountDialog extends Dialog {
    private EditText account;
    private TextView sure;
    private TextView cancel;
    private EditText pwd;
    private TextView serial;
    private EditText captch;
    private View captchLine;

    public AccountDialog(Context context) {
        super(context, R.style.MineDialog);
        // Runs in the constructor so every view field is bound before the chained setters below
        // can touch it.
        init();
    }

    /**
     * 初始化view
     */
    private void init() {
        /**实例化布局**/
        View mLayout = getLayoutInflater().inflate(R.layout.account_pop_layout, null);
        setContentView(mLayout);
        serial = (TextView) mLayout.findViewById(R.id.serial_number);
        account = (EditText) mLayout.findViewById(R.id.account);
        pwd = (EditText) mLayout.findViewById(R.id.password);
        sure = (TextView) mLayout.findViewById(R.id.sure);
        cancel = (TextView) mLayout.findViewById(R.id.cancel);
        captch = (EditText) mLayout.findViewById(R.id.captch);
        captchLine = mLayout.findViewById(R.id.catchLine);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The typeface is set to the default one before the transformation is applied, and the
        // transformation shows the typed characters as dots.
        pwd.setTypeface(Typeface.DEFAULT);
        pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 设置确定按钮的监听
     */
    public AccountDialog sureTextOnClickListener(View.OnClickListener l) {
        /***设置监听**/
        if (l != null) {
            // A null listener is ignored, so any listener set earlier stays in place.
            sure.setOnClickListener(l);
        }
        return this;
    }

    /**
     * 设置标题文本
     */
    public AccountDialog setTitleText(String data) {
        // Null or empty text leaves whatever the layout already shows in the title.
        if (!TextUtils.isEmpty(data)) {
            serial.setText(data);
        }
        return this;
    }

    /**
     * 设置默认的账号
     */
    public AccountDialog setAccount(String data) {
        // Null is turned into an empty string so the field is cleared.
        if (null == data) {
            data = "";
        }
        if (null != account) {
            account.setText(data);
        }
        return this;
    }

    /**
     * 获取输入的账号
     */
    public String getAccount() {
        // Unlike getVerfy, the account is not trimmed, so " user " comes back with its spaces.
        String accountStr = account.getText().toString();
        if (!TextUtils.isEmpty(accountStr)) {
            return accountStr;
        }
        return "";
    }

    /**
     * 获取输入的密码
     */
    public String getPassword() {
        String password = pwd.getText().toString();
        if (!TextUtils.isEmpty(password)) {
            return password;
        }
        return "";
    }

    /**
     * 获取验证码
     */
    public String getVerfy() {
        // Trimmed first, so " 1234 " gives "1234" and a blank-only entry gives "".
        String data = captch.getText().toString().trim();
        if (!TextUtils.isEmpty(data)) {
            return data;
        }
        return "";
    }

    /**
     * show or hide captch editext
     */
    public void showOrHideCaptch(boolean show) {
        if (show) {
            captch.setVisibility(View.VISIBLE);
            captchLine.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the field and its divider take no space while hidden.
            captch.setVisibility(View.GONE);
            captchLine.setVisibility(View.GONE);
        }
    }

}
