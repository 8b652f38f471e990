// Stand-in for the OpenAccount SDK password-login page base class. A LoginTask checks the account
// and password against the sign-in service's accounts (the own-server replacement's store), then,
// on the main thread as a network answer would come: a match opens the one in-memory session
// (LoginBusiness) for that account; otherwise the page's onPwdLoginFail is called and the callers
// waiting in LoginBusiness.login are told of the failure. isSigningIn tells whether an attempt
// is still waiting for its answer.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.rdsmart.bitpark.ownserver.OwnServer;

public class LoginActivity extends AppCompatActivity {

    private static int attempts;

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
            synchronized (LoginActivity.class) {
                attempts++;
            }
            new Handler(Looper.getMainLooper()).post(this::answer);
        }

        private void answer() {
            synchronized (LoginActivity.class) {
                attempts--;
            }
            LoginActivity page = activity instanceof LoginActivity ? (LoginActivity) activity : null;
            LoginCallback callback = page == null ? null : page.getLoginCallback();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                fail(page, callback, "Account and password are required");
            } else if (!OwnServer.checkPassword(account, password)) {
                fail(page, callback, "Wrong account or password");
            } else {
                LoginBusiness.openSession(account.trim());
                if (callback != null) {
                    callback.onSuccess(new OpenAccountSession(null));
                }
            }
        }

        private static void fail(LoginActivity page, LoginCallback callback, String message) {
            if (page != null) {
                page.onPwdLoginFail(-1, message);
            }
            if (callback != null) {
                callback.onFailure(-1, message);
            }
            LoginBusiness.signInFailed(-1, message);
        }
    }

    /** Whether a password login was sent and has no answer yet. */
    public static synchronized boolean isSigningIn() {
        return attempts > 0;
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
