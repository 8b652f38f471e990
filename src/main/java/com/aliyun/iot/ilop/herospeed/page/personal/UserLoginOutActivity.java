/*
 * Shows the account cancellation screen with a title and a back button. Its one action opens
 * UserChangeFirstActivity in mode 8, the mode that UserChangeSecondActivity treats as the logout
 * request.
 */
package com.aliyun.iot.ilop.herospeed.page.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

public class UserLoginOutActivity extends BaseActivity {
    private TextView mFailReason, mLogout, mLogoutStatus;
    private ImageView mLogoutImg;
    private LinearLayout mLoginOutFail, mloginOutTip;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStatusBarTextColor(true);
        setContentView(R.layout.activity_loginout);
        mLogout = (TextView) findViewById(R.id.user_logout);
        mLogoutStatus = findViewById(R.id.loginout_status);
        mFailReason = findViewById(R.id.fail_tv);
        mLogoutImg = findViewById(R.id.loginout_iv);
        mTitleView = findViewById(R.id.logout_toolbar);
        mloginOutTip = findViewById(R.id.loginout_tip_ll);
        mLoginOutFail = findViewById(R.id.loginout_tip_fail_ll);
        mTitleView.setTitle(R.string.user_info_cancellation);

        // The button only moves on to the verification flow. Nothing is cancelled on this screen.
        mLogout.setOnClickListener(v -> navigateToSetting());

        mTitleView.setLeftButtonOnClickListener(v -> finish());
    }

    /**
     * This screen is not finished, so Back from the next screen returns here.
     */
    private void navigateToSetting() {
        Intent intent = new Intent(this, UserChangeFirstActivity.class);
        intent.putExtra("settingType", 8);
        startActivity(intent);
    }
}
