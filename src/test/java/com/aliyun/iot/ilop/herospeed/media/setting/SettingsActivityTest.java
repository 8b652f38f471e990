package com.aliyun.iot.ilop.herospeed.media.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloudStandIn;
import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iot.ilop.herospeed.page.share.ShareDeviceUserActivity;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private static final String CAM = DeviceFixture.DEVICE_NAMES[0];
    private String[] iotIds;

    @Before
    public void camerasWithFirmware() {
        iotIds = DeviceFixture.twoCameras();
        // IpcVersion is the property a DEVICE node shows as its version; the node type test checks
        // that a gateway shows DeviceVersion instead.
        IPCManager.seedProperties(iotIds[0], Collections.singletonMap("IpcVersion", "V5.2.1"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @After
    public void settle() {
        Hub.settle();
    }

    @Test
    public void hubShowsNameSnNodeTypeAndFirmwareVersionOfTheDevice() throws Exception {
        SettingsActivity hub = Hub.open(iotIds[0], CAM, "DEVICE");

        // The version is waited for, while the name, serial and node type passed to Hub.open are
        // asserted without waiting.
        assertTrue(AppDriver.waitFor(() -> "V5.2.1".equals(text(hub, R.id.versionDetail))));
        assertEquals(CAM, text(hub, R.id.deviceNickname));
        assertTrue(text(hub, R.id.deviceSn).contains(CAM));
        assertTrue(text(hub, R.id.deviceNetType).contains("DEVICE"));
        hub.findViewById(R.id.shared_user_ll).performClick();
        Intent shared = shadowOf(hub).getNextStartedActivity();
        assertEquals(ShareDeviceUserActivity.class.getName(), shared.getComponent().getClassName());
    }

    @Test
    public void renameSavesTheNickNameInTheCloudAndTheHubShowsIt() throws Exception {
        SettingsActivity hub = Hub.open(iotIds[0], CAM, "DEVICE");
        ChangeEqNameActivity rename = Hub.tapTo(hub, R.id.nickNameRel, ChangeEqNameActivity.class);
        AccountFixture.type(rename, R.id.device_name_edit, "Front door");
        rename.findViewById(R.id.save_name_btn).performClick();

        // The rename screen is expected to finish once the save succeeds. After that, both the hub
        // and the cloud record for this account and device read Front door.
        assertTrue(AppDriver.waitFor(rename::isFinishing));
        assertEquals("Front door", text(hub, R.id.deviceNickname));
        assertEquals("Front door", ((org.json.JSONObject) Hub.cloud("/uc/getByAccountAndDev", iotIds[0]).getData()).getString("nickName"));
    }

    @Test
    public void rebootAfterConfirmRestartsTheDevice() throws Exception {
        SettingsActivity hub = Hub.open(iotIds[0], CAM, "DEVICE");
        hub.findViewById(R.id.rebootRel).performClick();
        Hub.confirm();

        assertTrue(Hub.toasted(R.string.ipc_setting_reboot_success));
        assertEquals(1, IPCManager.getRebootCount(iotIds[0]));
    }

    @Test
    public void unbindAfterConfirmReturnsToMainAndTheDeviceLeavesTheAccount() throws Exception {
        SettingsActivity hub = Hub.open(iotIds[0], CAM, "DEVICE");
        hub.findViewById(R.id.device_unbind_btn).performClick();
        Hub.confirm();

        // After unbinding, the hub starts MainActivity. The account lookup for the first camera
        // then no longer answers 200, while the untouched second camera still does.
        assertTrue(AppDriver.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(200, Hub.cloud("/uc/getByAccountAndDev", iotIds[0]).getCode());
        assertEquals(200, Hub.cloud("/uc/getByAccountAndDev", iotIds[1]).getCode());
    }

    @Test
    public void firmwareCheckBadgesADeviceWithAnUpgradeAndToastsForOneWithout() throws Exception {
        // Only the first camera has an upgrade, from V5.2.1 to V5.3.0. Its row shows the unread
        // badge drawable, while the second camera keeps the plain arrow and answers a tap with the
        // no-upgrade toast.
        IoTCloudStandIn.addFirmwareUpgrade(iotIds[0], "V5.2.1", "V5.3.0");
        SettingsActivity upgradable = Hub.open(iotIds[0], CAM, "DEVICE");
        SettingsActivity current = Hub.openSignedIn(Hub.device(iotIds[1], DeviceFixture.DEVICE_NAMES[1], "DEVICE"));

        assertEquals(R.drawable.ic_hs_message_no_read, shadowOf(((ImageView) upgradable.findViewById(R.id.upgradeImg)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.hs_device_setting_right, shadowOf(((ImageView) current.findViewById(R.id.upgradeImg)).getDrawable()).getCreatedFromResId());
        current.findViewById(R.id.hdupdateRel).performClick();
        assertTrue(Hub.toasted(R.string.hs_setting_no_upgrade));
    }

    @Test
    public void hubRowsAndVersionFollowTheNodeType() throws Exception {
        IPCManager.seedProperties(iotIds[1], Collections.singletonMap("DeviceVersion", "NVR-2.0"));
        // A GATEWAY hub reads its version from DeviceVersion, hides the image and voice and shared
        // user rows, and keeps reboot.
        SettingsActivity gateway = Hub.open(iotIds[1], "NVR0000000001", "GATEWAY");
        assertTrue(AppDriver.waitFor(() -> "NVR-2.0".equals(text(gateway, R.id.versionDetail))));
        assertFalse(gateway.findViewById(R.id.imgAndVoice).isShown());
        assertFalse(gateway.findViewById(R.id.shared_user_ll).isShown());
        assertTrue(gateway.findViewById(R.id.rebootRel).isShown());

        // The name and gateway link also decide the rows. CAM_0000000001 is expected to hide
        // reboot but keep storage. A channel named NVR0000000001_1 with gatewayIotId set hides
        // storage and keeps image and voice.
        SettingsActivity underscore = Hub.openSignedIn(Hub.device(iotIds[0], "CAM_0000000001", "DEVICE"));
        HomeBean.DeviceBean channel = Hub.device(iotIds[0], "NVR0000000001_1", "DEVICE");
        channel.gatewayIotId = iotIds[1];
        SettingsActivity nvrChannel = Hub.openSignedIn(channel);
        assertFalse(underscore.findViewById(R.id.rebootRel).isShown());
        assertTrue(underscore.findViewById(R.id.storageManageRel).isShown());
        assertFalse(nvrChannel.findViewById(R.id.storageManageRel).isShown());
        assertTrue(nvrChannel.findViewById(R.id.imgAndVoice).isShown());
    }

    @Test
    public void renameRefusesAnEmptyNameAndStaysWhenTheCloudRefuses() throws Exception {
        SettingsActivity hub = Hub.open(iotIds[0], CAM, "DEVICE");
        ChangeEqNameActivity rename = Hub.tapTo(hub, R.id.nickNameRel, ChangeEqNameActivity.class);
        // Three spaces count as an empty name, so the save is refused with the not_empty toast.
        AccountFixture.type(rename, R.id.device_name_edit, "   ");
        rename.findViewById(R.id.save_name_btn).performClick();
        assertTrue(Hub.toasted(R.string.not_empty));

        // Unbinding the device first makes the next save fail. Counting toasts before the tap lets
        // the test wait for the new failure toast whatever its text.
        SettingsActivity.requestUnbind(iotIds[0], null);
        AccountFixture.type(rename, R.id.device_name_edit, "Gone");
        int toasts = ShadowToast.shownToastCount();
        rename.findViewById(R.id.save_name_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowToast.shownToastCount() > toasts));

        // A refused rename keeps the rename screen open and leaves the hub on the old name.
        assertFalse(rename.isFinishing());
        assertEquals(CAM, text(hub, R.id.deviceNickname));
    }

    @Test
    public void offlineRebootAndRefusedUnbindDoNotClaimSuccess() throws Exception {
        SettingsActivity hub = Hub.open(iotIds[0], CAM, "DEVICE");
        // Reboot runs offline, and unbind runs after the device was already unbound, so neither
        // may report success. The unbind error toast shows, no reboot is counted and no activity
        // is started.
        IPCManager.setOnline(iotIds[0], false);
        hub.findViewById(R.id.rebootRel).performClick();
        Hub.confirm();
        SettingsActivity.requestUnbind(iotIds[0], null);
        hub.findViewById(R.id.device_unbind_btn).performClick();
        Hub.confirm();

        assertTrue(Hub.toasted(R.string.ipc_setting_unbind_err));
        assertFalse(ShadowToast.showedToast(hub.getString(R.string.ipc_setting_reboot_success)));
        assertEquals(0, IPCManager.getRebootCount(iotIds[0]));
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }
}
