package com.aliyun.iot.ilop.herospeed.page.login3rd;

import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.rdsmart.bitpark.R;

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

    @Override
    protected void onCodeEntered(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", getIntent().getStringExtra("email"));
        params.put("emailToken", code);
        params.put("password", getIntent().getStringExtra("newPassword"));
        RpcUtils.invokeWithRiskControlInfo("emailResetPasswordRequest", params, "resetpassword");
        Toast.makeText(this, R.string.reset_password_success, Toast.LENGTH_SHORT).show();
    }
}
