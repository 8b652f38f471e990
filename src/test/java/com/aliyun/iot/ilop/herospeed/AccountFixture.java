/*
 * Test helpers that put the own-server replacement, the login session and EventBus into a known
 * empty state. They create accounts over HTTP the way the register screen does, and they drive
 * Login2Activity to sign in. Call reset at the start of each test. register relies on the server
 * that start brings up. signIn returns the activity the login screen launched, and signsIn checks
 * that it is MainActivity.
 */
package com.aliyun.iot.ilop.herospeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;


import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.Login2Activity;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.LoginHandler;
import com.aliyun.iot.ilop.herospeed.utils.MD5Util;
import com.rdsmart.bitpark.R;
import com.rdsmart.bitpark.ownserver.OwnServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: a clean own server and session, and a sign-in through the current login screen.
 */
public final class AccountFixture {

    private AccountFixture() {
    }

    public static void reset() {
        freshEventBus();
        // Starts and empties the server, then clears the SDK session and LoginHandler, so no test
        // inherits a signed-in user or leftover accounts.
        OwnServer.start();
        OwnServer.reset();
        LoginBusiness.closeSession();
        LoginHandler.getInstance().setLogin(false);
        LoginHandler.getInstance().setMyUserInfo(null);
        // Drops activities recorded by earlier tests, so getNextStartedActivity only sees the ones
        // this test starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * EventBus posts to the main thread through one handler that stays "active" while its message
     * waits; Robolectric drops waiting messages between tests, which would leave every later test
     * without main-thread events. Each test therefore starts with a new default bus.
     */
    private static void freshEventBus() {
        try {
            java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // Setting the static instance field to null lets the next getDefault call build a new
            // bus.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // Fails loudly, so no later test runs on the old bus.
            throw new IllegalStateException(e);
        }
    }

    /** Registers the account as the register screen does, through the own server: code, then account. */
    public static void register(String account, String password, String country) {
        try {
            String base = OwnServer.start();
            // Asks for a code first so the server has one for lastCode to return. The password is
            // sent as MD5Util's digest of it.
            post(base + "/standard/account/get-register-code", new JSONObject().put("user_name", account));
            JSONObject reply = post(base + "/standard/account/register", new JSONObject().put("user_name", account)
                    .put("password", MD5Util.getMD5Encoding(password)).put("captcha", OwnServer.lastCode(account))
                    .put("country", country));
            // Any code other than 0 means the server refused, so setup stops before a test runs
            // against an account that does not exist.
            if (reply.getInt("code") != 0) {
                throw new IllegalStateException("not registered: " + reply);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject post(String url, JSONObject params) throws IOException, JSONException {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = http.getOutputStream()) {
            // Every request wraps its fields in a top-level param object, sent as UTF-8 JSON.
            out.write(new JSONObject().put("param", params).toString().getBytes(StandardCharsets.UTF_8));
        }
        // For an HTTP error status getInputStream throws IOException, which register turns into
        // IllegalStateException.
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Signs in on Login2Activity with the agreement ticked; returns the screen started after it, or null. */
    public static Intent signIn(String account, String password) {
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        // Ticks the agreement box only when it is unticked, because a second click would clear it.
        if (!((android.widget.CheckBox) login.findViewById(R.id.agreeCheck)).isChecked()) {
            login.findViewById(R.id.agreeCheck).performClick();
        }
        type(login, R.id.account, account);
        type(login, R.id.password, password);
        // The toast count before the click lets the wait below end on a new toast, such as a
        // failed sign-in, as well as on the screen finishing.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login_btn).performClick();
        AppDriver.waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        // Null when the login screen started nothing, for example after an error toast.
        return shadowOf(login).getNextStartedActivity();
    }

    public static boolean signsIn(String account, String password) {
        Intent next = signIn(account, password);
        // Compares class names only, so a sign-in that opened any other screen counts as a
        // failure.
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }
}
