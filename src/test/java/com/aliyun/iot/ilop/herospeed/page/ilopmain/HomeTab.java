package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.rdsmart.bitpark.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the home tab: signs in DeviceFixture.ACCOUNT keeping MainActivity's controller
 * (so a test can bring it back to the front), and finds views by id and text.
 */
public final class HomeTab {

    private HomeTab() {
    }

    public static ActivityController<MainActivity> signIn() throws Exception {
        Activity login = AppDriver.launch();
        AccountFixture.type(login, R.id.account, DeviceFixture.ACCOUNT);
        AccountFixture.type(login, R.id.password, DeviceFixture.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        Intent next = started();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        AppDriver.waitFor(() -> !texts(main.get(), R.id.home_tx).contains(main.get().getString(R.string.family_manage))
                || main.get().findViewById(R.id.no_home).getVisibility() == View.VISIBLE);
        AppDriver.idle();
        return main;
    }

    /** Back on the main screen after another screen closed: its tabs reload. */
    public static void back(ActivityController<MainActivity> main) {
        main.pause().resume();
        AppDriver.idle();
    }

    /** Manager icon → room popup → "+" → RoomActivity: a new room of this name in the shown home. */
    public static void createRoom(ActivityController<MainActivity> main, String name) {
        main.get().findViewById(R.id.top_mamager_iv).performClick();
        tap(popup(), R.id.add_img);
        RoomActivity room = open(RoomActivity.class);
        ((EditText) room.findViewById(R.id.room_name_et)).setText(name);
        room.findViewById(R.id.room_save_tx).performClick();
        AppDriver.waitFor(room::isFinishing);
        back(main);
    }

    public static Intent started() {
        AppDriver.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen started last, checking its class. */
    public static <T extends Activity> T open(Class<T> cls) {
        Intent next = started();
        assertNotNull("no screen started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, next).setup().get();
        AppDriver.idle();
        return screen;
    }

    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static List<String> texts(Activity screen, int id) {
        return texts(laidOut(screen.getWindow().getDecorView()), id);
    }

    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(laidOut(root), id)) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The view with this id (0: any text view) showing the text. */
    public static View find(View root, int id, String text) {
        for (View v : views(laidOut(root), id)) {
            if (text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(root, id));
    }

    /** Taps the row or tile showing the text (the nearest clickable view around it). */
    public static void tap(View root, int id, String text) {
        View v = find(root, id, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppDriver.idle();
    }

    /** Taps the first shown view with this id (or the nearest clickable view around it). */
    public static void tap(View root, int id) {
        View v = views(laidOut(root), id).get(0);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppDriver.idle();
    }

    /** Taps the view with id "target" in the row or tile showing the text. */
    public static void tapBeside(View root, int id, String text, int target) {
        View v = find(root, id, text);
        View found = null;
        while (found == null) {
            v = (View) v.getParent();
            found = v.findViewById(target);
        }
        found.performClick();
        AppDriver.idle();
    }

    /** The devices the home tab shows in the room of this name. */
    public static List<String> devicesIn(Activity main, String room) {
        View v = find(main.getWindow().getDecorView(), R.id.room_name_tx, room);
        while (v.findViewById(R.id.room_item_rv) == null) {
            v = (View) v.getParent();
        }
        return texts(v, R.id.device_name_tx);
    }

    /** Runs posted work and lets the next frames pass, so the screen is laid out again. */
    private static View laidOut(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return root;
    }

    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (id == 0 ? root instanceof TextView : root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }
}
