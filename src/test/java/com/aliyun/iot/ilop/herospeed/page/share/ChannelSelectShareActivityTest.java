/*
 * Robolectric test for choosing NVR channels to share. A recorder and two channel devices are
 * bound to the fixture account, and the picker opens for the recorder. An empty submit is refused
 * with a toast; after the row at position 1 is ticked, submitting opens ShareQRActivity with only
 * that channel's iotId and draws a QR image.
 */
package com.aliyun.iot.ilop.herospeed.page.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloudStandIn;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.rdsmart.bitpark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChannelSelectShareActivityTest {

    @Test
    public void anEmptyChoiceIsRefusedAndTheTickedChannelGetsTheShareCode() throws Exception {
        DeviceFixture.twoCameras();
        IoTCloudStandIn.addDevice("NVR0000000001", "pk-nvr", "NVR-8", 1);
        for (String name : new String[]{"NVR0000000001", "NVR0000000001_1", "NVR0000000001_2"}) {
            // Names containing an underscore are the channels and are added with 0 as the last
            // argument; the recorder is added with 1. Each is bound to the fixture account.
            IoTCloudStandIn.addDevice(name, "pk-nvr", "NVR-8", name.contains("_") ? 0 : 1);
            IoTCloudStandIn.bindDevice(DeviceFixture.ACCOUNT, name);
        }
        MainActivity main = DeviceFixture.signIn();
        HomeBean.DeviceBean nvr = null;
        // The loop keeps the last home device named NVR0000000001; if none matches, nvr stays
        // null.
        for (HomeBean.DeviceBean device : TwoAccounts.homeDevices()) {
            if ("NVR0000000001".equals(device.deviceName)) {
                nvr = device;
            }
        }
        SkipActivityManager.startChannelSelectShareActivity(main, nvr);
        // TwoAccounts.next returns the activity started by the call above.
        Activity picker = TwoAccounts.next();

        picker.findViewById(R.id.submit_tx).performClick();
        assertEquals(picker.getString(R.string.share_empty), ShadowToast.getTextOfLatestToast());
        // The empty choice leaves the picker open.
        assertFalse(picker.isFinishing());

        // Row 1 of the list is ticked, and the expected iotId is channelList.get(1), so list rows
        // and channel indexes must line up.
        TwoAccounts.row(picker.findViewById(R.id.channel_recycle), 1).performClick();
        Activity qr = TwoAccounts.tapOpens(picker.findViewById(R.id.submit_tx));
        // A valid submit finishes the picker and opens the QR screen.
        assertTrue(picker.isFinishing());
        assertEquals(ShareQRActivity.class, qr.getClass());
        assertEquals(Collections.singletonList(nvr.channelList.get(1).iotId), qr.getIntent().getSerializableExtra("intent_device_iotids"));
        ImageView code = qr.findViewById(R.id.qr_img);
        // The QR drawable can arrive later, so the test waits for it rather than reading it at
        // once.
        assertTrue(AppDriver.waitFor(() -> code.getDrawable() != null));
    }
}
