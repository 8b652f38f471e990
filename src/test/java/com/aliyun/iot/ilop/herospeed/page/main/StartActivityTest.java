/*
 * Launches the app through the driver and checks that the launcher lands on HSLoginActivity, with
 * the account and password fields, the login button and the register and reset links present and
 * shown.
 */
package com.aliyun.iot.ilop.herospeed.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.page.login3rd.HSLoginActivity;
import com.rdsmart.bitpark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherOpensLoginScreenWithItsFieldsAndButtons() throws Exception {
        Activity screen = AppDriver.launch();

        assertEquals(HSLoginActivity.class, screen.getClass());
        for (int id : new int[]{R.id.account, R.id.password, R.id.login_btn, R.id.register_tx, R.id.reset_password}) {
            View view = screen.findViewById(id);
            assertNotNull(view);
            // isShown is true only when the view and all its ancestors are visible, so a field
            // hidden by a parent layout fails here.
            assertTrue(view.isShown());
        }
    }
}
