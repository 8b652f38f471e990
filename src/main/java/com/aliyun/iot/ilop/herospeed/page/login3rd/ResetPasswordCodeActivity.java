package com.aliyun.iot.ilop.herospeed.page.login3rd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入重置邮件里的验证码，连同新密码提交重置（extras: email, newPassword）
 */
public class ResetPasswordCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        TitleView titleView = findViewById(R.id.code_title);
        titleView.setTitle(R.string.forgetpassword);
        titleView.setRightImgVisibility(View.GONE);
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText codeInput = findViewById(R.id.code_input);
        findViewById(R.id.code_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(ResetPasswordCodeActivity.this, R.string.verify_code, Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("email", getIntent().getStringExtra("email"));
                params.put("emailToken", code);
                params.put("password", getIntent().getStringExtra("newPassword"));
                RpcUtils.invokeWithRiskControlInfo("emailResetPasswordRequest", params, "resetpassword");
                Toast.makeText(ResetPasswordCodeActivity.this, R.string.reset_password_success, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
