/*
 * Robolectric tests for account changes behind a verification code, each starting from a signed-in
 * account. UserChangeFirstActivity sends a code and starts UserChangeSecondActivity, where typing
 * the code the server last issued moves on. With settingType 2 that leads to a new-password step;
 * from UserLoginOutActivity it leads straight to removal. Both end on Login2Activity with the
 * session closed. A third test shows that a code shortened after being typed in full removes
 * nothing.
 */
package com.aliyun.iot.ilop.herospeed.page.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.Login2Activity;
import com.rdsmart.bitpark.R;
import com.rdsmart.bitpark.ownserver.OwnServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserChangeActivityTest {
    private static final String ACCOUNT = "fay@example.com";

    @Before
    public void signIn() {
        AccountFixture.reset();
        AccountFixture.register(ACCOUNT, "Oldpass123", "CN");
        // Asserting the sign-in here means every test begins with an open session under
        // Oldpass123.
        assertTrue(AccountFixture.signsIn(ACCOUNT, "Oldpass123"));
    }

    /**
     * Waits until the given screen has started another, then takes that intent, consuming it so a
     * later call sees the next start.
     */
    private static Intent waitForStart(Activity from) {
        AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** On the code screen started from the first step, types the code the server sent and sends it. */
    private static Activity enterSentCode(Intent second) {
        assertEquals(UserChangeSecondActivity.class.getName(), second.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(UserChangeSecondActivity.class, second).setup().get();
        // The code is read from the server for the fixed account, so it always matches what the
        // first step sent.
        AccountFixture.type(screen, R.id.verify_code_input, OwnServer.lastCode(ACCOUNT));
        screen.findViewById(R.id.user_verify_send).performClick();
        return screen;
    }

    @Test
    public void changePasswordWithACodeEndsSignedOutAndOnlyTheNewPasswordWorks() {
        // With settingType 2, the code step leads on to a new-password screen.
        Intent start = new Intent(AccountFixture.context(), UserChangeFirstActivity.class).putExtra("settingType", 2);
        Activity first = Robolectric.buildActivity(UserChangeFirstActivity.class, start).setup().get();
        first.findViewById(R.id.user_change_verify).performClick();

        // Reads inside out: wait for the first screen to start the code screen, enter the code
        // there, then wait for the code screen to start the next step.
        Intent third = waitForStart(enterSentCode(waitForStart(first)));
        // The next step is UserChangeFirstActivity again, built from the intent the code screen
        // started.
        Activity newPassword = Robolectric.buildActivity(UserChangeFirstActivity.class, third).setup().get();
        AccountFixture.type(newPassword, R.id.user_verify_ed, "Newpass789!xyz");
        // Typing opens a popup strength meter. For this 14-character mix of letters, digits and a
        // symbol it must show the height string.
        TextView meter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.password_strong_text);
        assertEquals(newPassword.getString(R.string.height), meter.getText().toString());
        // The password actually submitted is Newpass789; the longer one only exercised the meter.
        AccountFixture.type(newPassword, R.id.user_verify_ed, "Newpass789");
        newPassword.findViewById(R.id.user_change_verify).performClick();

        // The change ends on the login screen with the session closed. After that, only the new
        // password signs in.
        assertEquals(Login2Activity.class.getName(), waitForStart(newPassword).getComponent().getClassName());
        assertFalse(LoginBusiness.isLogin());
        assertFalse(AccountFixture.signsIn(ACCOUNT, "Oldpass123"));
        assertTrue(AccountFixture.signsIn(ACCOUNT, "Newpass789"));
    }

    @Test
    public void cancelTheAccountWithACodeEndsSignedOutAndTheAccountIsGone() {
        // This flow starts from UserLoginOutActivity, whose user_logout button starts
        // UserChangeFirstActivity with its own extras.
        Activity intro = Robolectric.buildActivity(UserLoginOutActivity.class).setup().get();
        intro.findViewById(R.id.user_logout).performClick();
        Intent firstIntent = shadowOf(intro).getNextStartedActivity();
        Activity first = Robolectric.buildActivity(UserChangeFirstActivity.class, firstIntent).setup().get();
        first.findViewById(R.id.user_change_verify).performClick();

        // Here the code screen leads straight to Login2Activity, with no password step.
        Activity second = enterSentCode(waitForStart(first));

        assertEquals(Login2Activity.class.getName(), waitForStart(second).getComponent().getClassName());
        assertFalse(LoginBusiness.isLogin());
        // The old password no longer signs in because the account is gone.
        assertFalse(AccountFixture.signsIn(ACCOUNT, "Oldpass123"));
    }

    @Test
    public void aCodeShortenedAfterItWasFullClosesNoAccount() {
        Intent start = new Intent(AccountFixture.context(), UserChangeFirstActivity.class).putExtra("settingType", 8);
        Activity first = Robolectric.buildActivity(UserChangeFirstActivity.class, start).setup().get();
        first.findViewById(R.id.user_change_verify).performClick();
        Activity second = Robolectric.buildActivity(UserChangeSecondActivity.class, waitForStart(first)).setup().get();
        String code = OwnServer.lastCode(ACCOUNT);
        AccountFixture.type(second, R.id.verify_code_input, code);
        // The field is typed twice, first the full code and then its first five characters. The
        // screen must judge the final text rather than act when the code was first complete.
        AccountFixture.type(second, R.id.verify_code_input, code.substring(0, 5));
        second.findViewById(R.id.user_verify_send).performClick();
        // Idling flushes any posted work so the checks below see the settled state.
        AppDriver.idle();

        assertNull(shadowOf(second).getNextStartedActivity());
        // Nothing was started, the account still exists on the server, and the session stays open.
        assertTrue(OwnServer.hasAccount(ACCOUNT));
        assertTrue(LoginBusiness.isLogin());
    }
}
