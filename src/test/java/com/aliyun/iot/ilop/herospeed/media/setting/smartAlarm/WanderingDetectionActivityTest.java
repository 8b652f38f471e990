/*
 * Checks the wandering detection screen: one area is dragged on its area page, a time threshold is
 * picked from a number wheel, and the result is saved. The test waits for the camera's
 * WanderingDetection property to carry the threshold. It then checks that sensitivity is unchanged
 * and that the stored points match the drag. Finally, the alarm switch on the wandering screen
 * must write isEnable 1.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.media.setting.AlarmFixture;
import com.aliyun.iot.ilop.herospeed.media.setting.alarm.SmartAlarmAreaBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.view.wheelView.WheelView;
import com.rdsmart.bitpark.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WanderingDetectionActivityTest {

    @After
    public void closeScreens() {
        AlarmFixture.closeScreens();
    }

    @Test
    public void wanderingAreaWithTimeThresholdAndSwitchReachTheCamera() throws Exception {
        HomeBean.DeviceBean camera = AlarmFixture.signedInCamera();
        String iotId = camera.iotId;
        AlarmFixture.seedSmartDetections(iotId);
        WanderingDetectionActivity screen = AlarmFixture.open(AlarmFixture.smartAlarmHub(camera),
                R.id.wandering_detection, WanderingDetectionActivity.class);

        SmartAlarmAreaActivity area = AlarmFixture.open(screen, R.id.areaRel, SmartAlarmAreaActivity.class);
        area.findViewById(R.id.warning_edit).performClick();
        AppDriver.idle();
        // The far corner of the default square moves from (0.75, 0.75) to (0.9, 0.8) of the view,
        // giving 9000:8000. The near corner keeps x 2500.
        AlarmFixture.drag(area.findViewById(R.id.area_view), 0.75f, 0.75f, 0.9f, 0.8f);
        area.findViewById(R.id.time_threshold_layout).performClick();
        View numbers = AlarmFixture.popup().getContentView();
        ((WheelView) numbers.findViewById(R.id.wl_start_year)).setCurrentItem(0);
        // Wheel item 0 stores 1 in the first threshold slot, and the other areas keep 5.
        numbers.findViewById(R.id.pop_ok).performClick();
        area.findViewById(R.id.save_tx).performClick();

        assertTrue(AppDriver.waitFor(() -> AlarmFixture.property(iotId, "WanderingDetection").contains("\"timeThreshold\":\"1;5;5;5;\"")));
        JSONObject held = JSON.parseObject(AlarmFixture.property(iotId, "WanderingDetection"));
        // Sensitivity was not touched, so every slot keeps 40.
        assertEquals("40;40;40;40;", held.getString("sensitivity"));
        SmartAlarmAreaBean.AreaBean first = SmartAlarmAreaBean.parseBean(held.getString("areaSetting")).areas.get(0);
        assertEquals(9000, first.mAreaPointBeans.get(2).x, 20);
        assertEquals(8000, first.mAreaPointBeans.get(2).y, 20);
        assertEquals(2500, first.mAreaPointBeans.get(0).x, 20);

        // The switch is flipped only after the area save has reached the camera.
        screen.findViewById(R.id.alarmswitch).performClick();
        assertTrue(AppDriver.waitFor(() -> AlarmFixture.property(iotId, "WanderingDetection").contains("\"isEnable\":1")));
    }
}
