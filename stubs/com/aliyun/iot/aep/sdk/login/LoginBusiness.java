// Stand-in for the aep SDK login facade, around one in-memory session. A password login
// (OpenAccount LoginActivity.LoginTask) or authCodeLogin with a code from AuthCodeRegistry opens
// it, logout closes it. Callbacks come at once when called on the main thread, else are posted
// to it. openSession/closeSession also let a run or test set the session.
package com.aliyun.iot.aep.sdk.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.login.data.UserInfo;

public class LoginBusiness {

    private static UserInfo session;

    public static synchronized boolean isLogin() {
        return session != null;
    }

    /** The signed-in user, or null when no session is open. */
    public static synchronized UserInfo getUserInfo() {
        return session;
    }

    /** Opens the session for an account (an e-mail address or a phone number). */
    public static synchronized void openSession(String account) {
        UserInfo user = new UserInfo();
        user.userId = account;
        if (account.contains("@")) {
            user.userEmail = account;
        } else {
            user.userPhone = account;
        }
        session = user;
    }

    public static synchronized void closeSession() {
        session = null;
    }

    /** Answers whether a session is open. */
    public static void login(final ILoginCallback callback) {
        final boolean open = isLogin();
        onMain(new Runnable() {
            @Override
            public void run() {
                if (open) {
                    callback.onLoginSuccess();
                } else {
                    callback.onLoginFailed(-1, "not signed in");
                }
            }
        });
    }

    public static void authCodeLogin(String authCode, final ILoginCallback callback) {
        final String account = AuthCodeRegistry.accountOf(authCode);
        if (!TextUtils.isEmpty(account)) {
            openSession(account);
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(account)) {
                    callback.onLoginFailed(-1, "unknown auth code");
                } else {
                    callback.onLoginSuccess();
                }
            }
        });
    }

    public static void logout(final ILogoutCallback callback) {
        closeSession();
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onLogoutSuccess();
            }
        });
    }

    /** Logout answered through a login callback (success = signed out). */
    public static void logout(final ILoginCallback callback) {
        closeSession();
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onLoginSuccess();
            }
        });
    }

    private static void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
