/*
 * Checks the main screen's home tab under Robolectric: the device list by home and room, the
 * weather header, and the screens reached from the home popup, the room popup and each device's
 * more menu. Each test stocks the account's devices and signs in through HomeTab. It then taps
 * rows, popups and menu entries, and compares the texts found by view id with what the homes and
 * rooms should hold. After each test the main screen is destroyed and the session and weather
 * observation are cleared.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import static com.aliyun.iot.ilop.herospeed.page.ilopmain.HomeTab.devicesIn;
import static com.aliyun.iot.ilop.herospeed.page.ilopmain.HomeTab.open;
import static com.aliyun.iot.ilop.herospeed.page.ilopmain.HomeTab.popup;
import static com.aliyun.iot.ilop.herospeed.page.ilopmain.HomeTab.started;
import static com.aliyun.iot.ilop.herospeed.page.ilopmain.HomeTab.tap;
import static com.aliyun.iot.ilop.herospeed.page.ilopmain.HomeTab.tapBeside;
import static com.aliyun.iot.ilop.herospeed.page.ilopmain.HomeTab.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloudStandIn;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.media.player.EventVideoActivity;
import com.aliyun.iot.ilop.herospeed.media.setting.SettingsActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.share.ShareQRActivity;
import com.rdsmart.bitpark.R;

import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * The two fixture cameras appear in the list under these names, so the asserts match rows by
     * them.
     */
    private static final String CAM1 = DeviceFixture.DEVICE_NAMES[0];
    private static final String CAM2 = DeviceFixture.DEVICE_NAMES[1];
    /**
     * Controller of the signed-in main screen, kept so close can pause, stop and destroy it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        // Null when a test fails before signing in.
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Closing the session and clearing the weather observation keep a signed-in state or a
        // stubbed header from leaking into the next test.
        LoginBusiness.closeSession();
        HeWeather.clearWeatherNow();
    }

    private String ungrouped() {
        // The ungrouped room's label comes from resources, so the asserts compare against this
        // string rather than a literal.
        return main.get().getString(R.string.ungrouped_devices);
    }

    private void editPopup(String text) {
        View pop = popup();
        ((EditText) pop.findViewById(R.id.edit_text)).setText(text);
        pop.findViewById(R.id.sure_text).performClick();
        // Idling lets the work that the confirm starts finish before the next tap or assert reads
        // the lists.
        AppDriver.idle();
    }

    @Test
    public void homeTabListsEveryPageOfDevicesOfTheHome() throws Exception {
        DeviceFixture.twoCameras();
        // Two fixture cameras plus fifty more, CAM0000000010 to CAM0000000059, give 52 devices;
        // all must show, so the tab has to fetch every page of the device list, not just the
        // first.
        for (int i = 10; i < 60; i++) {
            IoTCloudStandIn.addDevice("CAM00000000" + i, "pk-camera", "IPC-100", 0);
            IoTCloudStandIn.bindDevice(DeviceFixture.ACCOUNT, "CAM00000000" + i);
        }
        main = HomeTab.signIn();

        assertEquals(Arrays.asList("Home"), texts(main.get(), R.id.home_tx));
        // Only the ungrouped room exists, so every device is listed under it.
        assertEquals(Arrays.asList(ungrouped()), texts(main.get(), R.id.room_name_tx));
        List<String> devices = devicesIn(main.get(), ungrouped());
        assertEquals(52, devices.size());
        assertTrue(devices.containsAll(Arrays.asList(CAM1, CAM2, "CAM0000000059")));
    }

    @Test
    public void weatherHeaderShowsTheObservation() throws Exception {
        // Set before sign-in, so the header has this observation to show.
        HeWeather.setWeatherNow(null, "{\"status\":\"ok\",\"basic\":{\"location\":\"Hangzhou\",\"parent_city\":\"Zhejiang\","
                + "\"cnty\":\"China\"},\"update\":{\"loc\":\"2024-05-01 14:30\"},\"now\":{\"cond_code\":\"101\","
                + "\"cond_txt\":\"Cloudy\",\"tmp\":\"21\",\"hum\":\"60\",\"wind_dir\":\"NE\"}}");
        DeviceFixture.twoCameras();
        main = HomeTab.signIn();

        // The city line joins parent_city and location with no separator.
        assertEquals(Arrays.asList("ZhejiangHangzhou"), texts(main.get(), R.id.city));
        // Only the day part of update.loc is shown; the time of day is dropped.
        assertEquals(Arrays.asList("2024-05-01"), texts(main.get(), R.id.date_text));
        assertEquals(Arrays.asList("Cloudy"), texts(main.get(), R.id.weather_text));
        // The temperature gets a degree Celsius sign appended.
        assertEquals(Arrays.asList("21℃"), texts(main.get(), R.id.temperature));
        assertEquals(Arrays.asList("NE"), texts(main.get(), R.id.wind));
    }

    @Test
    public void roomsAreCreatedAndRenamedFromTheRoomPopup() throws Exception {
        DeviceFixture.twoCameras();
        main = HomeTab.signIn();

        HomeTab.createRoom(main, "Kitchen");
        main.get().findViewById(R.id.top_mamager_iv).performClick();
        // Kitchen follows the ungrouped room in the popup opened from top_mamager_iv.
        assertEquals(Arrays.asList(ungrouped(), "Kitchen"), texts(popup(), R.id.room_name_tx));
        // Tapping a named room opens RoomActivity with its name filled in.
        tap(popup(), R.id.room_name_tx, "Kitchen");
        RoomActivity room = open(RoomActivity.class);
        EditText name = room.findViewById(R.id.room_name_et);
        assertEquals("Kitchen", name.getText().toString());
        name.setText("Hall");
        room.findViewById(R.id.room_save_tx).performClick();
        // Waiting for the room screen to finish lets the rename complete before the popup is
        // opened again.
        AppDriver.waitFor(room::isFinishing);
        HomeTab.back(main);

        main.get().findViewById(R.id.top_mamager_iv).performClick();
        assertEquals(Arrays.asList(ungrouped(), "Hall"), texts(popup(), R.id.room_name_tx));
    }

    @Test
    public void homesAreManagedAndSwitched() throws Exception {
        DeviceFixture.twoCameras();
        main = HomeTab.signIn();

        // The home name opens the home popup, whose manage entry leads to FamilyManagerActivity.
        main.get().findViewById(R.id.home_tx).performClick();
        tap(popup(), R.id.home_name_tx, main.get().getString(R.string.family_manage));
        FamilyManagerActivity family = open(FamilyManagerActivity.class);
        family.findViewById(R.id.create_family_tx).performClick();
        editPopup("Office");
        family.findViewById(R.id.create_family_tx).performClick();
        editPopup("Spare");
        // Tapping a home's name opens the edit popup filled with that name, so confirming renames
        // Office to Studio.
        tap(family.getWindow().getDecorView(), R.id.family_name_tx, "Office");
        assertEquals("Office", ((EditText) popup().findViewById(R.id.edit_text)).getText().toString());
        editPopup("Studio");
        // The delete control beside Spare asks for confirmation; after it the list keeps the
        // default home and Studio, in that order.
        tapBeside(family.getWindow().getDecorView(), R.id.family_name_tx, "Spare", R.id.family_delete_tx);
        popup().findViewById(R.id.sure_text).performClick();
        assertTrue(AppDriver.waitFor(() -> Arrays.asList("Home", "Studio").equals(texts(family, R.id.family_name_tx))));
        family.finish();
        HomeTab.back(main);

        main.get().findViewById(R.id.home_tx).performClick();
        // Switching to Studio, a home with no rooms or devices, empties the device list.
        tap(popup(), R.id.home_name_tx, "Studio");
        assertEquals(Arrays.asList("Studio"), texts(main.get(), R.id.home_tx));
        assertEquals(Collections.emptyList(), texts(main.get(), R.id.device_name_tx));

        HomeTab.back(main);
        // Going back to the main screen must not reload the first home over the one picked.
        assertEquals("the chosen home stays", Arrays.asList("Studio"), texts(main.get(), R.id.home_tx));
        main.get().findViewById(R.id.home_tx).performClick();
        tap(popup(), R.id.home_name_tx, "Home");
        // Back in the first home, its devices return in fixture order under the ungrouped room.
        assertEquals(Arrays.asList(CAM1, CAM2), devicesIn(main.get(), ungrouped()));
    }

    @Test
    public void moreMenuMovesADeviceIntoAnotherRoom() throws Exception {
        DeviceFixture.twoCameras();
        main = HomeTab.signIn();
        HomeTab.createRoom(main, "Kitchen");

        // The more icon in CAM1's row opens the device menu; the move entry walks through home,
        // then room, and submits.
        tapBeside(main.get().getWindow().getDecorView(), R.id.device_name_tx, CAM1, R.id.device_more_iv);
        popup().findViewById(R.id.device_more_move).performClick();
        FamilyActivity family = open(FamilyActivity.class);
        tap(family.getWindow().getDecorView(), R.id.family_name_tx, "Home");
        RoomChooseActivity choose = open(RoomChooseActivity.class);
        tap(choose.getWindow().getDecorView(), R.id.room_name_tx, "Kitchen");
        choose.findViewById(R.id.submit_tx).performClick();
        AppDriver.waitFor(choose::isFinishing);
        HomeTab.back(main);

        // After the move, CAM1 is listed only under Kitchen.
        assertEquals(Arrays.asList(CAM2), devicesIn(main.get(), ungrouped()));
        assertEquals(Arrays.asList(CAM1), devicesIn(main.get(), "Kitchen"));
    }

    @Test
    public void moreMenuOpensSettingsCloudVideoAndShare() throws Exception {
        // Index 0 is CAM1's iotId, which each started screen must receive.
        String iotId = DeviceFixture.twoCameras()[0];
        main = HomeTab.signIn();
        View home = main.get().getWindow().getDecorView();

        // The menu is opened anew beside CAM1 before each entry.
        tapBeside(home, R.id.device_name_tx, CAM1, R.id.device_more_iv);
        popup().findViewById(R.id.device_more_setting).performClick();
        Intent settings = started();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Settings get the whole device bean under settingdevice.
        assertEquals(iotId, ((HomeBean.DeviceBean) settings.getSerializableExtra("settingdevice")).iotId);

        tapBeside(home, R.id.device_name_tx, CAM1, R.id.device_more_iv);
        popup().findViewById(R.id.device_more_cloud).performClick();
        Intent cloud = started();
        assertEquals(EventVideoActivity.class.getName(), cloud.getComponent().getClassName());
        // The cloud-video entry passes the iotId and the shown name as nickName.
        assertEquals(iotId, cloud.getStringExtra("iotId"));
        assertEquals(CAM1, cloud.getStringExtra("nickName"));

        tapBeside(home, R.id.device_name_tx, CAM1, R.id.device_more_iv);
        popup().findViewById(R.id.device_more_share).performClick();
        Intent share = started();
        assertEquals(ShareQRActivity.class.getName(), share.getComponent().getClassName());
        // Share passes a list holding just this iotId.
        assertEquals(Arrays.asList(iotId), share.getSerializableExtra("intent_device_iotids"));
    }

    @Test
    public void aNewAccountCreatesItsFirstHomeAndRoom() throws Exception {
        AccountFixture.reset();
        AccountFixture.register(DeviceFixture.ACCOUNT, DeviceFixture.PASSWORD, "CN");
        IoTCloudStandIn.reset();
        main = HomeTab.signIn();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.no_home).getVisibility());

        // With no home, the add icon leads to FamilyManagerActivity.
        main.get().findViewById(R.id.top_add_iv).performClick();
        FamilyManagerActivity family = open(FamilyManagerActivity.class);
        family.findViewById(R.id.create_family_tx).performClick();
        editPopup("Flat");
        family.finish();
        HomeTab.back(main);
        // The first home created becomes the one shown.
        assertEquals(Arrays.asList("Flat"), texts(main.get(), R.id.home_tx));

        // create_room_tx opens RoomActivity for a first room; afterwards the room list holds only
        // Bedroom.
        main.get().findViewById(R.id.create_room_tx).performClick();
        RoomActivity room = open(RoomActivity.class);
        ((EditText) room.findViewById(R.id.room_name_et)).setText("Bedroom");
        room.findViewById(R.id.room_save_tx).performClick();
        AppDriver.waitFor(room::isFinishing);
        HomeTab.back(main);
        assertEquals(Arrays.asList("Bedroom"), texts(main.get(), R.id.room_name_tx));
    }

    @Test
    public void roomRulesUngroupedIsFixedNamesAreNeededDeletedRoomsGo() throws Exception {
        DeviceFixture.twoCameras();
        main = HomeTab.signIn();
        HomeTab.createRoom(main, "Kitchen");

        main.get().findViewById(R.id.top_mamager_iv).performClick();
        // The ungrouped room can't be edited: a toast shows and no screen starts.
        tap(popup(), R.id.room_name_tx, ungrouped());
        assertEquals(main.get().getString(R.string.not_support_edit), ShadowToast.getTextOfLatestToast());
        assertNull(started());

        main.get().findViewById(R.id.top_mamager_iv).performClick();
        tap(popup(), R.id.room_name_tx, "Kitchen");
        RoomActivity room = open(RoomActivity.class);
        ((EditText) room.findViewById(R.id.room_name_et)).setText("  ");
        // A name of only spaces counts as empty, so the not_empty toast shows and the room screen
        // stays open.
        room.findViewById(R.id.room_save_tx).performClick();
        AppDriver.idle();
        assertEquals(main.get().getString(R.string.not_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(room.isFinishing());
        // Deleting goes through the confirm popup; afterwards only the ungrouped room remains.
        room.findViewById(R.id.room_delete_tx).performClick();
        popup().findViewById(R.id.sure_text).performClick();
        AppDriver.waitFor(room::isFinishing);
        HomeTab.back(main);

        main.get().findViewById(R.id.top_mamager_iv).performClick();
        assertEquals(Arrays.asList(ungrouped()), texts(popup(), R.id.room_name_tx));
    }

    @Test
    public void aHomeWithoutRoomsTakesNoDevice() throws Exception {
        DeviceFixture.twoCameras();
        main = HomeTab.signIn();

        // The default home has only its ungrouped room, since no room was created.
        tapBeside(main.get().getWindow().getDecorView(), R.id.device_name_tx, CAM1, R.id.device_more_iv);
        popup().findViewById(R.id.device_more_move).performClick();
        FamilyActivity family = open(FamilyActivity.class);
        tap(family.getWindow().getDecorView(), R.id.family_name_tx, "Home");

        // A home without a room of its own is refused with the no_room toast; nothing starts and
        // the home list stays open.
        assertEquals(main.get().getString(R.string.no_room), ShadowToast.getTextOfLatestToast());
        assertFalse(family.isFinishing());
        assertNull(started());
    }

    @Test
    public void aDeletedCurrentHomeFallsBackToTheFirst() throws Exception {
        DeviceFixture.twoCameras();
        main = HomeTab.signIn();
        main.get().findViewById(R.id.home_tx).performClick();
        tap(popup(), R.id.home_name_tx, main.get().getString(R.string.family_manage));
        FamilyManagerActivity family = open(FamilyManagerActivity.class);
        family.findViewById(R.id.create_family_tx).performClick();
        editPopup("Studio");
        // The family screen is left running, so the same instance can delete Studio below while
        // Studio is the current home.
        HomeTab.back(main);
        main.get().findViewById(R.id.home_tx).performClick();
        tap(popup(), R.id.home_name_tx, "Studio");
        assertEquals(Arrays.asList("Studio"), texts(main.get(), R.id.home_tx));

        tapBeside(family.getWindow().getDecorView(), R.id.family_name_tx, "Studio", R.id.family_delete_tx);
        popup().findViewById(R.id.sure_text).performClick();
        // Idling lets the delete finish before the screen closes.
        AppDriver.idle();
        family.finish();
        HomeTab.back(main);

        // With the current home gone, the tab falls back to the first, Home, and lists its devices
        // again.
        assertEquals(Arrays.asList("Home"), texts(main.get(), R.id.home_tx));
        assertEquals(Arrays.asList(CAM1, CAM2), devicesIn(main.get(), ungrouped()));
    }
}
