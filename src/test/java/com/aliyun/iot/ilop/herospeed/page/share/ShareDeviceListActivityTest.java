/*
 * Robolectric test for the friend's list of devices shared with it. After the owner shares both
 * fixture cameras by QR, the friend opens the list from the main screen and sees two rows in
 * DEVICE_NAMES order. Confirming the unbind of the first row through its more-menu popup removes
 * it from the list and from the server's shared-device query.
 */
package com.aliyun.iot.ilop.herospeed.page.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.rdsmart.bitpark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareDeviceListActivityTest {

    @Test
    public void theFriendSeesTheSharedCamerasAndUnbindsOne() throws Exception {
        String[] iotIds = DeviceFixture.twoCameras();
        TwoAccounts.shareByQr(iotIds);
        MainActivity friend = TwoAccounts.signInAs(TwoAccounts.FRIEND);

        Activity shared = TwoAccounts.tapOpens(friend.findViewById(R.id.deviceShareRel));
        assertEquals(ShareDeviceListActivity.class, shared.getClass());
        RecyclerView list = shared.findViewById(R.id.share_device);
        // The rows load later, so the test waits for both before reading row 0.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertEquals(DeviceFixture.DEVICE_NAMES[0],
                ((TextView) TwoAccounts.row(list, 0).findViewById(R.id.device_name_tx)).getText().toString());

        TwoAccounts.row(list, 0).findViewById(R.id.device_more_iv).performClick();
        // The more button opens a popup; its sure_text confirms the unbind.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sure_text).performClick();
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1));
        // Idling after the count drops lets the list rebind, so row 0 then shows the second
        // camera.
        AppDriver.idle();
        assertEquals(DeviceFixture.DEVICE_NAMES[1],
                ((TextView) TwoAccounts.row(list, 0).findViewById(R.id.device_name_tx)).getText().toString());
        // The server-side shared list must no longer contain the unbound camera's iotId.
        assertTrue(!TwoAccounts.api("/living/user/device/shared/query", "1.0.1", "pageNo", 1, "pageSize", 50).contains(iotIds[0]));
    }
}
