/*
 * Checks the people gathering screen from start to finish. The smart alarm hub opens it for a
 * seeded camera, and its area page moves the drawn area and sets the proportion from a number
 * wheel. After saving, the test polls the camera's GatheringDetection property and parses the
 * stored area with SmartAlarmAreaBean. It then turns the alarm on from the gathering screen.
 * Screens are closed after each test through AlarmFixture.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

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
public class GatheringDetectionActivityTest {

    @After
    public void closeScreens() {
        AlarmFixture.closeScreens();
    }

    @Test
    public void gatheringAreaMovedWithProportionAndSwitchReachTheCamera() throws Exception {
        HomeBean.DeviceBean camera = AlarmFixture.signedInCamera();
        String iotId = camera.iotId;
        AlarmFixture.seedSmartDetections(iotId);
        GatheringDetectionActivity screen = AlarmFixture.open(AlarmFixture.smartAlarmHub(camera),
                R.id.people_gathering_detection, GatheringDetectionActivity.class);

        SmartAlarmAreaActivity area = AlarmFixture.open(screen, R.id.areaRel, SmartAlarmAreaActivity.class);
        // The gathering form of the area page has no sensitivity row, and its proportion starts at
        // 50%.
        assertEquals(View.GONE, area.findViewById(R.id.sensitive_Rel).getVisibility());
        assertEquals("50%", ((TextView) area.findViewById(R.id.proportion_tv)).getText().toString());
        area.findViewById(R.id.warning_edit).performClick();
        View areaView = area.findViewById(R.id.area_view);
        AppDriver.idle();
        // The whole area is moved 0.1 of the view to the right. The square's near corner goes from
        // 2500:2500 to 3500:2500, and its far corner's x goes from 7500 to 8500.
        AlarmFixture.drag(areaView, 0.5f, 0.5f, 0.6f, 0.5f);
        area.findViewById(R.id.proportion_layout).performClick();
        View numbers = AlarmFixture.popup().getContentView();
        ((WheelView) numbers.findViewById(R.id.wl_start_year)).setCurrentItem(79);
        // The wheel is zero based, so item 79 is 80%. It is shown as 80% and stored in the first
        // proportion slot, while the other areas keep 50.
        numbers.findViewById(R.id.pop_ok).performClick();
        assertEquals("80%", ((TextView) area.findViewById(R.id.proportion_tv)).getText().toString());
        area.findViewById(R.id.save_tx).performClick();

        assertTrue(AppDriver.waitFor(() -> AlarmFixture.property(iotId, "GatheringDetection").contains("\"proportion\":\"80;50;50;50;\"")));
        JSONObject held = JSON.parseObject(AlarmFixture.property(iotId, "GatheringDetection"));
        SmartAlarmAreaBean.AreaBean first = SmartAlarmAreaBean.parseBean(held.getString("areaSetting")).areas.get(0);
        assertEquals(3500, first.mAreaPointBeans.get(0).x, 20);
        assertEquals(2500, first.mAreaPointBeans.get(0).y, 20);
        assertEquals(8500, first.mAreaPointBeans.get(2).x, 20);

        // Flipping the switch after the save must write isEnable 1 without losing the saved
        // settings.
        screen.findViewById(R.id.alarmswitch).performClick();
        assertTrue(AppDriver.waitFor(() -> AlarmFixture.property(iotId, "GatheringDetection").contains("\"isEnable\":1")));
    }
}
