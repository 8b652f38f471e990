// Stand-in for the OpenAccount SDK password-login page base class. A LoginTask with a non-empty
// account and password opens the one in-memory session (LoginBusiness) for that account, at once
// on the calling thread; otherwise the page's onPwdLoginFail is called.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

public class LoginActivity extends AppCompatActivity {

    public static class LoginTask {

        private final Activity activity;
        private final String account;
        private final String password;

        public LoginTask(Activity activity, String account, String password, String countryCode,
                         String phone, String authCode) {
            this.activity = activity;
            this.account = account;
            this.password = password;
        }

        public void execute() {
            LoginActivity page = activity instanceof LoginActivity ? (LoginActivity) activity : null;
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                if (page != null) {
                    page.onPwdLoginFail(-1, "Account and password are required");
                }
                return;
            }
            LoginBusiness.openSession(account);
            LoginCallback callback = page == null ? null : page.getLoginCallback();
            if (callback != null) {
                callback.onSuccess(new OpenAccountSession(null));
            }
        }
    }

    /** The task for the page's own input; this base page has none. */
    protected LoginTask createLoginTask(String countryCode, String phone, String authCode) {
        return null;
    }

    public void login(View view, String countryCode, String phone, String authCode) {
        LoginTask task = createLoginTask(countryCode, phone, authCode);
        if (task != null) {
            task.execute();
        }
    }

    protected void onPwdLoginFail(int code, String message) {
        ToastUtils.toast(this, message, code);
    }

    /** The callback told of the login result: the page itself when it is a LoginCallback. */
    protected LoginCallback getLoginCallback() {
        return this instanceof LoginCallback ? (LoginCallback) this : null;
    }

    protected void finishWithoutCallback() {
        finish();
    }
}
