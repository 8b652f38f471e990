/*
 * Checks the smart alarm hub: which detection rows it shows for what the camera reports as
 * supported, how the detection mode is written, and which screen and extras each row opens. One
 * test opens the hub through AlarmFixture with seeded detections. The other starts the hub
 * directly with nothing seeded, then pushes a property report through IPCManager. AlarmFixture
 * closes the screens after each test.
 */
package com.aliyun.iot.ilop.herospeed.media.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm.CrossDetectionActivity;
import com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm.GatheringDetectionActivity;
import com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm.IntrusionDetectionActivity;
import com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm.SoundAlarmSettingActivity;
import com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm.WanderingDetectionActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartAlarmSettingActivityTest {

    @After
    public void closeScreens() {
        AlarmFixture.closeScreens();
    }

    @Test
    public void theHubSetsTheDetectionModeAndOpensEachDetectionForTheCamera() throws Exception {
        HomeBean.DeviceBean camera = AlarmFixture.signedInCamera();
        AlarmFixture.seedSmartDetections(camera.iotId);
        SmartAlarmSettingActivity hub = AlarmFixture.smartAlarmHub(camera);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.smart_switch).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.sound_alarm).getVisibility());

        hub.findViewById(R.id.smart_switch).performClick();
        // Mode row 2 shows Person and vehicle detection and is written as currentMode 3 inside the
        // SmartDetection property, so the stored mode is one more than the row.
        AlarmFixture.pickRow(2);
        TextView mode = hub.findViewById(R.id.smart_switch_tv);
        assertTrue(AppDriver.waitFor(() -> "Person and vehicle detection".equals(mode.getText().toString())));
        assertTrue(AlarmFixture.property(camera.iotId, "SmartDetection").contains("\"currentMode\":3"));

        int[] rows = {R.id.regional_intrusion_detection, R.id.cross_border_detection, R.id.wandering_detection,
                R.id.people_gathering_detection, R.id.sound_alarm};
        Class<?>[] screens = {IntrusionDetectionActivity.class, CrossDetectionActivity.class, WanderingDetectionActivity.class,
                GatheringDetectionActivity.class, SoundAlarmSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The first four rows open detection screens. Each receives the device under
            // intent_device together with a properties bean whose intrusion isSupport of 1 comes
            // from the seeded detections. The sound alarm screen receives the device under device
            // instead.
            String key = i < 4 ? "intent_device" : "device";
            assertEquals(camera.iotId, ((HomeBean.DeviceBean) started.getSerializableExtra(key)).iotId);
            if (i < 4) {
                assertEquals(1, ((DevicePropertiesBean) started.getSerializableExtra("device_properties_bean")).getIntrusionDetection().getValue().getIsSupport());
            }
        }
    }

    @Test
    public void rowsFollowWhatTheCameraSupportsAlsoWhenItReportsLater() throws Exception {
        HomeBean.DeviceBean camera = AlarmFixture.signedInCamera();
        // Starting the hub directly with device and devicePropertiesBean extras skips the seeding,
        // so every row starts hidden.
        SmartAlarmSettingActivity hub = AlarmFixture.start(SmartAlarmSettingActivity.class, new Intent()
                .putExtra("device", camera).putExtra("devicePropertiesBean", AlarmFixture.properties(camera.iotId)));
        int[] rows = {R.id.sound_alarm, R.id.smart_switch, R.id.regional_intrusion_detection, R.id.cross_border_detection,
                R.id.wandering_detection, R.id.people_gathering_detection};
        for (int row : rows) {
            assertEquals(View.GONE, hub.findViewById(row).getVisibility());
        }

        // A later report that marks IntrusionDetection supported brings its row in.
        // CrossDetection, reported with isSupport 0, and the unreported sound alarm stay hidden.
        IPCManager.reportProperties(camera.iotId, JSON.parseObject("{\"IntrusionDetection\":{\"isSupport\":1,\"isEnable\":0},"
                + "\"CrossDetection\":{\"isSupport\":0,\"isEnable\":0}}"));
        assertTrue(AppDriver.waitFor(() -> hub.findViewById(R.id.regional_intrusion_detection).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, hub.findViewById(R.id.cross_border_detection).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.sound_alarm).getVisibility());
    }
}
