/*
 * Drives the cross-line detection screen from start to finish under Robolectric. A signed-in
 * camera is seeded with smart detection properties, and the smart alarm hub opens the cross
 * screen. Its area page is then used to drag the line, pick a direction and a sensitivity, and
 * save. The test polls the camera's CrossDetection property until the change lands, parses it with
 * fastjson and SmartAlarmAreaBean, and then flips the alarm switch. After each test,
 * AlarmFixture.closeScreens tears the opened screens down.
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
import com.rdsmart.bitpark.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrossDetectionActivityTest {

    @After
    public void closeScreens() {
        AlarmFixture.closeScreens();
    }

    @Test
    public void crossLineDrawnWithDirectionAndSwitchReachTheCamera() throws Exception {
        HomeBean.DeviceBean camera = AlarmFixture.signedInCamera();
        String iotId = camera.iotId;
        AlarmFixture.seedSmartDetections(iotId);
        CrossDetectionActivity screen = AlarmFixture.open(AlarmFixture.smartAlarmHub(camera),
                R.id.cross_border_detection, CrossDetectionActivity.class);

        SmartAlarmAreaActivity area = AlarmFixture.open(screen, R.id.areaRel, SmartAlarmAreaActivity.class);
        // The area page opens in its cross-line form, with a direction row and no time threshold
        // row.
        assertEquals(View.VISIBLE, area.findViewById(R.id.direction_layout).getVisibility());
        assertEquals(View.GONE, area.findViewById(R.id.time_threshold_layout).getVisibility());
        area.findViewById(R.id.warning_edit).performClick();
        View line = area.findViewById(R.id.dot_view);
        assertEquals(View.VISIBLE, line.getVisibility());
        AppDriver.idle();
        // The line end at (0.5, 0.1) of the view is dragged to (0.2, 0.2). The stored points read
        // as view fractions times 10000, so the moved end becomes 2000:2000 and the untouched end
        // stays at 5000:9000, each within 20.
        AlarmFixture.drag(line, 0.5f, 0.1f, 0.2f, 0.2f);
        area.findViewById(R.id.direction_layout).performClick();
        AlarmFixture.pickRow(1);
        // Direction row 1 is labelled A->B and, once saved, puts 1 in the first slot of the
        // direction string.
        assertEquals("A->B", ((TextView) area.findViewById(R.id.direction_tv)).getText().toString());
        area.findViewById(R.id.sensitive_Rel).performClick();
        AlarmFixture.pickRow(1);
        area.findViewById(R.id.save_tx).performClick();

        // Each field is a semicolon list with one slot per area, and only the first slot changes
        // here. Sensitivity row 1, for example, gives 20;40;40;40;.
        assertTrue(AppDriver.waitFor(() -> AlarmFixture.property(iotId, "CrossDetection").contains("\"direction\":\"1;0;0;0;\"")));
        JSONObject held = JSON.parseObject(AlarmFixture.property(iotId, "CrossDetection"));
        assertEquals("20;40;40;40;", held.getString("sensitivity"));
        SmartAlarmAreaBean.AreaBean first = SmartAlarmAreaBean.parseBean(held.getString("areaSetting")).areas.get(0);
        assertEquals(2, first.mAreaPointBeans.size());
        assertEquals(2000, first.mAreaPointBeans.get(0).x, 20);
        assertEquals(2000, first.mAreaPointBeans.get(0).y, 20);
        assertEquals(5000, first.mAreaPointBeans.get(1).x, 20);
        assertEquals(9000, first.mAreaPointBeans.get(1).y, 20);

        // The switch is flipped only after the area save has landed, so isEnable reaching 1 is
        // checked on its own.
        screen.findViewById(R.id.alarmswitch).performClick();
        assertTrue(AppDriver.waitFor(() -> AlarmFixture.property(iotId, "CrossDetection").contains("\"isEnable\":1")));
    }
}
