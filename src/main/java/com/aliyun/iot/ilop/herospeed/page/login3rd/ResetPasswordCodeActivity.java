/*
 * Second step of the email password reset. It reuses the parent's code-entry screen and, when a
 * code is entered, sends that code with the email and new password from the intent as a reset
 * request. A worker thread parses the reply to JSON, and the main thread judges it: code 1 shows a
 * success toast and closes the screen, while any other code shows the server's message and code.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd;

import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.rdsmart.bitpark.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入重置邮件里的验证码，连同新密码提交重置（extras: email, newPassword）
 */
public class ResetPasswordCodeActivity extends RegisterCodeActivity {

    @Override
    protected int getTitleRes() {
        return R.string.forgetpassword;
    }

    /**
     * The reset goes to the server off the main thread; the screen closes itself once it is done,
     * so this always answers false.
     */
    @Override
    protected boolean onCodeEntered(String code) {
        // The map is built on the calling thread before the worker starts, so the worker only
        // reads these three values.
        final Map<String, Object> params = new HashMap<>();
        params.put("email", getIntent().getStringExtra("email"));
        params.put("emailToken", code);
        params.put("password", getIntent().getStringExtra("newPassword"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The RPC call runs on the worker thread, and runOnUiThread brings the parsed
                // result back because toasts and finish belong on the main thread.
                final JSONObject result = toJson(RpcUtils.invokeWithRiskControlInfo("emailResetPasswordRequest", params, "resetpassword"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.optInt("code") == 1) {
                            Toast.makeText(ResetPasswordCodeActivity.this, R.string.reset_password_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            ToastUtils.toast(ResetPasswordCodeActivity.this, result.optString("message"), result.optInt("code"));
                        }
                    }
                });
            }
        }).start();
        return false;
    }

    private static JSONObject toJson(String answer) {
        try {
            return new JSONObject(answer);
        } catch (JSONException e) {
            // A reply that is not valid JSON becomes an empty object, so optInt("code") reads 0
            // and the error branch runs with an empty message.
            return new JSONObject();
        }
    }
}
