/*
 * Drives the image and voice settings screen of a seeded camera under Robolectric, reaching it
 * from the settings hub as a user would. The static open helper is shared with
 * VideoParamActivityTest, which starts its own screen from the screen returned here. Before each
 * test the first of two fixture cameras is seeded through Hub.seedCamera, and Hub.settle runs
 * after each test.
 */
package com.aliyun.iot.ilop.herospeed.media.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.bean.SubStreamEncode;
import com.aliyun.iot.ilop.herospeed.page.bean.ThirdStreamEncode;
import com.aliyun.iot.ilop.herospeed.page.bean.VideoStreamEncode;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageAndVoiceActivityTest {
    private String[] iotIds;

    @Before
    public void cameras() {
        iotIds = DeviceFixture.twoCameras();
        Hub.seedCamera(iotIds[0]);
    }

    /** The image and voice screen opened from the hub, once the device's values are shown. */
    static ImageAndVoiceActivity open(String iotId) throws Exception {
        SettingsActivity hub = Hub.open(iotId, DeviceFixture.DEVICE_NAMES[0], "DEVICE");
        ImageAndVoiceActivity screen = Hub.tapTo(hub, R.id.imgAndVoice, ImageAndVoiceActivity.class);
        // The helper returns only once the video parameter row is visible, so callers get a screen
        // that already shows the device's values. If the row never appears, assertTrue fails the
        // test rather than handing back a half-filled screen.
        assertTrue(AppDriver.waitFor(() -> screen.findViewById(R.id.videoParamRel).getVisibility() == View.VISIBLE));
        return screen;
    }

    @After
    public void settle() {
        Hub.settle();
    }

    @Test
    public void showsAndChangesDayNightModeAndMicAndOpensVideoParametersWithTheStreams() throws Exception {
        ImageAndVoiceActivity screen = open(iotIds[0]);
        String[] modes = screen.getResources().getStringArray(R.array.DayNightMode);
        TextView dayNight = screen.findViewById(R.id.dayNightCon);
        ToggleButton mic = screen.findViewById(R.id.mic_switch);
        assertEquals(modes[0], dayNight.getText().toString());
        assertTrue(mic.isChecked());

        // The mic starts checked, so one click turns it off and MicSwitch is expected to read 0.
        // Picking list row 1 writes DayNightMode 1 and shows modes[1], so the row index and the
        // written value match.
        mic.performClick();
        screen.findViewById(R.id.dayNightRel).performClick();
        Hub.pick(1);
        assertTrue(AppDriver.waitFor(() -> modes[1].equals(dayNight.getText().toString())));
        assertEquals(1, IPCManager.getProperty(iotIds[0], "DayNightMode"));
        assertEquals(0, IPCManager.getProperty(iotIds[0], "MicSwitch"));

        screen.findViewById(R.id.videoParamRel).performClick();
        // The extras checked below are the ones VideoParamActivity is started with: the three
        // stream encodings as serializable beans holding the seeded values, the supportFluent flag
        // and the device's iotId.
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoParamActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1920x1080", ((VideoStreamEncode) video.getSerializableExtra("mainStream")).getResolution1());
        assertEquals(2048, ((SubStreamEncode) video.getSerializableExtra("subStream")).getBitRate2());
        assertEquals(1024, ((ThirdStreamEncode) video.getSerializableExtra("thirdStream")).getBitRate3());
        assertTrue(video.getBooleanExtra("supportFluent", false));
        assertEquals(iotIds[0], video.getStringExtra("iotId"));
    }
}
