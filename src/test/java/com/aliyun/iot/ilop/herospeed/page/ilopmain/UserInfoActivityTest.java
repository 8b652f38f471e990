/*
 * Covers the user screen opened from the account tab's header: renaming, logging out, and deleting
 * the account. Each test signs in with two cameras and opens the screen in `@Before`. The results
 * are checked on the user screen, in `LoginBusiness`'s session, and in the start screen launched
 * next. The deletion test also signs in again and then queries the cloud directly.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.main.StartActivity;
import com.aliyun.iot.ilop.herospeed.page.share.TwoAccounts;
import com.rdsmart.bitpark.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private String[] iotIds;
    private MainActivity main;
    private Activity user;

    @Before
    public void openTheUserScreen() throws Exception {
        iotIds = DeviceFixture.twoCameras();
        main = DeviceFixture.signIn();
        user = TwoAccounts.tapOpens(main.findViewById(R.id.title));
    }

    /**
     * Returns the last popup the app showed; the nickname and deletion prompts are popups, not
     * dialogs.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * True when the next started screen is StartActivity. If nothing was started,
     * `getNextStartedActivity` is null and this throws.
     */
    private static boolean backAtTheStart() {
        return StartActivity.class.getName().equals(
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renamingTheUserShowsTheNewNameHereAndOnTheAccountTab() throws Exception {
        user.findViewById(R.id.nicknameRel).performClick();
        PopupWindow pop = latestPopup();
        ((EditText) pop.getContentView().findViewById(R.id.input_edit)).setText("  Kim  ");
        pop.getContentView().findViewById(R.id.sure_text).performClick();
        assertTrue(AppDriver.waitFor(() -> "Kim".contentEquals(((TextView) user.findViewById(R.id.nickname_txt)).getText())));
        assertEquals("Kim", LoginBusiness.getUserInfo().userNick);
        // The account tab shows the new name only after coming back to it.
        TwoAccounts.comeBack(main);
        assertEquals("Kim", ((TextView) main.findViewById(R.id.nickname)).getText().toString());
    }

    @Test
    public void loggingOutClosesEveryScreenAndGoesBackToTheStart() {
        user.findViewById(R.id.logout).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.menu_logout_textview).performClick();
        // The test waits until the main screen is finishing; the user screen and main screen are
        // both closed.
        assertTrue(AppDriver.waitFor(main::isFinishing));
        assertFalse(LoginBusiness.isLogin());
        assertTrue(user.isFinishing());
        assertTrue(main.isFinishing());
        assertTrue(backAtTheStart());
    }

    @Test
    public void deletingTheAccountUnbindsItsDevicesSignsOutAndItNoLongerSignsIn() throws Exception {
        user.findViewById(R.id.cancleAccount).performClick();
        latestPopup().getContentView().findViewById(R.id.sure_text).performClick();
        // Confirming the deletion signs out and closes the main screen, then the start screen is
        // launched.
        assertTrue(AppDriver.waitFor(() -> !LoginBusiness.isLogin() && main.isFinishing()));
        assertTrue(backAtTheStart());
        Activity login = AppDriver.launch();
        AccountFixture.type(login, R.id.account, DeviceFixture.ACCOUNT);
        AccountFixture.type(login, R.id.password, DeviceFixture.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // The deleted account's old credentials now fail with the login-failure toast.
        assertTrue(AppDriver.waitFor(() -> login.getString(R.string.login_failed_tips).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(LoginBusiness.isLogin());

        // A session is opened directly so the cloud APIs can be queried without the login screen.
        // The camera's binding lookup fails, and the home list comes back empty.
        LoginBusiness.openSession(DeviceFixture.ACCOUNT);
        assertTrue(TwoAccounts.api("/uc/getByAccountAndDev", "1.0.2", "iotId", iotIds[0]).startsWith("failed"));
        assertEquals("[]", TwoAccounts.api("/living/home/query", "1.0.0", "pageNo", 1, "pageSize", 20));
    }
}
