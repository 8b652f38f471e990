/*
 * Exercises the sound alarm screen from the smart alarm hub. The test turns the alarm on, then
 * picks a sound type, a broadcast language and a delay from row pickers, and finally requests an
 * audition. Between these steps the camera reports a new custom sound URL. The final SoundAlarm
 * property must carry every chosen value along with that URL. Each UI change is awaited through
 * AppDriver.waitFor, because results arrive after the camera answers.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.media.setting.AlarmFixture;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundAlarmSettingActivityTest {

    @After
    public void closeScreens() {
        AlarmFixture.closeScreens();
    }

    /**
     * Compares a TextView's current text with the expected string; used inside waitFor polls.
     */
    private static boolean shows(Activity screen, int id, String text) {
        return text.equals(((TextView) screen.findViewById(id)).getText().toString());
    }

    @Test
    public void soundAlarmSwitchTypeLanguageDelayAndAuditionReachTheCamera() throws Exception {
        HomeBean.DeviceBean camera = AlarmFixture.signedInCamera();
        String iotId = camera.iotId;
        AlarmFixture.seedSmartDetections(iotId);
        SoundAlarmSettingActivity screen = AlarmFixture.open(AlarmFixture.smartAlarmHub(camera), R.id.sound_alarm, SoundAlarmSettingActivity.class);
        // The screen must hold the device properties before any setting is changed.
        assertTrue(AppDriver.waitFor(() -> screen.getDevicePropertiesBean() != null));
        // The alarm is off at first, so its settings block is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.enable_switch_content).getVisibility());

        screen.findViewById(R.id.enable_switch).performClick();
        assertTrue(AppDriver.waitFor(() -> screen.findViewById(R.id.enable_switch_content).getVisibility() == View.VISIBLE));
        assertTrue(AlarmFixture.property(iotId, "SoundAlarm").contains("\"openSoundAlarm\":1"));
        // Meanwhile the camera's custom sound is recorded anew; the settings below keep it.
        IPCManager.reportProperties(iotId, JSON.parseObject("{\"SoundAlarm\":{\"customSoundUrl\":\"http://127.0.0.1/files/new.pcm\"}}"));
        // Waiting until the screen's own bean holds the new URL means the settings written
        // afterwards start from it.
        assertTrue(AppDriver.waitFor(() -> "http://127.0.0.1/files/new.pcm".equals(screen.getDevicePropertiesBean().getSoundAlarm().getValue().getCustomSoundUrl())));

        screen.findViewById(R.id.sound_type_setting).performClick();
        // Row 2 is labelled Dog barking and is stored as soundType 2.
        AlarmFixture.pickRow(2);
        assertTrue(AppDriver.waitFor(() -> shows(screen, R.id.customize_tv, "Dog barking")));

        screen.findViewById(R.id.broadcast_language_setting).performClick();
        // Row 2 of the language list is Japanese and is stored as soundLan 2.
        AlarmFixture.pickRow(2);
        assertTrue(AppDriver.waitFor(() -> shows(screen, R.id.broadcast_language_tv, "Japanese")));

        screen.findViewById(R.id.delay_time_setting).performClick();
        // Row 7 is a 7 second delay, shown as 7s.
        AlarmFixture.pickRow(7);
        assertTrue(AppDriver.waitFor(() -> shows(screen, R.id.second_tv, "7s")));

        screen.findViewById(R.id.audition_button).performClick();
        // The audition request is written as action 1.
        assertTrue(AppDriver.waitFor(() -> AlarmFixture.property(iotId, "SoundAlarm").contains("\"action\":1")));
        String held = AlarmFixture.property(iotId, "SoundAlarm");
        // All fields are checked in one snapshot, and a failing check prints the whole property
        // string.
        for (String field : new String[]{"\"soundType\":2", "\"soundLan\":2", "\"delayDuration\":7", "\"openSoundAlarm\":1",
                "\"customSoundUrl\":\"http://127.0.0.1/files/new.pcm\""}) {
            assertTrue(held, held.contains(field));
        }
    }
}
