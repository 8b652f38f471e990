/*
 * Edge-case tests for the live player screen, built on LiveView.open() and its helpers. They cover
 * a camera going offline and coming back, and controls for a second camera that has no seeded
 * properties. They also cover paging limits, which camera the cloud and playback buttons pass on,
 * preset-name limits, and a cruise line left without presets. Device state is changed between
 * steps through IPCManager's setOnline, seed and property calls, and outcomes are read from
 * toasts, tile status, visibility and started intents.
 */
package com.aliyun.iot.ilop.herospeed.media.player;

import static com.aliyun.iot.ilop.herospeed.media.player.LiveView.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NomalPlayerRulesTest {

    @Test
    public void aCameraThatDropsOffReportsItsErrorAndPlaysAgainFromThePlayButton() throws Exception {
        ActivityController<NomalPlayerActivity> screen = LiveView.open();
        NomalPlayerActivity player = screen.get();
        // With camera 1 offline, starting talk must fail with a toast containing "offline" and
        // leave the intercom off.
        IPCManager.setOnline(LiveView.iotIds[0], false);
        player.findViewById(R.id.talkBtn).performClick();
        player.findViewById(R.id.talkImg).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("offline")));
        assertFalse(tile(player, 0).isLiveIntercom());

        // Stopping and restarting makes the tile try to play again; while the camera is offline,
        // the attempt must end with the player_error_tips toast, the play button shown, and status
        // 1.
        screen.pause().stop();
        assertTrue(AppDriver.waitFor(() -> tile(player, 0).getPlayerStatus() == 1));
        screen.restart().resume();
        View play = tile(player, 0).findViewById(R.id.video_play_ibtn);
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith(player.getString(R.string.player_error_tips))));
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(1, tile(player, 0).getPlayerStatus());

        // Once the camera is back online, the play button alone must bring the tile to status 3
        // and hide itself.
        IPCManager.setOnline(LiveView.iotIds[0], true);
        play.performClick();
        assertTrue(AppDriver.waitFor(() -> tile(player, 0).getPlayerStatus() == 3));
        assertEquals(View.GONE, play.getVisibility());
    }

    @Test
    public void whatASelectedCameraDoesNotReportIsDisabledInPortraitAndFullscreen() throws Exception {
        ActivityController<NomalPlayerActivity> screen = LiveView.open();
        NomalPlayerActivity player = screen.get();
        LiveView.chooseBoth(player);
        // Tapping window 1 selects the second camera, which has no seeded properties, so PTZ and
        // talk must become unclickable and the fluent quality must be disabled.
        LiveView.tap(tile(player, 1).getZoomableTextureView());
        assertFalse(player.findViewById(R.id.ptzControlBtn).isClickable());
        assertFalse(player.findViewById(R.id.talkBtn).isClickable());
        player.findViewById(R.id.streamSelect).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertFalse(popup.findViewById(R.id.pop_fluent).isEnabled());

        // The same limits must hold in landscape, where the control popup disables fluent and sets
        // landspace_talk to INVISIBLE.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        LiveView.tap(tile(player, 1).getZoomableTextureView());
        AppDriver.idle();
        View controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertFalse(controls.findViewById(R.id.pop_fluent).isEnabled());
        assertEquals(View.INVISIBLE, controls.findViewById(R.id.landspace_talk).getVisibility());

        // Selecting window 0 again must make PTZ and talk clickable again.
        LiveView.tap(tile(player, 0).getZoomableTextureView());
        assertTrue(player.findViewById(R.id.ptzControlBtn).isClickable());
        assertTrue(player.findViewById(R.id.talkBtn).isClickable());
    }

    @Test
    public void flingsStopAtTheFirstAndLastCamera() throws Exception {
        NomalPlayerActivity player = LiveView.open().get();
        LiveView.chooseBoth(player);
        View first = tile(player, 0).getZoomableTextureView();
        // With both cameras on one page there is no next page, so a leftward fling must show
        // hs_player_left_last.
        LiveView.fling(first, 300, -250);
        assertEquals(player.getString(R.string.hs_player_left_last), ShadowToast.getTextOfLatestToast());

        // In one-tile mode on page 1, a rightward fling from x 50 to 300 must show
        // hs_player_left_first, and window 0 must keep status 3.
        LiveView.doubleTap(first);
        Thread.sleep(1600);
        LiveView.fling(first, 50, 250);
        assertEquals(player.getString(R.string.hs_player_left_first), ShadowToast.getTextOfLatestToast());
        assertEquals(3, tile(player, 0).getPlayerStatus());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void cloudAndPlaybackTakeTheCameraShownInOneTileMode() throws Exception {
        NomalPlayerActivity player = LiveView.open().get();
        LiveView.chooseBoth(player);
        LiveView.doubleTap(tile(player, 0).getZoomableTextureView());
        assertTrue(AppDriver.waitFor(() -> tile(player, 1).getPlayerStatus() == 1));
        Thread.sleep(1600);
        LiveView.fling(tile(player, 0).getZoomableTextureView(), 300, -250);
        AppDriver.waitFor(() -> tile(player, 1).getPlayerStatus() == 3);

        // Cloud video must start EventVideoActivity with the iotId and nickName extras of the
        // camera on the current page, the second one.
        player.findViewById(R.id.playerCloudVideoRel).performClick();
        Intent cloud = shadowOf(player).getNextStartedActivity();
        assertEquals(EventVideoActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals(LiveView.iotIds[1], cloud.getStringExtra("iotId"));
        assertEquals(DeviceFixture.DEVICE_NAMES[1], cloud.getStringExtra("nickName"));

        // Playback must pass the device list in the "playback" extra with the shown camera first
        // and the other one second.
        player.findViewById(R.id.playBackImageRel).performClick();
        Intent playback = shadowOf(player).getNextStartedActivity();
        List<HomeBean.DeviceBean> devices = (List<HomeBean.DeviceBean>) playback.getSerializableExtra("playback");
        assertEquals(LiveView.iotIds[1], devices.get(0).iotId);
        assertEquals(LiveView.iotIds[0], devices.get(1).iotId);
    }

    @Test
    public void presetNamesAreCutTo19BytesAndAnEmptyOneIsRefused() throws Exception {
        NomalPlayerActivity player = LiveView.open().get();
        IPCManager.seedPreset(LiveView.iotIds[0], 1, "Gate", 1);
        IPCManager.seedPreset(LiveView.iotIds[0], 2, "", 0);
        LiveView.openPtz(player);
        player.findViewById(R.id.ptzSelect).performClick();
        RecyclerView list = player.findViewById(R.id.preset_recyclerview);
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 2));

        // A name made only of spaces must be refused with the not_empty toast.
        LiveView.row(list, "Gate").findViewById(R.id.edt_preset).performClick();
        LiveView.name("   ");
        assertEquals(player.getString(R.string.not_empty), ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).findViewById(R.id.edt_preset_item).performClick();
        // "Garden gate north side" is 22 ASCII characters of one byte each; cut to 19 bytes it
        // becomes "Garden gate north s", the row then looked for.
        LiveView.name("Garden gate north side");
        AppDriver.idle();
        ((SmartRefreshLayout) player.findViewById(R.id.preset_refreshLayout)).autoRefresh();
        assertTrue(AppDriver.waitFor(() -> LiveView.row(list, "Garden gate north s") != null));
        // The refused rename must leave Gate in place.
        assertTrue(LiveView.row(list, "Gate") != null);
    }

    @Test
    public void clearingACruiseLineLeavesItWithoutPresetsSoItCannotStart() throws Exception {
        NomalPlayerActivity player = LiveView.open().get();
        String camera = LiveView.iotIds[0];
        IPCManager.seedPreset(camera, 1, "Gate", 1);
        IPCManager.seedCruise(camera, 1, "Tour");
        // Before the screen opens, a CruiseLineControl property with cruiseID 1 and presetID "1"
        // is sent, and its answer is ignored; the line must then list Gate.
        IPCManager.getInstance().getDevice(camera).setProperties(LiveView.map("CruiseLineControl",
                LiveView.map("cruiseControlCmd", 1, "cruiseID", 1, "presetID", "1", "cruiseLineName", "")), (ok, answer) -> { });
        RecyclerView cruises = LiveView.openCruises(player, "Tour");
        LiveView.row(cruises, "Tour").performClick();
        ListView line = player.findViewById(R.id.curiseForPresetRecyclerview);
        assertTrue(AppDriver.waitFor(() -> LiveView.row(line, "Gate") != null));

        // Clearing must end editing, so editCurise reads gallery_edit again, and the line's list
        // must become empty.
        player.findViewById(R.id.editCurise).performClick();
        player.findViewById(R.id.curiseClearPreset).performClick();
        assertTrue(AppDriver.waitFor(() -> player.getString(R.string.gallery_edit)
                .contentEquals(((TextView) player.findViewById(R.id.editCurise)).getText())));
        AppDriver.idle();
        assertEquals(0, line.getCount());

        // Back in the cruise list, Tour's icon must turn into button_paly_2_none_3x, and clicking
        // it must leave cruising at 0.
        player.findViewById(R.id.curiseForPresetClose).performClick();
        assertTrue(AppDriver.waitFor(() -> shadowOf(((ImageView) LiveView.row(cruises, "Tour").findViewById(R.id.presetIcon))
                .getDrawable()).getCreatedFromResId() == R.drawable.button_paly_2_none_3x));
        LiveView.row(cruises, "Tour").findViewById(R.id.presetIcon).performClick();
        AppDriver.idle();
        assertEquals(0, IPCManager.getCruising(camera));
    }
}
