/*
 * Collects a verification code and hands it back to the caller as an activity result. A blank
 * entry is refused with a toast; otherwise onCodeEntered decides whether the screen closes.
 * getTitleRes and onCodeEntered are protected, so a subclass can change the title or what is done
 * with the code.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.Register2Activity;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

/**
 * 输入收到的验证码，以 Register2Activity.CAPTCHA_CODE_KEY 返回给注册页
 */
public class RegisterCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        TitleView titleView = findViewById(R.id.code_title);
        titleView.setTitle(getTitleRes());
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
                // Trimmed so input of only spaces counts as empty.
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(RegisterCodeActivity.this, R.string.verify_code, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A false return keeps the screen open with the entered code.
                if (onCodeEntered(code)) {
                    finish();
                }
            }
        });
    }

    protected int getTitleRes() {
        return R.string.verify_code;
    }

    /** Answers whether the screen is done with the code. */
    protected boolean onCodeEntered(String code) {
        // Returns RESULT_OK with the code under CAPTCHA_CODE_KEY, which the caller reads in its
        // onActivityResult.
        setResult(RESULT_OK, new Intent().putExtra(Register2Activity.CAPTCHA_CODE_KEY, code));
        return true;
    }
}
