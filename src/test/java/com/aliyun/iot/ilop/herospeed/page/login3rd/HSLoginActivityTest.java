/*
 * Drives the login screen and the screens it opens: sign-in and remembered accounts, field checks,
 * password reset through a verification check and a mailed code, registration and agreement pages,
 * and Google sign-in. Each test starts with a fresh account store holding one registered account
 * and ends by closing the session, so no login state carries into the next test. Screens are
 * launched with `AppDriver.launch`. Each screen a tap starts is taken from the application
 * shadow's queue of started intents, one per call.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.sdk.android.openaccount.ui.ui.LoginDoubleCheckWebActivity;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.WebActivity;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.Register2Activity;
import com.aliyun.iot.ilop.startpage.list.main.countryselect.CountryListActivity;
import com.rdsmart.bitpark.R;
import com.rdsmart.bitpark.ownserver.OwnServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class HSLoginActivityTest {

    @Before
    public void registerAnn() {
        AccountFixture.reset();
        AccountFixture.register("ann@example.com", "secret12", "CN");
    }

    @After
    public void signOut() {
        LoginBusiness.closeSession();
    }

    /**
     * Launches the app and asserts that, with no session, it lands on the login screen.
     */
    private static Activity loginScreen() throws Exception {
        Activity screen = AppDriver.launch();
        assertEquals(HSLoginActivity.class, screen.getClass());
        return screen;
    }

    /**
     * Sets the field text directly; this throws if the id is not an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Runs pending work, then takes the next started intent. It is null when nothing was started,
     * and each call consumes one intent.
     */
    private static Intent nextStarted() {
        AppDriver.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void signInOpensMainAndTheAccountIsOfferedNextTime() throws Exception {
        Activity screen = loginScreen();
        type(screen, R.id.account, "ann@example.com");
        type(screen, R.id.password, "secret12");
        screen.findViewById(R.id.login_btn).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(LoginBusiness.isLogin());
        // A successful sign-in stores the account in the `users` preferences under `userInfo`.
        String saved = screen.getSharedPreferences("users", Context.MODE_PRIVATE).getString("userInfo", "");
        assertTrue(saved, saved.contains("ann@example.com"));

        LoginBusiness.closeSession();
        Activity again = loginScreen();
        // On the next start, the account button lists the one remembered account; picking it fills
        // both the account and the password.
        again.findViewById(R.id.accountShow_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("ann@example.com", ((EditText) again.findViewById(R.id.account)).getText().toString());
        assertEquals("secret12", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void aWrongPasswordOrAnUnknownAccountStaysWithItsError() throws Exception {
        Activity screen = loginScreen();
        type(screen, R.id.account, "ann@example.com");
        type(screen, R.id.password, "wrong123");
        screen.findViewById(R.id.login_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> screen.getString(R.string.login_failed_tips).equals(ShadowToast.getTextOfLatestToast())));
        // Both the app's failure text and the server's message are shown as toasts, and the typed
        // account stays in place.
        assertTrue(ShadowToast.showedToast("Wrong account or password"));
        assertEquals("ann@example.com", ((EditText) screen.findViewById(R.id.account)).getText().toString());

        type(screen, R.id.account, "nobody@nowhere.test");
        type(screen, R.id.password, "x");
        screen.findViewById(R.id.login_btn).performClick();
        AppDriver.idle();
        assertNull(nextStarted());
        assertFalse(LoginBusiness.isLogin());
        assertFalse(screen.isFinishing());
        // A failed sign-in never saves anything to the remembered-user store.
        assertEquals("", screen.getSharedPreferences("users", Context.MODE_PRIVATE).getString("userInfo", ""));
    }

    @Test
    public void staysSignedInAfterASignIn() throws Exception {
        Activity screen = loginScreen();
        type(screen, R.id.account, "ann@example.com");
        type(screen, R.id.password, "secret12");
        screen.findViewById(R.id.login_btn).performClick();
        AppDriver.idle();

        // A second launch after signing in skips the login screen and opens the main screen.
        assertEquals(MainActivity.class, AppDriver.launch().getClass());
    }

    @Test
    public void emptyFieldsAreRefusedAndTheFieldButtonsWork() throws Exception {
        Activity screen = loginScreen();
        // The account is checked first, then the password, and each empty field gets its own
        // toast.
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals(screen.getString(R.string.login_email_tips), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.account, "ann@example.com");
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals(screen.getString(R.string.login_password_tips), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(LoginBusiness.isLogin());

        EditText password = screen.findViewById(R.id.password);
        type(screen, R.id.password, "secret12");
        // The show button toggles masking off and back on.
        screen.findViewById(R.id.passwordShow_btn).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.passwordShow_btn).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.passwordClear_btn).performClick();
        screen.findViewById(R.id.accountClear_btn).performClick();
        assertEquals("", password.getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.account)).getText().toString());
    }

    @Test
    public void forgotPasswordChecksTheFieldsThenTheMailedCodeSetsTheNewPassword() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.reset_password).performClick();
        Activity screen = AppDriver.follow(login);
        assertEquals(PasswordForgetActivity.class, screen.getClass());

        type(screen, R.id.fg_account, "ann@example.com");
        // The two passwords differ, so this attempt fails with the confirm-password toast.
        type(screen, R.id.new_password, "abc12345");
        type(screen, R.id.cf_new_password, "abc12346");
        screen.findViewById(R.id.send_code_btn).performClick();
        assertEquals(screen.getString(R.string.cf_password_tips), ShadowToast.getTextOfLatestToast());
        // An all-letter password is refused, while `1abcdef2` below passes the same check.
        type(screen, R.id.new_password, "abcdefgh");
        type(screen, R.id.cf_new_password, "abcdefgh");
        screen.findViewById(R.id.send_code_btn).performClick();
        assertEquals(screen.getString(R.string.re_password_tips), ShadowToast.getTextOfLatestToast());
        // This password passes the local checks, so the server is asked and answers that the
        // address is unknown.
        type(screen, R.id.fg_account, "nobody@nowhere.test");
        type(screen, R.id.new_password, "1abcdef2");
        type(screen, R.id.cf_new_password, "1abcdef2");
        screen.findViewById(R.id.send_code_btn).performClick();
        assertEquals("This e-mail is not registered", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.fg_account, "ann@example.com");
        // With a registered address, the screen starts a verification check instead of sending a
        // code at once.
        screen.findViewById(R.id.send_code_btn).performClick();
        Intent check = nextStarted();
        // A check the server no longer holds is asked for again, and the screen stays.
        shadowOf(screen).receiveResult(check, Activity.RESULT_OK, new Intent().putExtra("action", "nocaptcha").putExtra("cSessionId", "expired"));
        assertFalse(screen.isFinishing());
        check = nextStarted();
        // The check screen is run with the same intent, and its own result is handed back to the
        // forget-password screen.
        Activity passed = Robolectric.buildActivity(LoginDoubleCheckWebActivity.class, check).setup().get();
        shadowOf(screen).receiveResult(check, shadowOf(passed).getResultCode(), shadowOf(passed).getResultIntent());
        Activity code = AppDriver.follow(screen);
        assertEquals(ResetPasswordCodeActivity.class, code.getClass());
        // The code screen receives the new password, and the forget-password screen finishes.
        assertEquals("1abcdef2", code.getIntent().getStringExtra("newPassword"));
        assertTrue(screen.isFinishing());
        String mailed = OwnServer.lastCode("ann@example.com");
        assertNotNull(mailed);

        // Picks a code that is never equal to the mailed one: for example, if `000000` was mailed,
        // `111111` is typed.
        type(code, R.id.code_input, "000000".equals(mailed) ? "111111" : "000000");
        code.findViewById(R.id.code_sure).performClick();
        assertTrue(AppDriver.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(code.isFinishing());
        type(code, R.id.code_input, mailed);
        code.findViewById(R.id.code_sure).performClick();
        assertTrue(AppDriver.waitFor(code::isFinishing));

        // After the reset, only the new password signs in.
        assertFalse(signsIn("ann@example.com", "secret12"));
        assertTrue(signsIn("ann@example.com", "1abcdef2"));
    }

    /** Signs in on a new start screen; answers whether the main screen opened. */
    private static boolean signsIn(String account, String password) throws Exception {
        LoginBusiness.closeSession();
        Activity screen = loginScreen();
        type(screen, R.id.account, account);
        type(screen, R.id.password, password);
        screen.findViewById(R.id.login_btn).performClick();
        Intent next = nextStarted();
        // False when nothing was started or when a screen other than MainActivity was started.
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void registerAndTheAgreementsOpenTheirScreens() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.register_tx).performClick();
        // The register link opens Register2Activity, which stays open.
        Activity register = AppDriver.follow(login);
        assertEquals(Register2Activity.class, register.getClass());
        assertFalse(register.isFinishing());

        login.findViewById(R.id.user_protocol).performClick();
        Activity web = AppDriver.follow(login);
        assertEquals(WebActivity.class, web.getClass());
        AppDriver.idle();
        WebView webView = web.findViewById(R.id.web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull(url);
        // The agreement page loads a URL under the project's own server base URL.
        assertTrue(url, url.startsWith(OwnServer.baseUrl()));
    }

    @Test
    public void googleSignInEndsInItsFailureHandling() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.btn_gmail).performClick();
        Intent intent = nextStarted();
        // The Google button first opens the country list, passing the type string `oauto_google`.
        assertEquals(CountryListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("oauto_google", intent.getStringExtra("type"));

        // Returning result code 202 with an empty intent leads to the failure toast. The user is
        // not signed in, and no screen is started.
        shadowOf(login).receiveResult(intent, 202, new Intent());
        assertTrue(AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("oauth code = ")));
        assertFalse(LoginBusiness.isLogin());
        assertNull(nextStarted());
    }
}
