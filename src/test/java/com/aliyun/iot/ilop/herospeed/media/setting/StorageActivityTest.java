package com.aliyun.iot.ilop.herospeed.media.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloudStandIn;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StorageActivityTest {
    private String[] iotIds;

    @Before
    public void cameras() {
        iotIds = DeviceFixture.twoCameras();
        Hub.seedCamera(iotIds[0]);
    }

    private static String text(StorageActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the most recent dialog, so it must be called right after the
     * format button, while the format confirmation is still the latest dialog.
     */
    private static void confirmFormat() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @After
    public void settle() {
        Hub.settle();
    }

    @Test
    public void cardShowsStateAndCapacityChangesRecordModeAndFormats() throws Exception {
        SettingsActivity hub = Hub.open(iotIds[0], DeviceFixture.DEVICE_NAMES[0], "DEVICE");
        StorageActivity storage = Hub.tapTo(hub, R.id.storageManageRel, StorageActivity.class);
        String[] modes = storage.getResources().getStringArray(R.array.StorageRecordMode);

        // Capacities are shown with two decimals and a GB suffix; the wait covers reading the
        // seeded values from the device.
        assertTrue(AppDriver.waitFor(() -> "29.88 GB".equals(text(storage, R.id.totalStorage))));
        assertEquals(storage.getString(R.string.ipc_setting_sd_normal), text(storage, R.id.tfcardStatus));
        assertEquals("12.5 GB", text(storage, R.id.avilableStorage));
        assertEquals(modes[1], text(storage, R.id.currentModle));

        storage.findViewById(R.id.recordModleRel).performClick();
        // Row 2 of the record mode list is written as StorageRecordMode 2, the row index itself.
        Hub.pick(2);
        assertTrue(AppDriver.waitFor(() -> modes[2].equals(text(storage, R.id.currentModle))));
        assertEquals(2, IPCManager.getProperty(iotIds[0], "StorageRecordMode"));

        storage.findViewById(R.id.device_format_btn).performClick();
        confirmFormat();
        assertTrue(Hub.toasted(R.string.hs_setting_format_success));
        assertTrue(AppDriver.waitFor(storage::isFinishing));
        // After a successful format the screen finishes and the remaining capacity becomes
        // 29.8765. At two decimals that is the 29.88 GB total shown earlier, so the whole card is
        // free.
        assertEquals(29.8765, ((Number) IPCManager.getProperty(iotIds[0], "StorageRemainCapacity")).doubleValue(), 1e-6);
    }

    @Test
    public void nvrFormatsTheDiskChosenInEditMode() throws Exception {
        String nvr = IoTCloudStandIn.addDevice("NVR0000000001", "pk-nvr", "NVR-8", 1);
        IoTCloudStandIn.bindDevice(DeviceFixture.ACCOUNT, "NVR0000000001");
        // Disk 1 has 100 free of 1000 and disk 2 has 200 free of 2000, so a format shows up as the
        // residual capacity rising to the disk's full size.
        IPCManager.seedProperties(nvr, Collections.singletonMap("DiskInfo", Arrays.asList(
                Hub.map("DiskNo", 1, "DiskCapacity", 1000, "ResidualCapacity", 100),
                Hub.map("DiskNo", 2, "DiskCapacity", 2000, "ResidualCapacity", 200))));
        SettingsActivity hub = Hub.open(nvr, "NVR0000000001", "GATEWAY");
        StorageActivity storage = Hub.tapTo(hub, R.id.storageManageRel, StorageActivity.class);
        RecyclerView disks = storage.findViewById(R.id.nvr_storage_list);
        assertTrue(AppDriver.waitFor(() -> disks.getChildCount() == 2));

        Hub.withText(storage.getWindow().getDecorView(), storage.getString(R.string.gallery_edit)).performClick();
        // Idling after entering edit mode lets the list settle for selection before the second
        // disk's row is tapped.
        AppDriver.idle();
        disks.getChildAt(1).performClick();
        storage.findViewById(R.id.device_format_btn).performClick();
        confirmFormat();

        assertTrue(Hub.toasted(R.string.hs_setting_format_success));
        JSONArray info = (JSONArray) IPCManager.getProperty(nvr, "DiskInfo");
        // Only the chosen second disk is formatted: its residual becomes its 2000 capacity, while
        // the first keeps 100.
        assertEquals(100, info.getJSONObject(0).getIntValue("ResidualCapacity"));
        assertEquals(2000, info.getJSONObject(1).getIntValue("ResidualCapacity"));
    }

    @Test
    public void aCardToFormatShowsItsStateAndAFailedFormatStaysOnTheScreen() throws Exception {
        // StorageStatus 3 is expected to show the not-formatted text, a total of 0.00 without a
        // unit, and no record mode row.
        IPCManager.seedProperties(iotIds[0], Collections.singletonMap("StorageStatus", 3));
        SettingsActivity hub = Hub.open(iotIds[0], DeviceFixture.DEVICE_NAMES[0], "DEVICE");
        StorageActivity storage = Hub.tapTo(hub, R.id.storageManageRel, StorageActivity.class);
        assertTrue(AppDriver.waitFor(() -> storage.getString(R.string.ipc_setting_sd_not_format).equals(text(storage, R.id.tfcardStatus))));
        assertEquals("0.00", text(storage, R.id.totalStorage));
        assertFalse(storage.findViewById(R.id.recordModleRel).isShown());

        // Formatting offline fails with the failure toast, keeps the screen open and leaves
        // StorageStatus at 3.
        IPCManager.setOnline(iotIds[0], false);
        storage.findViewById(R.id.device_format_btn).performClick();
        confirmFormat();
        assertTrue(Hub.toasted(R.string.hs_setting_format_failure));
        assertFalse(storage.isFinishing());
        assertEquals(3, IPCManager.getProperty(iotIds[0], "StorageStatus"));
    }
}
