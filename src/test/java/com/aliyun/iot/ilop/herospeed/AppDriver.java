package com.aliyun.iot.ilop.herospeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.aliyun.iot.ilop.herospeed.page.main.StartActivity;
import com.rdsmart.bitpark.ownserver.OwnServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts the launcher and follows the screens it opens, as Android would.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the own-server replacement and StartActivity; returns the screen the app settles on. */
    public static Activity launch() throws Exception {
        OwnServer.start();
        return follow(Robolectric.buildActivity(StartActivity.class).setup().get());
    }

    /** Runs posted work, then opens each screen started since, until none is; returns the last. */
    public static Activity follow(Activity current) throws Exception {
        Activity top = current;
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(cls, next).setup().get();
        }
        return top;
    }

    private static Intent nextStarted() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper's posted work until the condition holds (10 s at most); returns it. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** Lets background replies arrive, then runs the main looper's posted work. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
