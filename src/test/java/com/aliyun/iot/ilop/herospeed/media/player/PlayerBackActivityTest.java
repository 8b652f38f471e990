/*
 * Robolectric tests of the card playback screen, reached from the live view. openPlayback seeds
 * the card records, signs in, starts the live view for both cameras and clicks its playback
 * button, taking each started screen through AppDriver.follow. The tests then use the calendar,
 * the record type popup, the time ruler, pause and play, snapshot, recording and window selection.
 * They check the ruler label, the clips drawn on the ruler, player state, toasts and gallery file
 * counts. Times are built from the local date, so labels such as "yyyy-MM-dd 10:00:00" match
 * whatever day the tests run on.
 */
package com.aliyun.iot.ilop.herospeed.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.media.interf.enums.Contacts;
import com.aliyun.iot.ilop.herospeed.media.player.view.PlayerBackView;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.widget.scaletimebar.NewScalableTimebarView;
import com.aliyun.iot.ilop.herospeed.utils.FileUtils;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;
import com.squareup.timessquare.CalendarCellView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Card playback by date: signed in from the launcher, the live view of two cameras (the home tab
 * tile hands them to SkipActivityManager.startIPCameraActivity), its playback button, and then
 * the playback screen. Camera 1 holds alarm recordings today and yesterday and a scheduled one
 * today; camera 2 an alarm recording today.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerBackActivityTest {
    /**
     * One hour in seconds; record start and end times are given in seconds, not milliseconds.
     */
    private static final long H = 3600;
    /**
     * Set by openPlayback, or by a test before it calls openPlaybackOfSeededCameras.
     */
    private String[] iotIds;

    /** Wall-clock seconds of local midnight, as the app and the device count them. */
    private static long day(int daysFromToday) {
        // toEpochDay counts days since the epoch, so the day after the epoch gives 1 × 86400 =
        // 86400; the zone offset is not applied, so day(0) + 10 * H stands for 10:00 on the local
        // clock of today.
        return LocalDate.now(ZoneId.systemDefault()).plusDays(daysFromToday).toEpochDay() * 86400;
    }

    private static String label(int daysFromToday, String time) {
        // Formats the same local date as yyyy-MM-dd and appends the time, so label(-1, "09:00:00")
        // is the text expected for yesterday at nine.
        Date date = Date.from(LocalDate.now(ZoneId.systemDefault()).plusDays(daysFromToday).atStartOfDay(ZoneId.systemDefault()).toInstant());
        return new SimpleDateFormat("yyyy-MM-dd").format(date) + " " + time;
    }

    private PlayerBackActivity openPlayback() throws Exception {
        iotIds = DeviceFixture.twoCameras();
        // Only camera 1 gets DeviceRecordTypes, listing 1 and 2; camera 2 gets no properties.
        IPCManager.seedProperties(iotIds[0], Collections.singletonMap("DeviceRecordTypes", Arrays.asList(1, 2)));
        // Each record lasts one hour: camera 1 has today 10 to 11 and 14 to 15 and yesterday 9 to
        // 10, and camera 2 has today 8 to 9; camera 1 is expected to start at 10:00, not at 14:00.
        IPCManager.seedCardRecord(iotIds[0], day(0) + 10 * H, day(0) + 11 * H, 2);
        IPCManager.seedCardRecord(iotIds[0], day(0) + 14 * H, day(0) + 15 * H, 1);
        IPCManager.seedCardRecord(iotIds[0], day(-1) + 9 * H, day(-1) + 10 * H, 2);
        IPCManager.seedCardRecord(iotIds[1], day(0) + 8 * H, day(0) + 9 * H, 2);
        return openPlaybackOfSeededCameras();
    }

    private PlayerBackActivity openPlaybackOfSeededCameras() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = DeviceFixture.signIn();
        List<HomeBean.DeviceBean> cameras = new ArrayList<>();
        for (int i = 0; i < iotIds.length; i++) {
            HomeBean.DeviceBean camera = new HomeBean.DeviceBean();
            camera.iotId = iotIds[i];
            camera.deviceName = DeviceFixture.DEVICE_NAMES[i];
            camera.nodeType = "DEVICE";
            camera.status = 1;
            cameras.add(camera);
        }
        // Both cameras are passed with an empty room list; follow must yield NomalPlayerActivity
        // as the screen main started.
        SkipActivityManager.startIPCameraActivity(main, cameras, new ArrayList<HomeBean.RoomBean>());
        Activity live = AppDriver.follow(main);
        assertEquals(NomalPlayerActivity.class, live.getClass());
        // playBackImageRel on the live view starts the playback screen, which is taken through the
        // same follow step.
        live.findViewById(R.id.playBackImageRel).performClick();
        return (PlayerBackActivity) AppDriver.follow(live);
    }

    /**
     * id names one of the four playback windows: hs_player_playbackRel, Re2, Rel3 or Rel4.
     */
    private static PlayerBackView window(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static boolean plays(Activity screen, int id) {
        // State 3 is the value every playing check in these tests compares against.
        return window(screen, id).getmPlayerState() == 3;
    }

    private static String rulerLabel(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_select_time_label)).getText().toString();
    }

    private static boolean playsAt(Activity screen, String label) {
        // True once window 1 is at state 3 and the ruler label equals label, before waitFor gives
        // up.
        return AppDriver.waitFor(() -> plays(screen, R.id.hs_player_playbackRel) && label.equals(rulerLabel(screen)));
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Both events use down time t, and the UP event time is t + 50; the events are not
        // recycled after dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advances the looper clock by 400 ms so that delayed work posted by the touch handling
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Opens the calendar, taps the day cell of that date and confirms with OK. */
    private static void pickDate(Activity screen, int daysFromToday) throws Exception {
        screen.findViewById(R.id.tv_date).performClick();
        AppDriver.idle();
        // The same local midnight that label() formats, for comparison with a calendar cell's
        // date.
        Date wanted = Date.from(LocalDate.now(ZoneId.systemDefault()).plusDays(daysFromToday).atStartOfDay(ZoneId.systemDefault()).toInstant());
        ListView months = screen.findViewById(R.id.calendar_view);
        CalendarCellView cell = cellOf(months, wanted);
        // When the day is not among the drawn months, the list moves one position back from the
        // first visible one, not below 0, and is searched once more; assertNotNull fails if the
        // day is still not found.
        if (cell == null) {
            months.setSelection(Math.max(0, months.getFirstVisiblePosition() - 1));
            AppDriver.idle();
            cell = cellOf(months, wanted);
        }
        assertNotNull(cell);
        cell.performClick();
        screen.findViewById(R.id.btn_ok).performClick();
    }

    private static CalendarCellView cellOf(View view, Date date) throws Exception {
        if (view instanceof CalendarCellView && view.getTag() != null) {
            // getDate is found by reflection on the cell's tag; getMethod finds only public
            // methods, and setAccessible lets the call succeed even when the tag's class is not
            // public.
            Method getDate = view.getTag().getClass().getMethod("getDate");
            getDate.setAccessible(true);
            // A cell matches only if its date equals the wanted midnight and it belongs to its own
            // month, so padding days from a neighbouring month never match; a tagged cell's
            // children are not searched.
            return date.equals(getDate.invoke(view.getTag())) && ((CalendarCellView) view).isCurrentMonth() ? (CalendarCellView) view : null;
        }
        // The instanceof test sits in the loop condition, so a plain view ends the search at once
        // with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CalendarCellView cell = cellOf(((ViewGroup) view).getChildAt(i), date);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    /** Drags the ruler so that its middle shows the given time (ms), and lets go. */
    private static void dragRulerTo(Activity screen, long timeMs) {
        NewScalableTimebarView ruler = screen.findViewById(R.id.time_rule_view);
        int screenWidth = screen.getResources().getDisplayMetrics().widthPixels;
        long total = ruler.getMostRightTimeInMillisecond() - ruler.getMostLeftTimeInMillisecond();
        // Maps the time onto the ruler: its share of the span from the leftmost to the rightmost
        // time, times the ruler's extra width over the screen, minus its current left. For a ruler
        // 3240 px wide on a 1080 px screen, left -540 and a time halfway, shift = 0.5 × 2160 + 540
        // = 1620.
        float shift = (timeMs - ruler.getMostLeftTimeInMillisecond()) * (float) (ruler.getWidth() - screenWidth) / total - ruler.getLeft();
        long t = SystemClock.uptimeMillis();
        // The drag starts 5 px inside the right screen edge and moves left by shift, so a positive
        // shift drags leftward.
        float x = screenWidth - 5;
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - shift, 20, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x - shift, 20, 0));
    }

    private static boolean shows(View view, String text) {
        // Only TextViews are compared, and only on exact text; any other view is searched depth
        // first through its children.
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static File[] gallery(String suffix) {
        // Lists gallery files at Contacts.childFilePath whose names end with suffix; the tests
        // compare counts before and after an action, so files already there do not matter.
        return new File(FileUtils.getSDPath(AccountFixture.context(), Contacts.childFilePath)).listFiles((dir, name) -> name.endsWith(suffix));
    }

    @Test
    public void playbackButtonOfLiveViewOpensAWindowPerCameraAndTogglesOneAndFourWindows() throws Exception {
        PlayerBackActivity screen = openPlayback();

        // Window 1 must play camera 1 from 10:00 and window 2 must play camera 2, while window 3
        // has no camera and must show its play button.
        assertTrue(playsAt(screen, label(0, "10:00:00")));
        assertTrue(AppDriver.waitFor(() -> plays(screen, R.id.hs_player_playbackRe2)));
        assertEquals(View.VISIBLE, window(screen, R.id.hs_player_playbackRel3).findViewById(R.id.video_play_ibtn).getVisibility());
        // The first four_videos_btn click must switch to one window per page, 1/2 for two cameras;
        // the second must bring back all four windows.
        screen.findViewById(R.id.four_videos_btn).performClick();
        assertEquals(View.GONE, window(screen, R.id.hs_player_playbackRe2).getVisibility());
        assertEquals("1/2", ((TextView) screen.findViewById(R.id.currentpage)).getText().toString());
        screen.findViewById(R.id.four_videos_btn).performClick();
        assertEquals(View.VISIBLE, window(screen, R.id.hs_player_playbackRel4).getVisibility());
        // Tapping window 2 selects it: the title must name the second camera and the label must
        // show its 08:00 record.
        tap(window(screen, R.id.hs_player_playbackRe2).getZoomableTextureView());
        assertTrue(shows(screen.findViewById(R.id.playbackTitle), DeviceFixture.DEVICE_NAMES[1]));
        assertEquals(label(0, "08:00:00"), rulerLabel(screen));
    }

    @Test
    public void dayRecordsOfTheCardAreDrawnOnTheRulerAndPlayFromTheFirst() throws Exception {
        PlayerBackActivity screen = openPlayback();

        assertTrue(playsAt(screen, label(0, "10:00:00")));
        NewScalableTimebarView ruler = screen.findViewById(R.id.time_rule_view);
        // One clip is expected even though camera 1 has two records today, with the type label
        // reading Alarm recording.
        assertTrue(AppDriver.waitFor(() -> ruler.getRecordDataExistTimeClipsList().size() == 1));
        assertEquals("Alarm recording", ((TextView) screen.findViewById(R.id.video_type_tx)).getText().toString());
    }

    @Test
    public void aDatePickedInTheCalendarPlaysThatDaysRecords() throws Exception {
        PlayerBackActivity screen = openPlayback();
        assertTrue(playsAt(screen, label(0, "10:00:00")));

        // Yesterday's only record starts at 09:00, and the calendar frame must be closed after OK.
        pickDate(screen, -1);

        assertTrue(playsAt(screen, label(-1, "09:00:00")));
        assertEquals(View.GONE, screen.findViewById(R.id.fl_calendar).getVisibility());
    }

    @Test
    public void aRecordTypePickedInThePopupPlaysOnlyThatType() throws Exception {
        PlayerBackActivity screen = openPlayback();
        assertTrue(playsAt(screen, label(0, "10:00:00")));

        screen.findViewById(R.id.video_type_tx).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = popup.getContentView().findViewById(R.id.contentList);
        AppDriver.idle();
        // The popup must list Scheduled recording first; picking it must play today's 14:00 record
        // and show that type in the label.
        assertEquals("Scheduled recording", types.getAdapter().getItem(0));
        types.performItemClick(types.getChildAt(0), 0, 0);

        assertTrue(playsAt(screen, label(0, "14:00:00")));
        assertEquals("Scheduled recording", ((TextView) screen.findViewById(R.id.video_type_tx)).getText().toString());
    }

    @Test
    public void pauseFreezesPlaybackAndPlayGoesOn() throws Exception {
        PlayerBackActivity screen = openPlayback();
        assertTrue(playsAt(screen, label(0, "10:00:00")));
        PlayerBackView first = window(screen, R.id.hs_player_playbackRel);

        tap(first.getZoomableTextureView());
        // While paused, the label must stay at 10:00:00 through 30 s of looper time; after play,
        // another 30 s must bring it to 10:00:30.
        first.findViewById(R.id.video_pause_ibtn).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.video_play_ibtn).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(AppDriver.waitFor(() -> label(0, "10:00:00").equals(rulerLabel(screen))));

        first.findViewById(R.id.video_play_ibtn).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.video_play_ibtn).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(AppDriver.waitFor(() -> label(0, "10:00:30").equals(rulerLabel(screen))));
    }

    @Test
    public void draggingTheRulerSeeksToTheTimeInItsMiddle() throws Exception {
        PlayerBackActivity screen = openPlayback();
        assertTrue(playsAt(screen, label(0, "10:00:00")));
        // Today's 10:30 on the local clock in epoch milliseconds, minus the zone's raw offset; at
        // UTC+8 that subtracts 28,800,000, and getRawOffset leaves out daylight saving.
        long middleOfRecord = (day(0) + 10 * H + 1800) * 1000 - TimeZone.getDefault().getRawOffset();

        dragRulerTo(screen, middleOfRecord);

        // A label starting with 10:3 accepts any time from 10:30:00 to 10:39:59, since the drag
        // lands only approximately; the buffering bar must then be hidden and window 1 must still
        // be playing.
        assertTrue(AppDriver.waitFor(() -> rulerLabel(screen).startsWith(label(0, "10:3"))));
        View buffering = window(screen, R.id.hs_player_playbackRel).findViewById(R.id.video_buffering_bar);
        assertTrue(AppDriver.waitFor(() -> buffering.getVisibility() == View.GONE));
        assertTrue(plays(screen, R.id.hs_player_playbackRel));
    }

    @Test
    public void snapshotShowsTheFrameAndSaveWritesItToTheGallery() throws Exception {
        PlayerBackActivity screen = openPlayback();
        assertTrue(playsAt(screen, label(0, "10:00:00")));
        // Counted before capture, because the gallery may already hold images from other runs.
        int before = gallery(".jpg").length;

        screen.findViewById(R.id.capture_btn).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertEquals(DeviceFixture.DEVICE_NAMES[0], ((TextView) preview.findViewById(R.id.deviceTitle)).getText().toString());
        preview.findViewById(R.id.save_btn).performClick();

        assertEquals(before + 1, gallery(".jpg").length);
    }

    @Test
    public void recordingWritesAnMp4IntoTheGalleryUntilStopped() throws Exception {
        PlayerBackActivity screen = openPlayback();
        assertTrue(playsAt(screen, label(0, "10:00:00")));
        int before = gallery(".mp4").length;

        screen.findViewById(R.id.record_btn).performClick();
        assertTrue(window(screen, R.id.hs_player_playbackRel).getRecordState());
        screen.findViewById(R.id.record_btn).performClick();

        assertEquals(before + 1, gallery(".mp4").length);
        // Stopping the recording must add one .mp4 and show a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(window(screen, R.id.hs_player_playbackRel).getRecordState());
    }

    @Test
    public void aDayWithoutRecordsOrAnOfflineCameraLeavesThePlayButtonWithATip() throws Exception {
        PlayerBackActivity screen = openPlayback();
        assertTrue(playsAt(screen, label(0, "10:00:00")));
        View play = window(screen, R.id.hs_player_playbackRel).findViewById(R.id.video_play_ibtn);
        NewScalableTimebarView ruler = screen.findViewById(R.id.time_rule_view);

        // Two days back has no record: the play button must appear, the hs_player_search_none
        // toast must show, and no clips must be drawn.
        pickDate(screen, -2);
        assertTrue(AppDriver.waitFor(() -> play.getVisibility() == View.VISIBLE));
        assertEquals(screen.getString(R.string.hs_player_search_none), ShadowToast.getTextOfLatestToast());
        assertTrue(ruler.getRecordDataExistTimeClipsList().isEmpty());

        // With the camera offline, the search for yesterday must end with hs_player_search_error
        // and the play button shown.
        IPCManager.setOnline(iotIds[0], false);
        pickDate(screen, -1);
        assertTrue(AppDriver.waitFor(() -> screen.getString(R.string.hs_player_search_error).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppDriver.waitFor(() -> play.getVisibility() == View.VISIBLE));

        // Back online, the play button must retry the day picked last and play yesterday from
        // 09:00.
        IPCManager.setOnline(iotIds[0], true);
        play.performClick();
        assertTrue(playsAt(screen, label(-1, "09:00:00")));
    }

    @Test
    public void aDatePickedForAWindowWithoutCameraLeavesItsPlayButton() throws Exception {
        PlayerBackActivity screen = openPlayback();
        assertTrue(playsAt(screen, label(0, "10:00:00")));
        View play = window(screen, R.id.hs_player_playbackRel4).findViewById(R.id.video_play_ibtn);
        // Window 4 has no camera; after its play button is clicked and a date is picked, its play
        // button must stay visible while window 1 keeps playing.
        play.performClick();

        pickDate(screen, -1);

        AppDriver.idle();
        assertEquals(View.VISIBLE, play.getVisibility());
        assertTrue(plays(screen, R.id.hs_player_playbackRel));
    }

    @Test
    public void aDayWithMoreRecordsThanOnePageIsQueriedPageByPage() throws Exception {
        iotIds = DeviceFixture.twoCameras();
        // Twelve ten-minute records 20 minutes apart, starting at 06:00, 06:20 and so on up to
        // 09:40; no DeviceRecordTypes is seeded in this case, and the ruler must end up with all
        // 12 clips.
        for (int i = 0; i < 12; i++) {
            IPCManager.seedCardRecord(iotIds[0], day(0) + 6 * H + i * 1200, day(0) + 6 * H + i * 1200 + 600, 2);
        }
        PlayerBackActivity screen = openPlaybackOfSeededCameras();

        assertTrue(playsAt(screen, label(0, "06:00:00")));
        NewScalableTimebarView ruler = screen.findViewById(R.id.time_rule_view);
        assertTrue(AppDriver.waitFor(() -> ruler.getRecordDataExistTimeClipsList().size() == 12));
    }

    @Test
    public void theSelectedWindowDrivesTheControlsAndAnEmptyWindowRefusesThem() throws Exception {
        PlayerBackActivity screen = openPlayback();
        assertTrue(playsAt(screen, label(0, "10:00:00")));
        TextView type = screen.findViewById(R.id.video_type_tx);

        // Selecting window 2, whose camera has no DeviceRecordTypes, must turn the record type
        // label INVISIBLE.
        tap(window(screen, R.id.hs_player_playbackRe2).getZoomableTextureView());
        assertEquals(View.INVISIBLE, type.getVisibility());

        // Choosing the empty window 4 must set the title to hs_player_replay and answer capture
        // with the hs_player_tips toast.
        window(screen, R.id.hs_player_playbackRel4).findViewById(R.id.video_play_ibtn).performClick();
        assertTrue(shows(screen.findViewById(R.id.playbackTitle), screen.getString(R.string.hs_player_replay)));
        screen.findViewById(R.id.capture_btn).performClick();
        AppDriver.idle();
        assertEquals(screen.getString(R.string.hs_player_tips), ShadowToast.getTextOfLatestToast());

        // Selecting window 1 again must bring back the type label and its 10:00:00 position.
        tap(window(screen, R.id.hs_player_playbackRel).getZoomableTextureView());
        assertEquals(View.VISIBLE, type.getVisibility());
        assertEquals(label(0, "10:00:00"), rulerLabel(screen));
    }

    @Test
    public void draggingTheRulerWhileRecordingStopsTheRecordingWithoutADialog() throws Exception {
        PlayerBackActivity screen = openPlayback();
        assertTrue(playsAt(screen, label(0, "10:00:00")));
        screen.findViewById(R.id.record_btn).performClick();
        assertTrue(window(screen, R.id.hs_player_playbackRel).getRecordState());
        // The latest dialog before the drag; it must still be the latest afterwards, so ending the
        // recording by dragging opens no dialog.
        Dialog before = ShadowDialog.getLatestDialog();

        dragRulerTo(screen, (day(0) + 10 * H + 1800) * 1000 - TimeZone.getDefault().getRawOffset());

        assertTrue(AppDriver.waitFor(() -> rulerLabel(screen).startsWith(label(0, "10:3"))));
        assertFalse(window(screen, R.id.hs_player_playbackRel).getRecordState());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
