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

import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.WebActivity;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.Register2Activity;
import com.aliyun.iot.ilop.startpage.list.main.countryselect.CountryListActivity;
import com.rdsmart.bitpark.R;
import com.rdsmart.bitpark.ownserver.OwnServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HSLoginActivityTest {

    @After
    public void signOut() {
        LoginBusiness.closeSession();
    }

    private static Activity loginScreen() throws Exception {
        Activity screen = AppDriver.launch();
        assertEquals(HSLoginActivity.class, screen.getClass());
        return screen;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static Intent nextStarted() {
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
        String saved = screen.getSharedPreferences("users", Context.MODE_PRIVATE).getString("userInfo", "");
        assertTrue(saved, saved.contains("ann@example.com"));

        LoginBusiness.closeSession();
        Activity again = loginScreen();
        again.findViewById(R.id.accountShow_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("ann@example.com", ((EditText) again.findViewById(R.id.account)).getText().toString());
        assertEquals("secret12", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void staysSignedInAfterASignIn() throws Exception {
        Activity screen = loginScreen();
        type(screen, R.id.account, "ann@example.com");
        type(screen, R.id.password, "secret12");
        screen.findViewById(R.id.login_btn).performClick();

        assertEquals(MainActivity.class, AppDriver.launch().getClass());
    }

    @Test
    public void emptyFieldsAreRefusedAndTheFieldButtonsWork() throws Exception {
        Activity screen = loginScreen();
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals(screen.getString(R.string.login_email_tips), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.account, "ann@example.com");
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals(screen.getString(R.string.login_password_tips), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(LoginBusiness.isLogin());

        EditText password = screen.findViewById(R.id.password);
        type(screen, R.id.password, "secret12");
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
    public void forgotPasswordChecksTheFieldsThenSendsTheResetRequest() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.reset_password).performClick();
        Activity screen = AppDriver.follow(login);
        assertEquals(PasswordForgetActivity.class, screen.getClass());

        type(screen, R.id.fg_account, "ann@example.com");
        type(screen, R.id.new_password, "abc12345");
        type(screen, R.id.cf_new_password, "abc12346");
        screen.findViewById(R.id.send_code_btn).performClick();
        assertEquals(screen.getString(R.string.cf_password_tips), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.new_password, "abcdefgh");
        type(screen, R.id.cf_new_password, "abcdefgh");
        screen.findViewById(R.id.send_code_btn).performClick();
        assertEquals(screen.getString(R.string.re_password_tips), ShadowToast.getTextOfLatestToast());
        assertNull(RpcUtils.lastApi());

        type(screen, R.id.new_password, "abc12345");
        type(screen, R.id.cf_new_password, "abc12345");
        screen.findViewById(R.id.send_code_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "sendEmailTokenRequest".equals(RpcUtils.lastApi())));
        Map<String, Object> params = RpcUtils.lastParams();
        assertEquals("ann@example.com", params.get("email"));
        assertEquals("sdk_email_reset_password", params.get("actionType"));
    }

    @Test
    public void registerAndTheAgreementsOpenTheirScreens() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.register_tx).performClick();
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
        assertTrue(url, url.startsWith(OwnServer.baseUrl()));
    }

    @Test
    public void googleSignInEndsInItsFailureHandling() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.btn_gmail).performClick();
        Intent intent = nextStarted();
        assertEquals(CountryListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("oauto_google", intent.getStringExtra("type"));

        shadowOf(login).receiveResult(intent, 202, new Intent());
        assertTrue(AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("oauth code = ")));
        assertFalse(LoginBusiness.isLogin());
        assertNull(nextStarted());
    }
}
