/*
 * Robolectric tests for the share notice list. It is opened either from the shared-device list
 * title or through SkipActivityManager with a tag for received (OTHERS_SHARE) or sent (MY_SHARE)
 * notices. A QR share of two cameras gives the friend one notice already in the agreed state. The
 * title's clear action, confirmed in a popup, removes that notice and shows the empty view. A mail
 * share appears in the owner's sent list but not in the owner's received list or the friend's sent
 * list.
 */
package com.aliyun.iot.ilop.herospeed.page.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.rdsmart.bitpark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareDeviceMessageActivityTest {

    /**
     * Waits until the list holds exactly count notices and returns it; the assertion fails if that
     * count is never reached.
     */
    private static RecyclerView notices(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.share_message_recycle);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == count));
        return list;
    }

    @Test
    public void theFriendSeesTheNoticeOfAShareAndClearsThemAll() throws Exception {
        String[] iotIds = DeviceFixture.twoCameras();
        TwoAccounts.shareByQr(iotIds);
        MainActivity friend = TwoAccounts.signInAs(TwoAccounts.FRIEND);
        Activity shared = TwoAccounts.tapOpens(friend.findViewById(R.id.deviceShareRel));
        // The notice list is reached from the right side of the shared-device list title.
        Activity messages = TwoAccounts.tapOpens(TwoAccounts.titleRight(shared, R.id.share_device_list_title, false));

        RecyclerView list = notices(messages, 1);
        // One QR share of both cameras yields a single notice counting 2 devices.
        assertEquals(TwoAccounts.OWNER + " shared 2 device(s) with you",
                ((TextView) TwoAccounts.row(list, 0).findViewById(R.id.share_message_tx)).getText().toString());
        // A QR share shows as agreed without any answer from the friend.
        assertEquals(messages.getString(R.string.share_status_agree),
                ((TextView) TwoAccounts.row(list, 0).findViewById(R.id.share_message_state_tx)).getText().toString());

        TextView clearAll = (TextView) TwoAccounts.titleRight(messages, R.id.share_message_title, true);
        // The clear action shows while there are notices, and hides once the list is empty.
        assertEquals(View.VISIBLE, clearAll.getVisibility());
        assertEquals(messages.getString(R.string.a_clear), clearAll.getText().toString());
        clearAll.performClick();
        // Clearing asks for confirmation in a popup; sure_text performs it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sure_text).performClick();
        notices(messages, 0);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.no_share_message).getVisibility());
        assertEquals(View.GONE, clearAll.getVisibility());
    }

    @Test
    public void eachSideSeesTheNoticeOnlyInItsOwnList() throws Exception {
        String[] iotIds = DeviceFixture.twoCameras();
        TwoAccounts.shareByMail(iotIds[0]);
        // The owner signs in through DeviceFixture, so this test starts on the sharing side.
        MainActivity owner = DeviceFixture.signIn();
        SkipActivityManager.startShareDeviceMessageActivity(owner, ShareDeviceMessageActivity.OTHERS_SHARE);
        // A notice the owner sent does not appear in the owner's received list.
        notices(TwoAccounts.next(), 0);
        SkipActivityManager.startShareDeviceMessageActivity(owner, ShareDeviceMessageActivity.MY_SHARE);
        Activity mine = TwoAccounts.next();
        assertEquals("You shared 1 device(s) with " + TwoAccounts.FRIEND,
                ((TextView) TwoAccounts.row(notices(mine, 1), 0).findViewById(R.id.share_message_tx)).getText().toString());

        // The friend received the share, so the friend's sent list stays empty.
        MainActivity friend = TwoAccounts.signInAs(TwoAccounts.FRIEND);
        SkipActivityManager.startShareDeviceMessageActivity(friend, ShareDeviceMessageActivity.MY_SHARE);
        notices(TwoAccounts.next(), 0);
    }
}
