// Stand-in for the aep SDK login facade, around one in-memory session. A password login
// (OpenAccount LoginActivity.LoginTask) or authCodeLogin with a code from AuthCodeRegistry opens
// it, logout closes it. login(callback) with no open session shows the sign-in page (the app's
// activity that extends the OpenAccount LoginActivity, found in its manifest) unless a password
// login is already on its way, and answers the callback when a session opens or an attempt fails.
// Callbacks come at once when called on the main thread, else are posted to it.
// openSession/closeSession also let a run or test set the session.
package com.aliyun.iot.aep.sdk.login;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.openaccount.ui.ui.LoginActivity;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class LoginBusiness {

    private static UserInfo session;
    private static final List<ILoginCallback> waiting = new ArrayList<>();

    public static synchronized boolean isLogin() {
        return session != null;
    }

    /** The signed-in user, or null when no session is open. */
    public static synchronized UserInfo getUserInfo() {
        return session;
    }

    /** Opens the session for an account (an e-mail address or a phone number). */
    public static void openSession(String account) {
        UserInfo user = new UserInfo();
        user.userId = account;
        if (account.contains("@")) {
            user.userEmail = account;
        } else {
            user.userPhone = account;
        }
        List<ILoginCallback> told;
        synchronized (LoginBusiness.class) {
            session = user;
            told = take();
        }
        for (ILoginCallback callback : told) {
            onMain(callback::onLoginSuccess);
        }
    }

    /** A sign-in attempt failed: the callers waiting in login() are told. */
    public static void signInFailed(int code, String message) {
        for (ILoginCallback callback : take()) {
            onMain(() -> callback.onLoginFailed(code, message));
        }
    }

    private static synchronized List<ILoginCallback> take() {
        List<ILoginCallback> told = new ArrayList<>(waiting);
        waiting.clear();
        return told;
    }

    /** Closes the session; callers still waiting for a sign-in are dropped. */
    public static synchronized void closeSession() {
        session = null;
        waiting.clear();
    }

    /** Answers at once when a session is open; else shows the sign-in page and waits for it. */
    public static void login(final ILoginCallback callback) {
        synchronized (LoginBusiness.class) {
            if (session == null) {
                waiting.add(callback);
                if (!LoginActivity.isSigningIn()) {
                    showSignInPage();
                }
                return;
            }
        }
        onMain(callback::onLoginSuccess);
    }

    private static void showSignInPage() {
        Application app = ActivityThread.currentApplication();
        try {
            for (ActivityInfo page : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                if (LoginActivity.class.isAssignableFrom(Class.forName(page.name))) {
                    app.startActivity(new Intent().setClassName(app, page.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Log.w("LoginBusiness", "no sign-in page", e);
        }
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
