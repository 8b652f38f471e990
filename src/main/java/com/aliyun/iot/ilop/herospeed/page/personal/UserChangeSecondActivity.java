/*
 * Collects a six-digit verification code and acts on it according to the mode passed in the
 * "settingType" Intent extra. The input listener keeps mCurrentCode and restyles the confirm
 * button, and a click proceeds only with a complete six-character code. Mode 2 hands the code to
 * UserChangeFirstActivity as mode 3. Mode 8 sends the code through
 * OwnRequestControl.logoutAccount, and a successful reply reaches requestCallback through
 * mNetCall. requestCallback then ends the SDK and local sessions and opens the login screen. A
 * progress dialog is shown before each request and is dismissed by the failure callback or by the
 * logout callbacks.
 */
package com.aliyun.iot.ilop.herospeed.page.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.Login2Activity;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.LoginHandler;
import com.aliyun.iot.ilop.herospeed.page.widget.verificationCode.VerificationCodeInputView;
import com.aliyun.iot.ilop.herospeed.utils.ToastUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

public class UserChangeSecondActivity extends BaseActivity implements View.OnClickListener {
    private VerificationCodeInputView mInputView;
    private TextView mVerifyNext, mSettingTip;
    private TitleView mTitleView;
    /**
     * Mode read from "settingType". Modes 2 and 3 set the password title, mode 2 forwards the
     * code, and mode 8 runs the logout request.
     */
    private int mCurrentType;
    //记录验证码
    private String mCurrentCode;
    //待绑定的邮箱或者手机号
    private String mBindingTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStatusBarTextColor(true);
        setContentView(R.layout.activity_user_change_second);
        // Views are looked up only after setContentView has inflated the layout. initData runs
        // after initView because initToolBar uses mTitleView.
        initView();
        initData();
    }

    private void initView() {
        mTitleView = findViewById(R.id.verify_next_toolbar);
        mInputView = (VerificationCodeInputView) findViewById(R.id.verify_code_input);
        mSettingTip = findViewById(R.id.user_verify_tip);
        mVerifyNext = (TextView) findViewById(R.id.user_verify_send);
        mVerifyNext.setOnClickListener(this);

        mInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onComplete(String code) {

                // The code is kept only on completion and onInput drops it once the field is short
                // again, so the click check below never sees a stale or partial code.
                mCurrentCode = code;
                mVerifyNext.setBackgroundResource(R.drawable.register_btn_bg2);
                mVerifyNext.setTextColor(getResources().getColor(R.color.white));

            }

            @Override
            public void onInput() {
                String code = mInputView.getCode();
                Log.e("UserChangeSecond", "onInput: 111");
                // For example, five digits give the grey style and clear the code, while a sixth
                // digit switches the button to the white active style.
                if (TextUtils.isEmpty(code) || code.length() < 6) {
                    mCurrentCode = null;
                    mVerifyNext.setBackgroundResource(R.drawable.register_btn_bg);
                    mVerifyNext.setTextColor(getResources().getColor(R.color.color_888DA0));
                } else {
                    mVerifyNext.setBackgroundResource(R.drawable.register_btn_bg2);
                    mVerifyNext.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    private void initData() {
        initToolBar();
    }


    private void initToolBar() {
        // Defaults to 1 when the extra is absent, and no branch in this class handles 1.
        mCurrentType = getIntent().getIntExtra("settingType", 1);
        mBindingTarget = getIntent().getStringExtra("bindTarget");
        mTitleView.setLeftButtonOnClickListener(v -> finish());
        // Any mode other than 2 or 3 keeps the title defined in the layout.
        switch (mCurrentType) {
            case 2:
            case 3:
                mTitleView.setTitle(R.string.user_psw_title);
                break;
        }
    }

    /**
     * Shared callback for the request methods. Success passes the body to requestCallback and
     * leaves the progress dialog open for the logout callbacks to close. Failure closes the dialog
     * and shows the message as a toast.
     */
    private NetCall mNetCall = new NetCall() {
        @Override
        public String success(String content) {
            requestCallback(content);
            return content;
        }

        @Override
        public void failed(String msg) {
            dismissProgressDialog();
            ToastUtils.showToast(UserChangeSecondActivity.this, msg, 0);
            Log.e("userdebug", "NetCall --- failed --- " + msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_verify_send:
                // Taps do nothing until exactly six characters have been kept by onComplete.
                if (!TextUtils.isEmpty(mCurrentCode) && mCurrentCode.length() == 6)
                    requestUserSetting();
                break;
        }
    }


    private void requestUserSetting() {
        switch (mCurrentType) {
            case 2:
                // The code is carried forward as mode 3. Finishing here means Back does not return
                // to this code screen.
                Intent intent = new Intent(this, UserChangeFirstActivity.class);
                intent.putExtra("settingType", 3);
                intent.putExtra("code", mCurrentCode);
                startActivity(intent);
                this.finish();
                break;
            case 8:
                requestLogout();
                break;
        }
    }


    /**
     * Follows the same steps as requestLogout: a progress dialog first, then the code is sent with
     * mNetCall as the callback.
     */
    private void requestBindPhone() {
        Log.e("userdebug", "requestBindPhone --- ");
        showProgressDialog();
        OwnRequestControl.getInstance().bindPhone(mCurrentCode, mNetCall);
    }

    private void requestBindEmail() {
        Log.e("userdebug", "requestBindEmail --- ");
        showProgressDialog();
        OwnRequestControl.getInstance().bindEmail(mCurrentCode, mNetCall);
    }

    private void requestLogout() {
        Log.e("userdebug", "requestLogout --- ");
        showProgressDialog();
        OwnRequestControl.getInstance().logoutAccount(mCurrentCode, mNetCall);
    }


    /**
     * The response body is not read. Only mode 8 acts on success.
     */
    private void requestCallback(String result) {
        if (mCurrentType == 8) {
            // The stored third-party login token is overwritten before the SDK logout starts.
            SharePreferenceManager.getInstance().setThirdLoginToken("");
            LoginBusiness.logout(new ILogoutCallback() {
                @Override
                public void onLogoutSuccess() {
                    UserChangeSecondActivity.this.dismissProgressDialog();
                    // The local request session is cleared and the login flag reset before the
                    // login screen opens and this one finishes.
                    OwnRequestControl.getInstance().logOut();
                    LoginHandler.getInstance().setLogin(false);
                    Login2Activity.start(UserChangeSecondActivity.this);
                    finish();
                }

                @Override
                public void onLogoutFailed(int i, String s) {
                    // A failed logout shows its message, then ends the local session as success does.
                    UserChangeSecondActivity.this.dismissProgressDialog();
                    ToastUtils.showToast(UserChangeSecondActivity.this, s, 0);
                    OwnRequestControl.getInstance().logOut();
                    LoginHandler.getInstance().setLogin(false);
                    Login2Activity.start(UserChangeSecondActivity.this);
                    finish();
                }
            });
        }
    }
}
