/*
 * Robolectric tests for the register and forgot-password screen, which uses one send button in two
 * passes: first the account and a verification code, then the password typed twice. The helper
 * drives the code step through RegisterCodeActivity, feeds its result back into the screen and
 * then submits the password. The tests check the toasts and that the resulting password signs in
 * through the account fixture. A separate test injects a code result directly to reach the
 * password rules without the code screen.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.page.login3rd.RegisterCodeActivity;
import com.aliyun.iot.ilop.herospeed.utils.StringCache;
import com.rdsmart.bitpark.R;
import com.rdsmart.bitpark.ownserver.OwnServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Register2ActivityTest {

    @Before
    public void setUp() {
        AccountFixture.reset();
        // The agreement flag starts as "false", so a plain registration must tick agreeCheck
        // before its code can be sent.
        StringCache.getInstance().addCache("is_agreement", "false");
    }

    /** Types the account, sends the code, enters the code the server sent and sets the password twice. */
    private static void completeWithCode(Register2Activity screen, String account, String password) {
        AccountFixture.type(screen, R.id.enter_params, account);
        // The first click sends the code and starts the code screen for a result. Waiting with
        // peek leaves that request in place for the get on the next line.
        screen.findViewById(R.id.send_code_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent codeScreen = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RegisterCodeActivity.class.getName(), codeScreen.getComponent().getClassName());

        RegisterCodeActivity code = Robolectric.buildActivity(RegisterCodeActivity.class, codeScreen).setup().get();
        // OwnServer.lastCode gives the code last issued for this account, so the step types
        // exactly what the server sent.
        AccountFixture.type(code, R.id.code_input, OwnServer.lastCode(account));
        code.findViewById(R.id.code_sure).performClick();
        // receiveResult delivers the code screen's result intent back to the register screen as
        // onActivityResult, with RESULT_OK.
        shadowOf(screen).receiveResult(codeScreen, Activity.RESULT_OK, shadowOf(code).getResultIntent());

        // The same enter_params field now takes the password and the same send button submits it.
        // The screen finishing is what the wait treats as success.
        AccountFixture.type(screen, R.id.enter_params, password);
        AccountFixture.type(screen, R.id.enter_params2, password);
        screen.findViewById(R.id.send_code_btn).performClick();
        AppDriver.waitFor(screen::isFinishing);
    }

    @Test
    public void registerByMailWithTheSentCodeMakesAnAccountThatSignsIn() {
        IoTSmart.Country country = IoTSmart.findCountry("CN");
        // The country travels as an extra under "kcountry_code"; the intent's class is set on the
        // next line.
        Intent start = new Intent().putExtra("kcountry_code", country);
        Register2Activity screen = Robolectric.buildActivity(Register2Activity.class,
                start.setClass(AccountFixture.context(), Register2Activity.class)).setup().get();
        AccountFixture.type(screen, R.id.enter_params, "dan@example.com");
        // Before the agreement is ticked, the send click only shows the login_textg toast.
        screen.findViewById(R.id.send_code_btn).performClick();
        assertEquals(screen.getString(R.string.login_textg), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.agreeCheck).performClick();
        completeWithCode(screen, "dan@example.com", "Newpass123");

        assertEquals(screen.getString(R.string.reset_register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountFixture.signsIn("dan@example.com", "Newpass123"));
    }

    @Test
    public void forgotPasswordSetsANewOneAndTheOldOneNoLongerSignsIn() {
        AccountFixture.register("eve@example.com", "Oldpass123", "CN");
        // With the kforget_code extra the screen runs the reset path. This test never ticks the
        // agreement, yet the flow completes.
        Intent start = new Intent(AccountFixture.context(), Register2Activity.class).putExtra("kforget_code", 4);
        Register2Activity screen = Robolectric.buildActivity(Register2Activity.class, start).setup().get();

        completeWithCode(screen, "eve@example.com", "Newpass456");

        assertEquals(screen.getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());
        // After the reset the old password is refused and only the new one signs in, which leaves
        // the session open.
        assertFalse(AccountFixture.signsIn("eve@example.com", "Oldpass123"));
        assertTrue(AccountFixture.signsIn("eve@example.com", "Newpass456"));
        assertTrue(LoginBusiness.isLogin());
    }

    @Test
    public void passwordsMustMatchAndFollowTheRules() {
        Intent start = new Intent(AccountFixture.context(), Register2Activity.class).putExtra("kforget_code", 4);
        Register2Activity screen = Robolectric.buildActivity(Register2Activity.class, start).setup().get();
        // Calling onActivityResult by hand with request code 571 and a code under CAPTCHA_CODE_KEY
        // moves the screen to its password step without the code screen.
        screen.onActivityResult(571, Activity.RESULT_OK, new Intent().putExtra(Register2Activity.CAPTCHA_CODE_KEY, "123456"));

        // Six characters give psw_short.
        AccountFixture.type(screen, R.id.enter_params, "short1");
        AccountFixture.type(screen, R.id.enter_params2, "short1");
        screen.findViewById(R.id.send_code_btn).performClick();
        assertEquals(screen.getString(R.string.psw_short), ShadowToast.getTextOfLatestToast());
        // Letters without digits give psw_check.
        AccountFixture.type(screen, R.id.enter_params, "onlyletters");
        AccountFixture.type(screen, R.id.enter_params2, "onlyletters");
        screen.findViewById(R.id.send_code_btn).performClick();
        assertEquals(screen.getString(R.string.psw_check), ShadowToast.getTextOfLatestToast());
        // Only the second field changes here, so the first still holds "onlyletters". The expected
        // toast is still the mismatch message cf_password_tips.
        AccountFixture.type(screen, R.id.enter_params2, "different1");
        screen.findViewById(R.id.send_code_btn).performClick();
        assertEquals(screen.getString(R.string.cf_password_tips), ShadowToast.getTextOfLatestToast());
    }
}
