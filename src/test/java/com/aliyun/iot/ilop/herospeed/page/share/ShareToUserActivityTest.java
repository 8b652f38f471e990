/*
 * A Robolectric test of sharing a camera by e-mail. Before each test the owner opens the share
 * code of the first camera and moves on to the share-to-user screen, which must close the code
 * screen. One test shares with the friend and then signs in as the friend, expecting a single
 * pending notice that names the owner. The other test checks that a blank address and the owner's
 * own address are refused with a toast and the screen stays open.
 */
package com.aliyun.iot.ilop.herospeed.page.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.rdsmart.bitpark.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShareToUserActivityTest {
    /**
     * The fixture's camera ids; only the first one is shared.
     */
    private String[] iotIds;
    /**
     * The share-to-user screen opened in the setup, which both tests drive.
     */
    private Activity toUser;

    /** The owner opens the share code of a camera and goes on to share it with a user. */
    @Before
    public void openShareToUser() throws Exception {
        iotIds = DeviceFixture.twoCameras();
        MainActivity main = DeviceFixture.signIn();
        SkipActivityManager.startShareQRActivity(main, Collections.singletonList(iotIds[0]));
        Activity qr = TwoAccounts.next();
        // The test expects the share-to-user entry on the code screen to start the next screen and
        // to finish the code screen.
        toUser = TwoAccounts.tapOpens(qr.findViewById(R.id.share_user_ll));
        assertTrue(qr.isFinishing());
    }

    /**
     * Records the toast count before the tap and waits for it to grow, so the "latest toast" that
     * callers read is one shown after this tap.
     */
    private void shareTo(String mail) {
        AccountFixture.type(toUser, R.id.email_et, mail);
        int toasts = ShadowToast.shownToastCount();
        toUser.findViewById(R.id.share_to_user_complete).performClick();
        AppDriver.waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void sharingByMailLeavesAPendingNoticeForTheFriend() throws Exception {
        shareTo(TwoAccounts.FRIEND);
        assertEquals(toUser.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(toUser.isFinishing());

        // signInAs registers the friend first if that account does not exist yet.
        MainActivity friend = TwoAccounts.signInAs(TwoAccounts.FRIEND);
        Activity shared = TwoAccounts.tapOpens(friend.findViewById(R.id.deviceShareRel));
        // Passing false picks the icon at the right of the title bar, which opens the list of
        // share notices.
        Activity notices = TwoAccounts.tapOpens(TwoAccounts.titleRight(shared, R.id.share_device_list_title, false));
        RecyclerView list = notices.findViewById(R.id.share_message_recycle);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1));
        // The notice text is formatted with the owner's account and a count of 1, matching the one
        // camera that was shared.
        assertEquals(notices.getString(R.string.from_message_description, TwoAccounts.OWNER, 1),
                ((TextView) TwoAccounts.row(list, 0).findViewById(R.id.share_message_tx)).getText().toString());
        // The initialization status means the friend has not yet acted on the share.
        assertEquals(notices.getString(R.string.share_status_initialization),
                ((TextView) TwoAccounts.row(list, 0).findViewById(R.id.share_message_state_tx)).getText().toString());
    }

    @Test
    public void noAddressOrTheOwnAddressIsRefusedAndTheScreenStays() {
        // Two spaces count as no address and bring up the e-mail hint toast.
        shareTo("  ");
        assertEquals(toUser.getString(R.string.login_email_tips), ShadowToast.getTextOfLatestToast());
        shareTo(TwoAccounts.OWNER);
        assertEquals("cannot share with yourself", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt closes the screen.
        assertFalse(toUser.isFinishing());
    }
}
