/*
 * Robolectric tests for the first-run agreement screen. It loads a page from OwnServer's base URL
 * into a WebView. Agree stores "true" under is_agrees_server and starts StartActivity; cancel
 * stores "false" and finishes the screen. A second test agrees after a recreate, then finishes and
 * fully tears the screen down.
 */
package com.aliyun.iot.ilop.herospeed.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.utils.StringCache;
import com.rdsmart.bitpark.R;
import com.rdsmart.bitpark.ownserver.OwnServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirstAgreeActivityTest {

    @Before
    public void setUp() {
        AccountFixture.reset();
    }

    @Test
    public void showsThePrivacyPageThenAgreeGoesOnAndCancelLeaves() {
        Activity screen = Robolectric.buildActivity(FirstAgreeActivity.class).setup().get();
        WebView web = screen.findViewById(R.id.web_first);
        // The load may be posted rather than done in onCreate, so the test waits for a URL before
        // checking its prefix.
        assertTrue(AppDriver.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(OwnServer.baseUrl()));

        screen.findViewById(R.id.sure_agree).performClick();
        // The default "" makes a missing key fail here instead of passing as some other value.
        assertEquals("true", StringCache.getInstance().queryCache("is_agrees_server", ""));
        assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Cancel is tapped on the same screen after agree, so the stored flag goes from "true" to
        // "false".
        screen.findViewById(R.id.cancel_agree).performClick();
        assertEquals("false", StringCache.getInstance().queryCache("is_agrees_server", ""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void turningThePhoneAndClosingTheScreenAfterAgreeingLeaveTheAppRunning() {
        ActivityController<FirstAgreeActivity> screen = Robolectric.buildActivity(FirstAgreeActivity.class).setup();
        // recreate rebuilds the activity as a configuration change would; get() then returns the
        // new instance, so the click reaches the rebuilt screen.
        screen.recreate();
        screen.get().findViewById(R.id.sure_agree).performClick();
        screen.get().finish();
        // finish() alone runs no lifecycle callbacks under Robolectric. Driving pause, stop and
        // destroy is what makes isDestroyed true.
        screen.pause().stop().destroy();
        assertTrue(screen.get().isDestroyed());
    }
}
