/*
 * Robolectric tests for answering a device share from its detail screen, between the owner and
 * friend accounts of TwoAccounts. The detail helper opens one side's notice list by tag, waits for
 * the expected count, and opens the notice at a position whose record list holds exactly one
 * entry. tapState taps that record's state and reports whether a new popup appeared. The tests
 * show three outcomes: the friend accepting a pending share gains the camera, a refusal or an
 * owner cancel leaves the friend with nothing, and an answered share opens no popup.
 */
package com.aliyun.iot.ilop.herospeed.page.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.rdsmart.bitpark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDetailActivityTest {

    /** Opens the notice list of one side and the detail of its notice at the position. */
    private static Activity detail(MainActivity main, int tag, int count, int position) throws Exception {
        // The tag chooses between the received notices (OTHERS_SHARE) and the sent ones
        // (MY_SHARE).
        SkipActivityManager.startShareDeviceMessageActivity(main, tag);
        Activity messages = TwoAccounts.next();
        RecyclerView list = messages.findViewById(R.id.share_message_recycle);
        // The list fills later, so the helper waits until the adapter count equals the expected
        // count.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == count));
        // tapOpens clicks the row's sharer area and returns the detail screen it starts.
        Activity detail = TwoAccounts.tapOpens(TwoAccounts.row(list, position).findViewById(R.id.sharer_parent_ll));
        RecyclerView records = detail.findViewById(R.id.share_message_recycle);
        assertTrue(AppDriver.waitFor(() -> records.getAdapter().getItemCount() == 1));
        return detail;
    }

    /** Taps the state of the share record; returns the popup it opens, or null. */
    private static PopupWindow tapState(Activity detail) {
        // The latest popup is read before the tap and compared by identity after it. An unchanged
        // popup means the tap opened none, and null is returned.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TwoAccounts.row(detail.findViewById(R.id.share_message_recycle), 0).findViewById(R.id.device_share_state_tx).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == before ? null : pop;
    }

    private static View button(PopupWindow pop, int id) {
        return pop.getContentView().findViewById(id);
    }

    private static String sharedWithFriend() throws Exception {
        // Opening the friend's session first makes the query list devices shared with the friend;
        // the raw reply text is then checked with contains or equality.
        LoginBusiness.openSession(TwoAccounts.FRIEND);
        return TwoAccounts.api("/living/user/device/shared/query", "1.0.1", "pageNo", 1, "pageSize", 50);
    }

    @Test
    public void theFriendAcceptsAPendingShareAndGetsTheCamera() throws Exception {
        String[] iotIds = DeviceFixture.twoCameras();
        TwoAccounts.shareByMail(iotIds[0]);
        MainActivity friend = TwoAccounts.signInAs(TwoAccounts.FRIEND);
        Activity detail = detail(friend, ShareDeviceMessageActivity.OTHERS_SHARE, 1, 0);
        // The description must read share_from filled with the owner account.
        assertEquals(detail.getString(R.string.share_from, TwoAccounts.OWNER),
                ((TextView) detail.findViewById(R.id.share_message_description)).getText().toString());

        PopupWindow pop = tapState(detail);
        // For a pending share the friend received, the confirm button reads share_agree.
        assertEquals(detail.getString(R.string.share_agree), ((TextView) button(pop, R.id.sure_text)).getText().toString());
        button(pop, R.id.sure_text).performClick();
        // Answering finishes the detail screen, then the toast and the server list confirm the
        // outcome.
        assertTrue(AppDriver.waitFor(detail::isFinishing));
        assertEquals(detail.getString(R.string.share_status_agree), ShadowToast.getTextOfLatestToast());
        assertTrue(sharedWithFriend().contains(iotIds[0]));
    }

    @Test
    public void aRefusedOrCancelledShareGivesNothingAndOnlyAPendingOneCanBeAnswered() throws Exception {
        String[] iotIds = DeviceFixture.twoCameras();
        TwoAccounts.shareByMail(iotIds[0]);
        TwoAccounts.shareByMail(iotIds[1]);

        MainActivity friend = TwoAccounts.signInAs(TwoAccounts.FRIEND);
        // Two shares give the friend two notices; the one at position 1 is refused.
        Activity refused = detail(friend, ShareDeviceMessageActivity.OTHERS_SHARE, 2, 1);
        // On the received side, cancel_text refuses the share.
        button(tapState(refused), R.id.cancel_text).performClick();
        assertTrue(AppDriver.waitFor(refused::isFinishing));
        assertEquals(refused.getString(R.string.share_status_refuse), ShadowToast.getTextOfLatestToast());

        MainActivity owner = TwoAccounts.signInAs(TwoAccounts.OWNER);
        Activity answered = detail(owner, ShareDeviceMessageActivity.MY_SHARE, 2, 1);
        // The owner's notice at position 1 is already answered, so tapping its state opens no
        // popup.
        assertNull(tapState(answered));
        Activity pending = detail(owner, ShareDeviceMessageActivity.MY_SHARE, 2, 0);
        PopupWindow pop = tapState(pending);
        // On the sent side the confirm button reads share_cancel, which withdraws the share.
        assertEquals(pending.getString(R.string.share_cancel), ((TextView) button(pop, R.id.sure_text)).getText().toString());
        // cancel_text here only dismisses the popup; the screen stays open and the share stays
        // pending.
        button(pop, R.id.cancel_text).performClick();
        AppDriver.idle();
        assertFalse(pending.isFinishing());
        // A second tap opens a fresh popup, and confirming it withdraws the share.
        button(tapState(pending), R.id.sure_text).performClick();
        assertTrue(AppDriver.waitFor(pending::isFinishing));
        assertEquals(pending.getString(R.string.share_status_cancel), ShadowToast.getTextOfLatestToast());

        // An empty array shows the friend ends with no shared devices after one refusal and one
        // withdrawal.
        assertEquals("[]", sharedWithFriend());
    }
}
