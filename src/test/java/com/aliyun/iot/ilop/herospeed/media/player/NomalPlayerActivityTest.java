/*
 * Robolectric tests of the live player screen, each starting from LiveView.open() on the first
 * fixture camera. The tests drive the screen with clicks, synthetic touches and popups. They then
 * check tile status and stream, view visibility, the resources that button images were created
 * from, files written under the gallery path, and values that IPCManager reports for the device.
 * Results that arrive asynchronously are awaited with AppDriver.waitFor, and several steps idle
 * the main looper first so that queued UI work has run.
 */
package com.aliyun.iot.ilop.herospeed.media.player;

import static com.aliyun.iot.ilop.herospeed.media.player.LiveView.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.media.dialog.SnapshotPreviewDialog;
import com.aliyun.iot.ilop.herospeed.utils.FileUtils;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NomalPlayerActivityTest {

    @Test
    public void tilesPlayTheChosenCamerasStopWhileAwayAndPlayAgainOnReturn() throws Exception {
        // The controller is kept so that the activity lifecycle can be driven further down.
        ActivityController<NomalPlayerActivity> screen = LiveView.open();
        NomalPlayerActivity player = screen.get();
        assertEquals(DeviceFixture.DEVICE_NAMES[0], LiveView.title(player));

        // After chooseBoth, window 0 holds the first seeded id and window 1 the second, in popup
        // order.
        LiveView.chooseBoth(player);
        for (int i = 0; i < 2; i++) {
            assertEquals(3, tile(player, i).getPlayerStatus());
            assertEquals(LiveView.iotIds[i], tile(player, i).getDeviceBean().iotId);
        }
        // With four tiles per page, two cameras fit on one page, so the counter reads 1/1.
        assertEquals("1/1", ((TextView) player.findViewById(R.id.currentpage)).getText().toString());

        // Pausing and stopping must bring both tiles to status 1; restarting and resuming must
        // bring both back to status 3.
        screen.pause().stop();
        assertTrue(AppDriver.waitFor(() -> tile(player, 0).getPlayerStatus() == 1 && tile(player, 1).getPlayerStatus() == 1));
        screen.restart().resume();
        assertTrue(AppDriver.waitFor(() -> tile(player, 0).getPlayerStatus() == 3 && tile(player, 1).getPlayerStatus() == 3));
    }

    @Test
    public void doubleTapShowsOneTileAndAnEdgeFlingPagesToTheOtherCamera() throws Exception {
        NomalPlayerActivity player = LiveView.open().get();
        LiveView.chooseBoth(player);
        TextView page = player.findViewById(R.id.currentpage);

        // A double tap switches to one tile per page: the counter becomes 1/2, window 1's
        // container is hidden, and its tile drops to status 1.
        LiveView.doubleTap(tile(player, 0).getZoomableTextureView());
        assertEquals("1/2", page.getText().toString());
        assertEquals(View.GONE, player.findViewById(R.id.playerTwoLin).getVisibility());
        assertTrue(AppDriver.waitFor(() -> tile(player, 1).getPlayerStatus() == 1));

        // Thread.sleep waits in real time, which the paused Robolectric looper clock does not
        // count; every page fling in these tests is preceded by this same 1.6 s pause.
        Thread.sleep(1600);
        // A leftward fling from x 300 to 50 must turn to page 2, where window 1 plays, the title
        // names the second camera and only its container is shown.
        LiveView.fling(tile(player, 0).getZoomableTextureView(), 300, -250);
        assertTrue(AppDriver.waitFor(() -> tile(player, 1).getPlayerStatus() == 3));
        assertEquals("2/2", page.getText().toString());
        assertEquals(DeviceFixture.DEVICE_NAMES[1], LiveView.title(player));
        assertEquals(View.VISIBLE, player.findViewById(R.id.playerTwoLin).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.playerOneLin).getVisibility());

        // A double tap on the shown tile returns to the grid on page 1/1, and window 0 plays
        // again.
        LiveView.doubleTap(tile(player, 1).getZoomableTextureView());
        assertEquals("1/1", page.getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.playerOneLin).getVisibility());
        assertTrue(AppDriver.waitFor(() -> tile(player, 0).getPlayerStatus() == 3));
    }

    @Test
    public void soundTogglesAndAnotherQualityIsSetOnTheDevice() throws Exception {
        NomalPlayerActivity player = LiveView.open().get();
        // A single tap must make top_operate visible before its buttons are clicked.
        LiveView.tap(tile(player, 0).getZoomableTextureView());
        assertEquals(View.VISIBLE, player.findViewById(R.id.top_operate).getVisibility());
        ImageView sound = player.findViewById(R.id.voiceSetting);
        sound.performClick();
        assertTrue(tile(player, 0).isSound());
        // getCreatedFromResId gives the drawable resource the button's image was loaded from.
        assertEquals(R.drawable.hs_player_audio_open, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertFalse(tile(player, 0).isSound());

        ImageView quality = player.findViewById(R.id.streamSelect);
        quality.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first camera was seeded with streamVideoSupport 1, and the fluent option must be
        // enabled for it.
        assertTrue(popup.findViewById(R.id.pop_fluent).isEnabled());
        // Picking pop_bd must set the tile's stream to 1 and write StreamVideoQuality 1 to the
        // device, replacing the 0 that open() seeded.
        popup.findViewById(R.id.pop_bd).performClick();
        assertTrue(AppDriver.waitFor(() -> tile(player, 0).getCurrentStream() == 1));
        assertEquals(1, IPCManager.getProperty(LiveView.iotIds[0], "StreamVideoQuality"));
        AppDriver.idle();
        // After idling, the quality button must show the clarity_sd image.
        assertEquals(R.drawable.hs_player_operation_clarity_sd, shadowOf(quality.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void snapshotIsPreviewedAndSavedToTheGallery() throws Exception {
        NomalPlayerActivity player = LiveView.open().get();
        player.findViewById(R.id.captureBtn).performClick();
        // The capture click must open a showing SnapshotPreviewDialog titled with the first
        // camera's name.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof SnapshotPreviewDialog && preview.isShowing());
        assertEquals(DeviceFixture.DEVICE_NAMES[0], ((TextView) preview.findViewById(R.id.deviceTitle)).getText().toString());

        preview.findViewById(R.id.save_btn).performClick();
        // Exactly one file is expected in the gallery folder, so it has to be empty when the test
        // starts.
        File[] saved = new File(FileUtils.getSDPath(player, "/ivs/hsiot/gallary/")).listFiles();
        assertEquals(1, saved.length);
        // The saved name must start with the device name and a hyphen, the file must not be empty,
        // and saving must close the preview.
        assertTrue(saved[0].getName().startsWith(DeviceFixture.DEVICE_NAMES[0] + "-") && saved[0].length() > 0);
        assertFalse(preview.isShowing());
    }

    @Test
    public void recordingWritesAVideoFileAndShowsWhereItIs() throws Exception {
        NomalPlayerActivity player = LiveView.open().get();
        // Two clicks start and then stop recording; stopping must leave one non-empty .mp4 file
        // and an alert whose message ends with that file's absolute path.
        player.findViewById(R.id.recordBtn).performClick();
        assertTrue(tile(player, 0).isRecord());
        player.findViewById(R.id.recordBtn).performClick();
        assertFalse(tile(player, 0).isRecord());

        File[] videos = new File(FileUtils.getSDPath(player, "/ivs/hsiot/gallary/")).listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4") && videos[0].length() > 0);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message.endsWith(videos[0].getAbsolutePath()));
    }

    @Test
    public void talkOpensAnIntercomWithTheSelectedCameraAndClosesIt() throws Exception {
        NomalPlayerActivity player = LiveView.open().get();
        View talk = player.findViewById(R.id.talkBtn);
        // The talk button must be clickable for the first camera, which was seeded with
        // voiceIntercomSupport 1.
        assertTrue(talk.isClickable());
        talk.performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.talkLin).getVisibility());

        // The first talkImg click starts the intercom and must also turn the tile's sound on; the
        // second click must end it, checked without a wait.
        player.findViewById(R.id.talkImg).performClick();
        assertTrue(AppDriver.waitFor(() -> tile(player, 0).isLiveIntercom()));
        assertTrue(tile(player, 0).isSound());
        player.findViewById(R.id.talkImg).performClick();
        assertFalse(tile(player, 0).isLiveIntercom());
    }

    @Test
    public void joystickTurnsTheCameraUntilReleasedAndAuto3DIsSwitchedOn() throws Exception {
        NomalPlayerActivity player = LiveView.open().get();
        LiveView.openPtz(player);
        View rocker = player.findViewById(R.id.rocker_view);
        long t = SystemClock.uptimeMillis();
        // A press 2 px inside the rocker's right edge at half height must set the camera's PTZ
        // motion to 7 at once, and release must set it back to 0.
        LiveView.touch(rocker, MotionEvent.ACTION_DOWN, t, rocker.getWidth() - 2, rocker.getHeight() / 2f);
        assertEquals(7, IPCManager.getPtzMotion(LiveView.iotIds[0]));
        LiveView.touch(rocker, MotionEvent.ACTION_UP, t + 100, rocker.getWidth() - 2, rocker.getHeight() / 2f);
        assertEquals(0, IPCManager.getPtzMotion(LiveView.iotIds[0]));

        // open() seeded auto3DStatus 0; after the click, autao3DImageView must switch to the
        // selected icon.
        player.findViewById(R.id.auto3DLin).performClick();
        ImageView auto3D = player.findViewById(R.id.autao3DImageView);
        assertTrue(AppDriver.waitFor(() -> shadowOf(auto3D.getDrawable()).getCreatedFromResId() == R.drawable.buttom_zidong3d_3x_select));
    }

    @Test
    public void presetsAreSetCalledRenamedAndCleared() throws Exception {
        NomalPlayerActivity player = LiveView.open().get();
        String camera = LiveView.iotIds[0];
        // Preset 1 is seeded as Gate and preset 2 with an empty name, and the list must show two
        // rows.
        IPCManager.seedPreset(camera, 1, "Gate", 1);
        IPCManager.seedPreset(camera, 2, "", 0);
        LiveView.openPtz(player);
        player.findViewById(R.id.ptzSelect).performClick();
        RecyclerView list = player.findViewById(R.id.preset_recyclerview);
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 2));

        // Row 1 is the unnamed preset, which offers edt_preset_item; after naming it Door,
        // autoRefresh reloads the list so the new name can appear.
        list.getChildAt(1).findViewById(R.id.edt_preset_item).performClick();
        LiveView.name("Door");
        AppDriver.idle();
        ((SmartRefreshLayout) player.findViewById(R.id.preset_refreshLayout)).autoRefresh();
        assertTrue(AppDriver.waitFor(() -> LiveView.row(list, "Door") != null));

        // Clicking the Gate row must be answered with the operate_success toast.
        LiveView.row(list, "Gate").performClick();
        assertTrue(AppDriver.waitFor(() -> player.getString(R.string.operate_success).equals(ShadowToast.getTextOfLatestToast())));

        // edt_preset on a named row renames that preset, here from Door to Back door.
        LiveView.row(list, "Door").findViewById(R.id.edt_preset).performClick();
        LiveView.name("Back door");
        assertTrue(AppDriver.waitFor(() -> LiveView.row(list, "Back door") != null));

        // After Gate is deleted, the first row must again show edt_preset_item, the view the
        // unnamed row offered earlier.
        LiveView.row(list, "Gate").findViewById(R.id.del_preset).performClick();
        assertTrue(AppDriver.waitFor(() -> LiveView.row(list, "Gate") == null));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.edt_preset_item).getVisibility());
    }

    @Test
    public void aCruiseLineGetsPresetsThenStartsAndStops() throws Exception {
        NomalPlayerActivity player = LiveView.open().get();
        String camera = LiveView.iotIds[0];
        IPCManager.seedPreset(camera, 1, "Gate", 1);
        IPCManager.seedPreset(camera, 2, "Door", 1);
        IPCManager.seedCruise(camera, 1, "Tour");
        // Two named presets and the cruise line Tour are seeded before the cruise tab opens.
        RecyclerView cruises = LiveView.openCruises(player, "Tour");

        // editCurise is clicked before adding presets and again after both are checked; the line
        // must then be visible with Gate first and Door after it.
        LiveView.row(cruises, "Tour").performClick();
        player.findViewById(R.id.editCurise).performClick();
        player.findViewById(R.id.curiseAddPreset).performClick();
        RecyclerView all = player.findViewById(R.id.curiseForAllRecyclerView);
        assertTrue(AppDriver.waitFor(() -> all.getChildCount() == 2));
        ((CheckBox) LiveView.row(all, "Gate").findViewById(R.id.showCheckBox)).setChecked(true);
        ((CheckBox) LiveView.row(all, "Door").findViewById(R.id.showCheckBox)).setChecked(true);
        player.findViewById(R.id.editCurise).performClick();
        ListView line = player.findViewById(R.id.curiseForPresetRecyclerview);
        assertTrue(AppDriver.waitFor(() -> line.getVisibility() == View.VISIBLE && LiveView.row(line, "Door") != null));
        assertEquals("Gate", ((TextView) line.getChildAt(0).findViewById(R.id.presetName)).getText().toString());

        // Closing the line view must bring back curiseLin; Tour's play icon must then set the
        // camera's cruising value to 1, and stopCurise must set it back to 0.
        player.findViewById(R.id.curiseForPresetClose).performClick();
        assertTrue(AppDriver.waitFor(() -> player.findViewById(R.id.curiseLin).getVisibility() == View.VISIBLE));
        AppDriver.idle();
        LiveView.row(cruises, "Tour").findViewById(R.id.presetIcon).performClick();
        assertTrue(AppDriver.waitFor(() -> IPCManager.getCruising(camera) == 1));
        player.findViewById(R.id.stopCurise).performClick();
        assertTrue(AppDriver.waitFor(() -> IPCManager.getCruising(camera) == 0));
    }

    @Test
    public void camerasCanBeChosenAfterACruiseLineAndThenThePresetListWereShown() throws Exception {
        NomalPlayerActivity player = LiveView.open().get();
        String camera = LiveView.iotIds[0];
        IPCManager.seedPreset(camera, 1, "Gate", 1);
        IPCManager.seedCruise(camera, 1, "Tour");
        RecyclerView cruises = LiveView.openCruises(player, "Tour");
        LiveView.row(cruises, "Tour").performClick();
        ListView line = player.findViewById(R.id.curiseForPresetRecyclerview);
        // Waiting for the adapter makes sure the line has loaded before it and the cruise panel
        // are closed and the preset list is opened.
        assertTrue(AppDriver.waitFor(() -> line.getAdapter() != null));
        player.findViewById(R.id.curiseForPresetClose).performClick();
        player.findViewById(R.id.curiseClose).performClick();
        player.findViewById(R.id.ptzSelect).performClick();
        RecyclerView presets = player.findViewById(R.id.preset_recyclerview);
        assertTrue(AppDriver.waitFor(() -> LiveView.row(presets, "Gate") != null));

        // Choosing cameras must still work after those panels have been opened, and window 1 must
        // reach status 3.
        LiveView.chooseBoth(player);

        assertEquals(3, tile(player, 1).getPlayerStatus());
    }

    @Test
    public void fullscreenTurnsLandscapeWhereATapOnTheTileShowsItsControls() throws Exception {
        ActivityController<NomalPlayerActivity> screen = LiveView.open();
        NomalPlayerActivity player = screen.get();
        LiveView.tap(tile(player, 0).getZoomableTextureView());
        // exoZoomTbtn must request landscape; Robolectric does not rotate on
        // setRequestedOrientation, so the land qualifier and a configuration change are applied by
        // hand.
        player.findViewById(R.id.exoZoomTbtn).performClick();
        AppDriver.idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        // In landscape the title bar must be hidden, and a tap on the tile must show a popup with
        // the controls.
        assertEquals(View.GONE, player.findViewById(R.id.playerTitle).getVisibility());
        LiveView.tap(tile(player, 0).getZoomableTextureView());
        AppDriver.idle();
        PopupWindow controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(controls.isShowing());
        controls.getContentView().findViewById(R.id.landspace_voiceSetting).performClick();
        assertTrue(tile(player, 0).isSound());

        // landspace_orignscreen must request portrait and close the control popup.
        controls.getContentView().findViewById(R.id.landspace_orignscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(controls.isShowing());
    }
}
