/*
 * A Robolectric test of the shared-user screen. The friend gets the owner's first camera through a
 * QR share made over the cloud API. The owner then opens that camera's settings, follows the
 * shared-users entry, sees the friend listed and removes them. Finally a cloud query run as the
 * friend must come back empty.
 */
package com.aliyun.iot.ilop.herospeed.page.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.media.setting.SettingsActivity;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.rdsmart.bitpark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareDeviceUserActivityTest {

    @Test
    public void theOwnerSeesWhoSharesTheCameraAndRemovesThem() throws Exception {
        String[] iotIds = DeviceFixture.twoCameras();
        // shareByQr closes the session when it is done, so the sign-in on the next line starts
        // with nobody signed in.
        TwoAccounts.shareByQr(iotIds[0]);
        MainActivity owner = DeviceFixture.signIn();
        // The first device of the owner's first home, as read from the cloud, is handed to the
        // settings screen under the "settingdevice" extra.
        Intent open = new Intent(owner, SettingsActivity.class).putExtra("settingdevice", TwoAccounts.homeDevices().get(0));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();

        Activity users = TwoAccounts.tapOpens(settings.findViewById(R.id.shared_user_ll));
        assertEquals(ShareDeviceUserActivity.class, users.getClass());
        RecyclerView list = users.findViewById(R.id.device_user);
        // The list fills after an asynchronous call, so the test polls for it; a count of exactly
        // 1 means the friend is the only user shown.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(TwoAccounts.FRIEND,
                ((TextView) TwoAccounts.row(list, 0).findViewById(R.id.device_user_name_tx)).getText().toString());

        TwoAccounts.row(list, 0).findViewById(R.id.device_user_unbind_tx).performClick();
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 0));
        // Switching the session straight to the friend lets the cloud call below run as them
        // without going through the login screen.
        LoginBusiness.openSession(TwoAccounts.FRIEND);
        // Only iotIds[0] was shared, so after the unbind an empty JSON array means the friend
        // holds no shared device.
        assertEquals("[]", TwoAccounts.api("/living/user/device/shared/query", "1.0.1", "pageNo", 1, "pageSize", 50));
    }
}
