/*
 * Drives the account tab of the main screen through whole user flows: each test starts from two
 * cameras and a signed-in main screen, taps a row, and follows the screen it opens. Results are
 * then read back from the tab itself, from the opened screens, from toasts and dialogs, or from
 * the cloud's logged responses. Screens opened from the tab finish on their own, and
 * `TwoAccounts.comeBack` returns to the tab so it shows the new state. The firmware test runs an
 * upgrade to its end by moving the main looper's clock forward while it polls.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloudStandIn;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.media.dialog.SnapshotPreviewDialog;
import com.aliyun.iot.ilop.herospeed.media.setting.GestureLockActivity;
import com.aliyun.iot.ilop.herospeed.media.setting.SettingsActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.about.AboutActivity;
import com.aliyun.iot.ilop.herospeed.page.gallary.LocalImageActivity;
import com.aliyun.iot.ilop.herospeed.page.language.LanguageActivtiy;
import com.aliyun.iot.ilop.herospeed.page.login3rd.HSLoginActivity;
import com.aliyun.iot.ilop.herospeed.page.ota.OTAActivity;
import com.aliyun.iot.ilop.herospeed.page.ota.bean.OTADeviceSimpleInfo;
import com.aliyun.iot.ilop.herospeed.page.share.TwoAccounts;
import com.aliyun.iot.ilop.herospeed.utils.FileUtils;
import com.rdsmart.bitpark.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTabFragmentTest {
    /**
     * The signed-in main screen that every test starts from; the language test replaces it with
     * each restarted copy.
     */
    private MainActivity main;
    /**
     * Ids of the two cameras `DeviceFixture.twoCameras` sets up; the firmware test publishes an
     * upgrade for the first one.
     */
    private String[] iotIds;

    @Before
    public void signIn() throws Exception {
        iotIds = DeviceFixture.twoCameras();
        main = DeviceFixture.signIn();
    }

    /**
     * Reads a text view's current text; this throws ClassCastException if the id is not a
     * TextView.
     */
    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theHeaderShowsTheSignedInUserAndOpensTheUserScreen() throws Exception {
        // No nickname was set, so the nickname line and the account line both show the account
        // name.
        assertEquals(DeviceFixture.ACCOUNT, text(main, R.id.nickname));
        assertEquals(DeviceFixture.ACCOUNT, text(main, R.id.account));
        // While signed in, tapping the header opens the user screen, not the login screen.
        Activity user = TwoAccounts.tapOpens(main.findViewById(R.id.title));
        assertEquals(UserInfoActivity.class, user.getClass());
        assertEquals(DeviceFixture.ACCOUNT, text(user, R.id.email_txt));
    }

    @Test
    public void theDeviceCountsAreThoseTheHomeTabLoaded() {
        // Both cameras come from the fixture, and both count as online.
        assertEquals("2", text(main, R.id.deviceTotal));
        assertEquals("2", text(main, R.id.deviceOnline));
    }

    @Test
    public void theGestureLockIsSetWithACodeTypedTwiceAndTurnedOffWithIt() throws Exception {
        // With no lock set, the row opens the screen in its setting mode, and `to_main` is false,
        // so finishing leaves the user on the tab.
        Activity lock = TwoAccounts.tapOpens(main.findViewById(R.id.gesture_lock));
        assertEquals(GestureLockActivity.LOCK_SET, lock.getIntent().getIntExtra("lock_type", 0));
        assertFalse(lock.getIntent().getBooleanExtra("to_main", true));
        enterCode(lock, "2580");
        enterCode(lock, "2580");
        // The same code entered twice sets the lock and closes the screen at once.
        assertTrue(lock.isFinishing());
        TwoAccounts.comeBack(main);
        assertEquals(main.getString(R.string.gs_open), text(main, R.id.ges_status));

        Activity check = TwoAccounts.tapOpens(main.findViewById(R.id.gesture_lock));
        // Once a lock is set, the same row opens the closing mode, and one correct entry turns the
        // lock off.
        assertEquals(GestureLockActivity.LOCK_CLOSE, check.getIntent().getIntExtra("lock_type", 0));
        enterCode(check, "2580");
        assertTrue(check.isFinishing());
        TwoAccounts.comeBack(main);
        assertEquals(main.getString(R.string.gs_def_close), text(main, R.id.ges_status));
    }

    /**
     * Types the code, then confirms it; each call counts as one entry on the lock screen.
     */
    private void enterCode(Activity lock, String code) {
        AccountFixture.type(lock, R.id.gesture_code_et, code);
        lock.findViewById(R.id.gesture_sure_tx).performClick();
    }

    @Test
    public void aShortMismatchedOrWrongLockCodeIsRefused() throws Exception {
        Activity lock = TwoAccounts.tapOpens(main.findViewById(R.id.gesture_lock));
        // A two-digit code is refused with the hint toast before any match is checked.
        enterCode(lock, "12");
        assertEquals(lock.getString(R.string.gesture_set_hint), ShadowToast.getTextOfLatestToast());
        enterCode(lock, "1234");
        enterCode(lock, "4321");
        assertEquals(lock.getString(R.string.gesture_mismatch), ShadowToast.getTextOfLatestToast());
        // A mismatched pair does not finish the screen, and a new matching pair is then accepted.
        assertFalse(lock.isFinishing());
        enterCode(lock, "4321");
        enterCode(lock, "4321");
        assertTrue(lock.isFinishing());

        Activity check = TwoAccounts.tapOpens(main.findViewById(R.id.gesture_lock));
        enterCode(check, "1234");
        // A wrong code on the closing screen shows the password error and leaves the lock on, as
        // the status line shows afterwards.
        assertEquals(check.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        TwoAccounts.comeBack(main);
        assertEquals(main.getString(R.string.gs_open), text(main, R.id.ges_status));
    }

    @Test
    public void pickingALanguageRestartsTheMainScreenShowingIt() throws Exception {
        // Expected labels come from the same language array, indexed by row position.
        String[] names = main.getResources().getStringArray(R.array.language_arrays);
        Activity screen = main;
        // Row 0 is expected to read as the string `auto`, not `names[0]`; for example, position 2
        // must show `names[2]`. Each pick finishes both the language screen and the current main
        // screen, so the next round taps the restarted main screen.
        for (int position : new int[]{2, 1, 3, 0}) {
            Activity language = TwoAccounts.tapOpens(screen.findViewById(R.id.languageRel));
            assertEquals(LanguageActivtiy.class, language.getClass());
            TwoAccounts.row(language.findViewById(R.id.recyclerView), position).findViewById(R.id.language_layout).performClick();
            assertTrue(language.isFinishing());
            assertTrue(screen.isFinishing());
            screen = TwoAccounts.next();
            assertEquals(MainActivity.class, screen.getClass());
            assertEquals(position == 0 ? main.getString(R.string.auto) : names[position], text(screen, R.id.currentLanguage));
        }
    }

    @Test
    public void aPublishedUpgradeRunsToItsEndFromTheFirmwareRowAndTheSettingsBadgeGoes() throws Exception {
        // The upgrade is published for the first camera only, moving it from V5.2.1 to V5.3.0, so
        // the upgrade list holds exactly one device.
        IoTCloudStandIn.addFirmwareUpgrade(iotIds[0], "V5.2.1", "V5.3.0");
        Activity settings = settingsOf(iotIds[0]);
        // While an upgrade is pending, the settings screen's upgrade icon is the unread badge.
        assertEquals(R.drawable.ic_hs_message_no_read, badge(settings));
        Activity fromSettings = TwoAccounts.tapOpens(settings.findViewById(R.id.hdupdateRel));
        // The firmware row in settings opens the OTA screen for the same device, passed as the
        // `KEY_DEVICE` parcelable.
        assertEquals(iotIds[0], ((OTADeviceSimpleInfo) fromSettings.getIntent().getParcelableExtra(OTAActivity.KEY_DEVICE)).iotId);

        Activity list = TwoAccounts.tapOpens(main.findViewById(R.id.deviceUpgrade));
        RecyclerView devices = list.findViewById(R.id.ota_list_recycle);
        // The list's adapter is set only after its query answers, so the test waits for it before
        // counting rows.
        assertTrue(AppDriver.waitFor(() -> devices.getAdapter() != null));
        assertEquals(1, devices.getAdapter().getItemCount());
        Activity ota = TwoAccounts.tapOpens(TwoAccounts.row(devices, 0));
        assertEquals(OTAActivity.class, ota.getClass());
        assertTrue(AppDriver.waitFor(() -> ota.findViewById(R.id.ota_upgrade_btn).isEnabled()));
        assertEquals(ota.getString(R.string.ota_new_version, "V5.3.0"), text(ota, R.id.ota_new_version));
        ota.findViewById(R.id.ota_upgrade_btn).performClick();
        ProgressBar bar = ota.findViewById(R.id.ota_progress);
        // Each poll moves the main looper one second ahead, so posted progress updates run until
        // the bar reaches 100.
        assertTrue(AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return bar.getProgress() == 100;
        }));
        assertEquals(ota.getString(R.string.ota_current_version, "V5.3.0"), text(ota, R.id.ota_current_version));

        // A fresh settings screen is built to read the state after the upgrade: the badge is gone
        // and the version shows V5.3.0.
        Activity upgraded = settingsOf(iotIds[0]);
        assertEquals(R.drawable.hs_device_setting_right, badge(upgraded));
        assertTrue(AppDriver.waitFor(() -> "V5.3.0".equals(text(upgraded, R.id.versionDetail))));
        TwoAccounts.comeBack(list);
        // Back on the upgrade list, it reloads and shows its empty view.
        assertTrue(AppDriver.waitFor(() -> list.findViewById(R.id.ota_list_empty).isShown()));
    }

    /**
     * Opens SettingsActivity directly with the `settingdevice` extra, using the home tab's device
     * bean for this iotId. `get()` throws NoSuchElementException if the home tab holds no such
     * device.
     */
    private Activity settingsOf(String iotId) throws Exception {
        HomeBean.DeviceBean device = TwoAccounts.homeDevices().stream().filter(d -> d.iotId.equals(iotId)).findFirst().get();
        Intent open = new Intent(main, SettingsActivity.class).putExtra("settingdevice", device);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        AppDriver.idle();
        return settings;
    }

    /**
     * Returns the drawable resource the upgrade icon was created from, so the tests can compare it
     * with `R.drawable` ids.
     */
    private static int badge(Activity settings) {
        return shadowOf(((ImageView) settings.findViewById(R.id.upgradeImg)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void clearingMessagesAsksFirstThenDeletesThemInTheCloud() {
        // The row first shows a confirmation dialog; nothing is deleted until its positive button
        // is pressed.
        main.findViewById(R.id.noticeRel).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion is confirmed by the logged response for the message-delete path under the
        // `LongSeHttp` tag.
        assertTrue(AppDriver.waitFor(() -> ShadowLog.getLogsForTag("LongSeHttp").stream()
                .anyMatch(log -> log.msg.startsWith("response:/message/center/record/delete"))));
    }

    @Test
    public void switchingAccountSignsOutThenTheHeaderSignsInAnotherAccount() throws Exception {
        main.findViewById(R.id.changeAccountRel).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(DeviceFixture.ACCOUNT, ((TextView) menu.findViewById(R.id.menu_name_textview)).getText().toString());
        // Logging out from the menu signs out at once and dismisses the menu.
        menu.findViewById(R.id.menu_logout_textview).performClick();
        assertFalse(LoginBusiness.isLogin());
        assertFalse(menu.isShowing());
        TwoAccounts.comeBack(main);
        // Once signed out, the tab shows its default login header in place of the user block.
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginDefault).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.userLin).getVisibility());

        // A second account is registered in region CN so that the header's login screen can sign
        // it in.
        AccountFixture.register(TwoAccounts.FRIEND, DeviceFixture.PASSWORD, "CN");
        Activity login = TwoAccounts.tapOpens(main.findViewById(R.id.title));
        assertEquals(HSLoginActivity.class, login.getClass());
        AccountFixture.type(login, R.id.account, TwoAccounts.FRIEND);
        AccountFixture.type(login, R.id.password, DeviceFixture.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // The tab picks up the new account after the login screen closes, so the test waits for
        // the nickname to change.
        assertTrue(AppDriver.waitFor(() -> TwoAccounts.FRIEND.equals(text(main, R.id.nickname))));
        assertEquals(View.VISIBLE, main.findViewById(R.id.userLin).getVisibility());
    }

    @Test
    public void theAccountMenuNamesTheAccountSignedInNow() throws Exception {
        // The first menu is used to sign out; the row is then tapped again while signed out, and
        // that menu is cancelled.
        main.findViewById(R.id.changeAccountRel).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.menu_logout_textview).performClick();
        main.findViewById(R.id.changeAccountRel).performClick();
        menu.findViewById(R.id.menu_cancel_textview).performClick();

        AccountFixture.register(TwoAccounts.FRIEND, DeviceFixture.PASSWORD, "CN");
        Activity login = TwoAccounts.tapOpens(main.findViewById(R.id.title));
        AccountFixture.type(login, R.id.account, TwoAccounts.FRIEND);
        AccountFixture.type(login, R.id.password, DeviceFixture.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> TwoAccounts.FRIEND.equals(text(main, R.id.nickname))));
        main.findViewById(R.id.changeAccountRel).performClick();
        // The menu reference from the first tap is read again, so this expects the tab to show the
        // same dialog object each time, now naming the friend's account.
        assertEquals(TwoAccounts.FRIEND, ((TextView) menu.findViewById(R.id.menu_name_textview)).getText().toString());
    }

    @Test
    public void theGalleryListsTheSnapshotsAndRecordingsThePlayerSaved() throws Exception {
        // One small frame is saved both as a gallery snapshot and as the thumbnail for the
        // `Door-1` recording.
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        SnapshotPreviewDialog.saveImageToGallery(main, frame);
        SnapshotPreviewDialog.saveVideoImg(main, frame, "Door-1");
        File recording = new File(FileUtils.getSDPath(main, "/ivs/hsiot/gallary/"), "Door-1.mp4");
        // An empty `Door-1.mp4` is created with its modified time a minute in the future. Both
        // calls must succeed, and `createNewFile` fails if the file already exists.
        assertTrue(recording.createNewFile() && recording.setLastModified(System.currentTimeMillis() + 60_000));

        Activity gallery = TwoAccounts.tapOpens(main.findViewById(R.id.galleryRel));
        assertEquals(LocalImageActivity.class, gallery.getClass());
        RecyclerView list = gallery.findViewById(R.id.gallery_recycle);
        // Two entries are expected, and row 0 is the recording, named `Door-1` with the recording
        // info prefix.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Door-1", ((TextView) TwoAccounts.row(list, 0).findViewById(R.id.gallery_name_tx)).getText().toString());
        assertTrue(((TextView) TwoAccounts.row(list, 0).findViewById(R.id.gallery_info_tx)).getText().toString()
                .startsWith(main.getString(R.string.gallery_recording)));
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() throws Exception {
        Activity about = TwoAccounts.tapOpens(main.findViewById(R.id.aboutRel));
        assertEquals(AboutActivity.class, about.getClass());
        assertEquals(main.getString(R.string.app_name), text(about, R.id.about_app_name));
        // The version string is the app's build version as the about screen formats it.
        assertEquals("Version 1.0.0", text(about, R.id.about_version));
    }
}
