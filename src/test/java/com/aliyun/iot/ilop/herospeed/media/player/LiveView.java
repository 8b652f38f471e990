/*
 * Drives the live-view screen for the player tests. open() seeds two fixture cameras and gives the
 * first one PTZ, intercom, stream and auto-3D properties. It then grants audio and storage
 * permissions, signs in, starts NomalPlayerActivity for the first camera, and waits for window 0
 * to reach status 3. The other static helpers act on that activity the way a user would: reading
 * the title, choosing cameras in a popup, opening the PTZ and cruise panels, naming presets and
 * sending synthetic touches. iotIds is shared static state written by open(), so helpers that read
 * it need open() to have run first in the same test.
 */
package com.aliyun.iot.ilop.herospeed.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.media.player.view.PlayerView;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: two cameras, the first supporting PTZ, talk and the fluent stream, the second
 * reporting no properties; signed in, and the live view of the first one opened from the home tab.
 */
final class LiveView {
    /**
     * Tile view ids in window order, so tile(screen, 0) is playerOne; window indexes 0 to 3 are
     * valid and any other index throws ArrayIndexOutOfBoundsException.
     */
    static final int[] TILES = {R.id.playerOne, R.id.playerTwo, R.id.playerThree, R.id.playerFour};
    /**
     * Written by every open() call and read by chooseBoth and the tests; being static, it holds
     * the ids of the last fixture opened.
     */
    static String[] iotIds;

    private LiveView() {
    }

