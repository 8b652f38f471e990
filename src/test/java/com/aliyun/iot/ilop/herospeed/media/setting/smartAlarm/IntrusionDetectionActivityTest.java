/*
 * Covers the regional intrusion screen: its area, sensitivity and time threshold, its alarm
 * schedule, and its switch. A time plan covering today is seeded so the screen lists one schedule
 * slot. The area page edits and saves the first area, and the camera's IntrusionDetection property
 * is then parsed and checked. The schedule slot is reopened through a time picker, and the saved
 * plan is read back in seconds. Every check that depends on the camera answering polls through
 * AppDriver.waitFor.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.media.setting.AlarmFixture;
import com.aliyun.iot.ilop.herospeed.media.setting.alarm.SmartAlarmAreaBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.utils.DateToWeekUtil;
import com.aliyun.iot.ilop.herospeed.view.wheelView.WheelView;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.aliyun.iotx.linkvisual.devmodel.bean.TimePlansInfo;
import com.rdsmart.bitpark.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IntrusionDetectionActivityTest {

    @After
    public void closeScreens() {
        AlarmFixture.closeScreens();
    }

    @Test
    public void intrusionAreaScheduleAndSwitchReachTheCamera() throws Exception {
        HomeBean.DeviceBean camera = AlarmFixture.signedInCamera();
        String iotId = camera.iotId;
        AlarmFixture.seedSmartDetections(iotId);
        int today = DateToWeekUtil.DataToWeek();
        // The plan runs from second 0 to second 86400, one whole day, on today's weekday. It is
        // stored under plan type 1, the same type read back later.
        IPCManager.seedTimePlans(iotId, 1, Arrays.asList(new TimePlansInfo("0", "86400", 1, today)));
        IntrusionDetectionActivity screen = AlarmFixture.open(AlarmFixture.smartAlarmHub(camera),
                R.id.regional_intrusion_detection, IntrusionDetectionActivity.class);

        SmartAlarmAreaActivity area = AlarmFixture.open(screen, R.id.areaRel, SmartAlarmAreaActivity.class);
        area.findViewById(R.id.warning_edit).performClick();
        View areaView = area.findViewById(R.id.area_view);
        assertEquals(View.VISIBLE, areaView.getVisibility());
        AppDriver.idle();
        // The near corner of the default square moves from (0.25, 0.25) to (0.1, 0.1) of the view,
        // giving 1000:1000. The far corner keeps x 7500.
        AlarmFixture.drag(areaView, 0.25f, 0.25f, 0.1f, 0.1f);
        area.findViewById(R.id.sensitive_Rel).performClick();
        // Row 5 is the top sensitivity: it is stored as 100 and labelled Highest.
        AlarmFixture.pickRow(5);
        area.findViewById(R.id.time_threshold_layout).performClick();
        View numbers = AlarmFixture.popup().getContentView();
        ((WheelView) numbers.findViewById(R.id.wl_start_year)).setCurrentItem(7);
        // Wheel item 7 stores 8 in the first time threshold slot, and the other areas keep 3.
        numbers.findViewById(R.id.pop_ok).performClick();
        area.findViewById(R.id.save_tx).performClick();
        assertEquals(View.VISIBLE, areaView.getVisibility());

        assertTrue(AppDriver.waitFor(() -> AlarmFixture.property(iotId, "IntrusionDetection").contains("\"timeThreshold\":\"8;3;3;3;\"")));
        JSONObject intrusion = JSON.parseObject(AlarmFixture.property(iotId, "IntrusionDetection"));
        assertEquals("100;40;40;40;", intrusion.getString("sensitivity"));
        SmartAlarmAreaBean.AreaBean first = SmartAlarmAreaBean.parseBean(intrusion.getString("areaSetting")).areas.get(0);
        assertEquals(1000, first.mAreaPointBeans.get(0).x, 20);
        assertEquals(1000, first.mAreaPointBeans.get(0).y, 20);
        assertEquals(7500, first.mAreaPointBeans.get(2).x, 20);
        // Only area 1 was drawn, so area 2 parses as empty.
        assertTrue(SmartAlarmAreaBean.parseBean(intrusion.getString("areaSetting")).areas.get(1).isEmpty());
        assertEquals("Highest", ((TextView) area.findViewById(R.id.sensitive_tv)).getText().toString());

        RecyclerView slots = screen.findViewById(R.id.alarm_time_select_recy);
        // The seeded plan yields exactly one row in the schedule list.
        assertTrue(AppDriver.waitFor(() -> slots.getChildCount() == 1));
        slots.getChildAt(0).findViewById(R.id.alarm_time_select).performClick();
        View picker = AlarmFixture.popup().getContentView();
        ((WheelView) picker.findViewById(R.id.start_time_minute)).setCurrentItem(8);
        ((WheelView) picker.findViewById(R.id.start_time_second)).setCurrentItem(30);
        ((WheelView) picker.findViewById(R.id.end_time_minute)).setCurrentItem(18);
        ((WheelView) picker.findViewById(R.id.end_time_second)).setCurrentItem(0);
        // The picked times are stored as seconds since midnight: 8*3600 + 30*60 = 30600 and
        // 18*3600 = 64800. The weekday stays today's.
        picker.findViewById(R.id.pop_save).performClick();
        assertTrue(AppDriver.waitFor(() -> "08:30~18:00".equals(((TextView) slots.getChildAt(0).findViewById(R.id.alarm_time)).getText().toString())));
        TimePlansInfo slot = AlarmFixture.plans(iotId, 1).get(0);
        assertEquals(Arrays.asList("30600", "64800", today), Arrays.asList(slot.getStartTime(), slot.getEndTime(), slot.getWeek()));

        // The switch lives on the intrusion screen, not on the area page.
        screen.findViewById(R.id.alarmswitch).performClick();
        assertTrue(AppDriver.waitFor(() -> AlarmFixture.property(iotId, "IntrusionDetection").contains("\"isEnable\":1")));
    }
}
