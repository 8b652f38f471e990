/*
 * Robolectric tests for the sign-in screen. A registered account that signs in through the fixture
 * must leave an open session, a remembered account row and an operation log entry ending in the
 * account. The other tests check three things: a wrong password or an unticked agreement keeps the
 * user out, an account with an empty country is sent to country selection first, and the WeChat
 * and Google buttons end in their not-available messages. Each test starts from the fixture reset
 * and an agreement flag of "false" set in setUp.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.db.AccountDBTable;
import com.aliyun.iot.ilop.herospeed.db.OperateDBTable;
import com.aliyun.iot.ilop.herospeed.db.DBHelper;
import com.aliyun.iot.ilop.herospeed.page.bean.OperateLogBean;
import com.aliyun.iot.ilop.herospeed.utils.StringCache;
import com.rdsmart.bitpark.R;
import com.rdsmart.bitpark.ownserver.OwnServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Login2ActivityTest {

    @Before
    public void setUp() {
        AccountFixture.reset();
        // The cached agreement flag starts as "false", so the agreement check on the login button
        // applies unless a test ticks the box.
        StringCache.getInstance().addCache("is_agreement", "false");
    }

    @Test
    public void signInWithTheOwnServerOpensMainAndRemembersTheAccount() {
        AccountFixture.register("bob@example.com", "Passw0rd1", "CN");

        assertTrue(AccountFixture.signsIn("bob@example.com", "Passw0rd1"));
        assertTrue(LoginBusiness.isLogin());
        // Only the first remembered row is checked; with one registered account it must be the
        // account just used.
        List<AccountDBTable.MyUserInfo> remembered = AccountDBTable.query();
        assertEquals("bob@example.com", remembered.get(0).getAccount());
        // queryLog hands the result cursor to queryOk, and queryOk's return value is the list the
        // test reads; each row is built by OperateLogBean.readByDB.
        List<OperateLogBean> log = OperateDBTable.queryLog(10, 0, new DBHelper.QueryListener<OperateLogBean>() {
            @Override
            public List<OperateLogBean> queryOk(Cursor cursor) {
                List<OperateLogBean> rows = new ArrayList<>();
                // A cursor starts before its first row, so this loop visits every row once and
                // adds nothing on an empty cursor.
                while (cursor.moveToNext()) {
                    rows.add(OperateLogBean.readByDB(cursor));
                }
                return rows;
            }

            @Override
            public void error() {
            }
        });
        // The content is only required to end with the account, not to match a whole expected
        // string.
        assertTrue(log.get(0).getContent().endsWith("bob@example.com"));
    }

    @Test
    public void aWrongPasswordOrNoAgreementDoesNotSignIn() {
        AccountFixture.register("bob@example.com", "Passw0rd1", "CN");
        // signsIn reports failure as false, so the wrong password is checked without any
        // exception.
        assertFalse(AccountFixture.signsIn("bob@example.com", "wrong-pass1"));
        assertFalse(LoginBusiness.isLogin());

        // Setting the flag again keeps this half of the test independent of anything the failed
        // sign-in above wrote to the cache.
        StringCache.getInstance().addCache("is_agreement", "false");
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        AccountFixture.type(login, R.id.account, "bob@example.com");
        AccountFixture.type(login, R.id.password, "Passw0rd1");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.read_agreement), ShadowToast.getTextOfLatestToast());
        // Idling the looper first lets any posted navigation run, so the null check below proves
        // no screen was started.
        AppDriver.idle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aUserWithoutCountryPicksOneFirst() {
        AccountFixture.register("cat@example.com", "Passw0rd1", "");
        // signIn returns the next started intent or null; the null guard makes a missing intent
        // fail the assertion instead of throwing a NullPointerException.
        Intent next = AccountFixture.signIn("cat@example.com", "Passw0rd1");
        assertEquals(ChooseCountryActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        // The session stays closed because a country has not been chosen yet.
        assertFalse(LoginBusiness.isLogin());
    }

    @Test
    public void weChatAndGoogleEndInTheirNotAvailableHandling() {
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        // Ticking the agreement first lets the social buttons below reach their own handling
        // rather than the agreement toast.
        login.findViewById(R.id.agreeCheck).performClick();

        login.findViewById(R.id.btn_wechat).performClick();
        assertTrue(ShadowToast.showedToast(login.getString(R.string.cloud_order_pay_typem)));

        login.findViewById(R.id.btn_gmail).performClick();
        Intent google = shadowOf(login).getNextStartedActivity();
        assertEquals(GoogleSignInActivity.class.getName(), google.getComponent().getClassName());
        // The Google screen is built from the intent the login screen started, so it gets the same
        // extras.
        GoogleSignInActivity screen = Robolectric.buildActivity(GoogleSignInActivity.class, google).setup().get();
        AppDriver.idle();
        // After idling, the Google screen is still open with a dialog showing. Cancelling that
        // dialog is what finishes the screen and leaves the not_support_google toast.
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().cancel();
        AppDriver.idle();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowToast.showedToast(login.getString(R.string.not_support_google)));
        assertFalse(LoginBusiness.isLogin());
    }
}