    static ActivityController<NomalPlayerActivity> open() throws Exception {
        iotIds = DeviceFixture.twoCameras();
        // Only the first camera is seeded here; map() nests, so PropertySupport becomes a map of
        // three flags each set to 1, and StreamVideoQuality starts at 0.
        IPCManager.seedProperties(iotIds[0], map("PropertySupport", map("streamVideoSupport", 1, "ptzSupport", 1,
                "voiceIntercomSupport", 1), "DeviceFunStatus", map("auto3DStatus", 0), "StreamVideoQuality", 0));
        // Granted through the Robolectric application shadow before any screen opens, so later
        // permission checks find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = DeviceFixture.signIn();
        // Searches the whole decor view tree for the first camera's tile; null means the home list
        // has not drawn such an item.
        View tile = find(main.getWindow().getDecorView(), DeviceFixture.DEVICE_NAMES[0]);
        if (tile != null) {
            tile.performClick();
        } else {
            // The home tab lists no camera tiles yet: the same call its tile makes.
            HomeBean.RoomBean room = new HomeBean.RoomBean();
            for (int i = 0; i < iotIds.length; i++) {
                HomeBean.DeviceBean device = new HomeBean.DeviceBean();
                device.iotId = iotIds[i];
                device.deviceName = DeviceFixture.DEVICE_NAMES[i];
                device.nodeType = "DEVICE";
                device.status = 1;
                room.deviceBeanList.add(device);
            }
            // The room lists both cameras while the selection passed here is only the first, cut
            // with subList(0, 1); the new ArrayLists give the call its own modifiable copies of
            // those list contents.
            SkipActivityManager.startIPCameraActivity(main,
                    new ArrayList<>(room.deviceBeanList.subList(0, 1)), new ArrayList<>(Collections.singletonList(room)));
        }
        // Lets main-looper work queued by the click or the start call finish before the started
        // intent is read.
        AppDriver.idle();
        // getNextStartedActivity returns the intent main asked to start; Robolectric does not
        // launch it by itself, so it is built here and taken through create, start and resume by
        // setup().
        ActivityController<NomalPlayerActivity> screen = Robolectric.buildActivity(NomalPlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // open() fails outright if window 0 does not reach status 3 before waitFor gives up.
        assertTrue(AppDriver.waitFor(() -> tile(screen.get(), 0).getPlayerStatus() == 3));
        return screen;
    }

    /**
     * Reads the arguments as key, value, key, value, so map("a", 1, "b", 2) gives {a=1, b=2}. A
     * non-String key throws ClassCastException, an odd count throws ArrayIndexOutOfBoundsException
     * on the last key, and a repeated key keeps its later value.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Returns null if the screen holds no view with that id.
     */
    static PlayerView tile(Activity screen, int window) {
        return screen.findViewById(TILES[window]);
    }

    /** The home tab's camera tile: the list item holding a device_name_tx with this name. */
    private static View find(View view, String name) {
        // Matches only a device_name_tx view whose text equals name exactly; contentEquals
        // compares with the CharSequence without turning it into a String.
        if (view.getId() == R.id.device_name_tx && name.contentEquals(((TextView) view).getText())) {
            View item = view;
            // Climbs until the parent is the RecyclerView, so the returned view is the whole list
            // item rather than the text; with no RecyclerView above, the cast fails once getParent
            // returns something that is not a View.
            while (!(item.getParent() instanceof RecyclerView)) {
                item = (View) item.getParent();
            }
            return item;
        }
        // Depth-first in child order, so the first matching item in layout order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The title bar's text and its "+" button. */
    static String title(Activity screen) {
        // Child 2 of the playerTitle group is read as the title text, so this depends on the order
        // of that group's children.
        return ((TextView) ((ViewGroup) screen.findViewById(R.id.playerTitle)).getChildAt(2)).getText().toString();
    }

    /** "+" in the title bar, then every camera of the popup, then OK. */
    static void chooseBoth(Activity screen) {
        ((ViewGroup) screen.findViewById(R.id.playerTitle)).getChildAt(3).performClick();
        // The popup opened by the "+" click is taken to be the application's latest popup window.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = popup.findViewById(R.id.contentList);
        // The popup must list exactly as many cameras as open() seeded.
        assertEquals(iotIds.length, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            // Items are checked through the ListView itself, not by tapping rows.
            list.setItemChecked(i, true);
        }
        popup.findViewById(R.id.pop_ok).performClick();
        // Both windows 0 and 1 must reach status 3 after OK.
        assertTrue(AppDriver.waitFor(() -> tile(screen, 0).getPlayerStatus() == 3 && tile(screen, 1).getPlayerStatus() == 3));
    }

    /** The PTZ button: the panel opens once the device's properties are read. */
    static void openPtz(Activity screen) {
        screen.findViewById(R.id.ptzControlBtn).performClick();
        // The wait ends when scroll_view turns GONE; idle then runs the remaining queued UI work
        // before the caller touches the panel.
        assertTrue(AppDriver.waitFor(() -> screen.findViewById(R.id.scroll_view).getVisibility() == View.GONE));
        AppDriver.idle();
    }

    /** Opens the PTZ panel's cruise tab and waits for the named cruise line; returns the cruise list. */
    static RecyclerView openCruises(Activity screen, String line) {
        openPtz(screen);
        // The cruise list fills asynchronously after this click, hence the wait for the named row.
        screen.findViewById(R.id.curiseText).performClick();
        RecyclerView cruises = screen.findViewById(R.id.curiseRecyclerview);
        assertTrue(AppDriver.waitFor(() -> row(cruises, line) != null));
        return cruises;
    }

    /** The list row showing this name, or null. */
    static View row(ViewGroup list, String name) {
        // Only attached children are scanned, so a row scrolled out of a RecyclerView or ListView
        // is not found; children without a presetName view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.presetName);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Types the name into the open name popup and confirms it. */
    static void name(String text) {
        // Fills edit_text directly with setText, with no key events, in whatever popup opened
        // last.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.edit_text)).setText(text);
        popup.findViewById(R.id.sure_text).performClick();
    }

    static void tap(View view) {
        // DOWN and UP share the down time t and are 50 ms apart at x 20, y 20.
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, 20);
        touch(view, MotionEvent.ACTION_UP, t + 50, 20);
        // Advances the main looper clock by 400 ms, so callbacks the touch handling posted with a
        // delay run before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, 20);
        touch(view, MotionEvent.ACTION_UP, t + 50, 20);
        // The second DOWN comes 100 ms after the first UP, inside the same 400 ms idle window.
        touch(view, MotionEvent.ACTION_DOWN, t + 150, 20);
        touch(view, MotionEvent.ACTION_UP, t + 200, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A fast horizontal swipe across the view, from x to x + dx. */
    static void fling(View view, float x, float dx) {
        long t = SystemClock.uptimeMillis();
        // Five events 10 ms apart: DOWN at x, three MOVEs, and UP at x + dx. For x 300 and dx -250
        // the x values are 300, 237.5, 175, 112.5 and 50.
        for (int i = 0; i <= 4; i++) {
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, t + i * 10, x + dx * i / 4);
        }
        // Unlike tap, this runs only the tasks that are due now and does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, long time, float x) {
        // Fixes y at 20 for every touch made through this overload.
        touch(view, action, time, x, 20);
    }

    static void touch(View view, int action, long time, float x, float y) {
        // Down time and event time are both set to time, so each MOVE or UP carries its own
        // timestamp as its down time. obtain hands out a pooled event, and recycle returns it
        // after dispatch.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
