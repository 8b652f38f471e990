/*
 * Robolectric tests of adding a device by scanning a code from the main screen. The scan helper
 * grants the camera permission, queues a scan result on the router and picks the scan entry from
 * the action sheet behind the + icon. A code with a device id then opens an account popup, and its
 * submit leads to RoomChooseActivity. Binding there only finishes once cutBindWait interrupts that
 * screen's waiting thread. A share code instead binds with no popup. Tests drive a second client
 * through TwoAccounts.api to change the cloud mid-flow. The main controller field, the login
 * session and the queued scan text are shared per test and reset in close.
 */
package com.aliyun.iot.ilop.herospeed.page.device.scan;

import static com.aliyun.iot.ilop.herospeed.page.ilopmain.HomeTab.devicesIn;
import static com.aliyun.iot.ilop.herospeed.page.ilopmain.HomeTab.open;
import static com.aliyun.iot.ilop.herospeed.page.ilopmain.HomeTab.popup;
import static com.aliyun.iot.ilop.herospeed.page.ilopmain.HomeTab.tap;
import static com.aliyun.iot.ilop.herospeed.page.ilopmain.HomeTab.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloudStandIn;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.HomeTab;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.RoomChooseActivity;
import com.aliyun.iot.ilop.herospeed.page.share.ShareDeviceListActivity;
import com.aliyun.iot.ilop.herospeed.page.share.TwoAccounts;
import com.rdsmart.bitpark.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceScanPluginTest {
    private static final String NEW_CAM = "CAM0000000003";
    /**
     * JUnit makes a new instance for each test, so this is null until the test builds its main
     * screen, which is why close checks it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Ending the session and clearing the queued scan text keeps a later test from starting
        // signed in or scanning this test's text.
        LoginBusiness.closeSession();
        Router.setScanResult(null);
    }

    /** The + icon → action sheet → "scan", with the camera allowed and this text in front of it. */
    private void scan(String text) {
        // Granted before the tap so the scan action finds the camera permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Queued before the click, so the scan that the sheet entry starts returns this text;
        // close resets it to null.
        Router.setScanResult(text);
        main.get().findViewById(R.id.top_add_iv).performClick();
        // The action sheet is the latest dialog, the one the + click just showed; its entry is
        // found by the scan label's text.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0, main.get().getString(R.string.scan));
    }

    @Test
    public void scannedDeviceIsBoundIntoTheChosenRoom() throws Exception {
        DeviceFixture.twoCameras();
        IoTCloudStandIn.addDevice(NEW_CAM, "pk-camera", "IPC-100", 0);
        main = HomeTab.signIn();
        HomeTab.createRoom(main, "Kitchen");

        // A full link whose query holds the device_id marker; the popup's serial field shows only
        // the id after the marker.
        scan("https://qr.example/add?device_id=" + NEW_CAM);
        View account = popup();
        assertEquals(NEW_CAM, ((TextView) account.findViewById(R.id.serial_number)).getText().toString());
        ((EditText) account.findViewById(R.id.account)).setText("admin");
        ((EditText) account.findViewById(R.id.password)).setText("123456");
        // Meanwhile the account looks at another home elsewhere: the device still goes into the shown one.
        String flat = TwoAccounts.api("/living/home/create", "1.0.0", "name", "Flat");
        // flat holds the id returned by the create call, so this and the later device query
        // address the other home, not the shown one.
        TwoAccounts.api("/living/home/room/query", "1.0.0", "homeId", flat, "pageNo", 1, "pageSize", 20);
        account.findViewById(R.id.sure).performClick();
        RoomChooseActivity choose = open(RoomChooseActivity.class);
        // An empty device list for the other home proves the bind did not land there, even though
        // that home was the one last queried.
        assertEquals("[]", TwoAccounts.api("/living/home/device/query", "1.0.0", "homeId", flat, "pageNo", 1, "pageSize", 50));
        assertEquals(Arrays.asList("Kitchen"), texts(choose, R.id.room_name_tx));
        bindInto(choose, "Kitchen");

        // devicesIn reads the main screen's Kitchen group, so the device has to show up there
        // after HomeTab.back.
        assertEquals(Arrays.asList(NEW_CAM), devicesIn(main.get(), "Kitchen"));
    }

    @Test
    public void theMainScreenOpenedByALanguageChangeStillBindsScannedDevicesOnceTheOldOneCloses() throws Exception {
        DeviceFixture.twoCameras();
        IoTCloudStandIn.addDevice(NEW_CAM, "pk-camera", "IPC-100", 0);
        ActivityController<MainActivity> old = HomeTab.signIn();
        // The language screen is opened from the old main screen, and its first row is picked,
        // which starts a new main screen.
        Activity language = TwoAccounts.tapOpens(old.get().findViewById(R.id.languageRel));
        TwoAccounts.row(language.findViewById(R.id.recyclerView), 0).findViewById(R.id.language_layout).performClick();
        // The new main screen is built from the intent the language change started, and only
        // afterwards is the old one destroyed; the scan below must work on the survivor.
        main = Robolectric.buildActivity(MainActivity.class, HomeTab.started()).setup();
        old.pause().stop().destroy();
        // Lets work posted during the old screen's teardown run before the room is created.
        AppDriver.idle();
        HomeTab.createRoom(main, "Kitchen");

        // Bare marker text with no link in front is accepted too.
        scan("device_id=" + NEW_CAM);
        account("admin", "123456");
        RoomChooseActivity choose = open(RoomChooseActivity.class);
        bindInto(choose, "Kitchen");
        assertEquals(Arrays.asList(NEW_CAM), devicesIn(main.get(), "Kitchen"));
    }

    @Test
    public void aMoveIntoARoomDeletedMeanwhileIsReported() throws Exception {
        DeviceFixture.twoCameras();
        IoTCloudStandIn.addDevice(NEW_CAM, "pk-camera", "IPC-100", 0);
        main = HomeTab.signIn();
        HomeTab.createRoom(main, "Kitchen");
        scan("device_id=" + NEW_CAM);
        account("admin", "123456");
        RoomChooseActivity choose = open(RoomChooseActivity.class);
        // Picks and submits by hand rather than through bindInto, so that the room can be deleted
        // before the bind wait is cut.
        tap(choose.getWindow().getDecorView(), R.id.room_name_tx, "Kitchen");
        choose.findViewById(R.id.submit_tx).performClick();
        // Another phone of the account deletes the room before the bind moves the device into it.
        String homeId = new JSONArray(TwoAccounts.api("/living/home/query", "1.0.0", "pageNo", 1, "pageSize", 20)).getJSONObject(0).getString("homeId");
        String roomId = new JSONArray(TwoAccounts.api("/living/home/room/query", "1.0.0", "homeId", homeId, "pageNo", 1, "pageSize", 20)).getJSONObject(0).getString("roomId");
        TwoAccounts.api("/living/home/room/delete", "1.0.0", "homeId", homeId, "roomId", roomId);
        // Cutting the wait only after the delete makes the move run against a room that no longer
        // exists.
        cutBindWait();
        assertTrue(AppDriver.waitFor(() -> "no such room".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Picks the room, submits, and comes back to the main screen once the bind is done. */
    private void bindInto(RoomChooseActivity choose, String room) {
        tap(choose.getWindow().getDecorView(), R.id.room_name_tx, room);
        choose.findViewById(R.id.submit_tx).performClick();
        cutBindWait();
        // Waits for the choose screen to finish before returning to main, because the main screen
        // is then read for the bound device.
        AppDriver.waitFor(choose::isFinishing);
        HomeTab.back(main);
    }

    /**
     * RoomChooseActivity gives a device just bound 10 s to settle in the cloud before it asks the
     * own server for its iot id; the stand-ins bind at once, so the test cuts that wait short (the
     * activity goes ahead when its wait is interrupted).
     */
    private static void cutBindWait() {
        // A one-element array, so that the polling lambda can store the thread it finds.
        Thread[] sleeper = new Thread[1];
        // Polls every live thread's stack until one has a frame in a nested or anonymous class of
        // RoomChooseActivity while the thread is in TIMED_WAITING; if several match, the last one
        // seen is kept.
        AppDriver.waitFor(() -> {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : t.getValue()) {
                    if (frame.getClassName().startsWith(RoomChooseActivity.class.getName() + "$")
                            && t.getKey().getState() == Thread.State.TIMED_WAITING) {
                        sleeper[0] = t.getKey();
                    }
                }
            }
            return sleeper[0] != null;
        });
        // If waitFor returns without a match, sleeper[0] is still null and this throws
        // NullPointerException, which fails the test.
        sleeper[0].interrupt();
    }

    /** Another account's phone asks the cloud for a share code of its device. */
    private static String shareCode(String account, String iotId) {
        // Signs in as the other account only for this request; the session is closed again before
        // the caller signs in its own account.
        LoginBusiness.openSession(account);
        // Stays null until a callback runs; failure stores an empty string, so the wait below ends
        // either way.
        String[] key = new String[1];
        Map<String, Object> params = new HashMap<>();
        params.put("iotIdList", Collections.singletonList(iotId));
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/generateShareQrCode", "1.0.2", params, new NetCall() {
            @Override
            public String success(String data) {
                // Pulls the qrKey value out of the reply text, for example {"a":1,"qrKey":"abc"}
                // gives abc; a reply with no qrKey is returned unchanged.
                key[0] = data.replaceAll(".*\"qrKey\":\"([^\"]*)\".*", "$1");
                return data;
            }

            @Override
            public void failed(String error) {
                key[0] = "";
            }
        });
        AppDriver.waitFor(() -> key[0] != null);
        LoginBusiness.closeSession();
        return key[0];
    }

    @Test
    public void shareCodeOfAnotherAccountBindsTheSharedDevice() throws Exception {
        DeviceFixture.twoCameras();
        IoTCloudStandIn.addDevice("CAM0000000007", "pk-camera", "IPC-100", 0);
        // The device is first bound to the other account, and the value bindDevice returns is used
        // as the iot id in the share request.
        String key = shareCode("friend@example.com", IoTCloudStandIn.bindDevice("friend@example.com", "CAM0000000007"));
        main = HomeTab.signIn();

        // A share key needs no account popup: the scan binds at once, and the success toast and
        // the shared-device list show the result.
        scan(key);
        assertEquals(main.get().getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
        ShareDeviceListActivity shared = open(ShareDeviceListActivity.class);
        assertEquals(Arrays.asList("CAM0000000007"), texts(shared, R.id.device_name_tx));
    }

    /**
     * Fills and submits the latest popup, then idles so the reply to the submit is handled before
     * the test checks toasts or started screens.
     */
    private static void account(String user, String password) {
        View pop = popup();
        ((EditText) pop.findViewById(R.id.account)).setText(user);
        ((EditText) pop.findViewById(R.id.password)).setText(password);
        pop.findViewById(R.id.sure).performClick();
        AppDriver.idle();
    }

    @Test
    public void aCodeEndingAtTheDeviceIdMarkerIsInvalid() throws Exception {
        DeviceFixture.twoCameras();
        main = HomeTab.signIn();

        // Text that ends right at the marker has no id and is rejected, and no screen is started.
        scan("https://qr.example/add?device_id=");
        assertEquals(main.get().getString(R.string.scan_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(HomeTab.started());
    }

    @Test
    public void scanRulesOtherTextEmptyPasswordUnknownDeviceLongId() throws Exception {
        DeviceFixture.twoCameras();
        IoTCloudStandIn.addDevice(NEW_CAM, "pk-camera", "IPC-100", 0);
        main = HomeTab.signIn();

        // A link without the device_id marker is rejected the same way.
        scan("https://example.com/just-a-link");
        assertEquals(main.get().getString(R.string.scan_invalid), ShadowToast.getTextOfLatestToast());

        scan("device_id=CAM0000000099");
        // A password of one space counts as empty: a toast is shown and the popup stays open for
        // another try.
        account("admin", " ");
        assertEquals(main.get().getString(R.string.account_pwd_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        account("admin", "123456");
        assertEquals("No such device", ShadowToast.getTextOfLatestToast());
        assertNull(HomeTab.started());

        // The popup shows the whole scanned text, but the bind intent carries only the serial
        // without the appended suffix.
        scan("device_id=" + NEW_CAM + "-2024-A");
        assertEquals(NEW_CAM + "-2024-A", ((TextView) popup().findViewById(R.id.serial_number)).getText().toString());
        account("admin", "123456");
        Intent bind = HomeTab.started().getParcelableExtra("intent_intent_bind_room");
        assertEquals(NEW_CAM, bind.getStringExtra("deviceId"));
    }
}
