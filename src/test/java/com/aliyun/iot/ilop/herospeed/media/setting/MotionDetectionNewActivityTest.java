/*
 * Exercises the motion alarm screen for a camera and for a gateway, checking that each change made
 * in the UI is written to the device's properties or time plans and shown back. Each test seeds
 * properties or plans through IPCManager and opens the settings hub through AlarmFixture. From
 * there it taps through to MotionDetectionNewActivity and drives rows, pickers and popups.
 * AlarmFixture.closeScreens runs after every test. The editSlot helper drives the single schedule
 * row in the test for refused and failed slot writes.
 */
package com.aliyun.iot.ilop.herospeed.media.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.AlarmAreaActivity;
import com.aliyun.iot.ilop.herospeed.utils.DateToWeekUtil;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.aliyun.iotx.linkvisual.devmodel.bean.TimePlansInfo;
import com.rdsmart.bitpark.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MotionDetectionNewActivityTest {

    @After
    public void closeScreens() {
        AlarmFixture.closeScreens();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmSettingsFromTheSettingsScreenReachTheCameraAndShowBack() throws Exception {
        HomeBean.DeviceBean camera = AlarmFixture.signedInCamera();
        String iotId = camera.iotId;
        Map<String, Object> props = new HashMap<>();
        props.put("AlarmSwitch", 0);
        props.put("MotionDetectSensitivity", 1);
        props.put("AlarmFrequencyLevel", 0);
        // AlarmArea is seeded as 18 zeros, so the cells clicked later show up as the only 1s in
        // the written list.
        props.put("AlarmArea", Collections.nCopies(18, 0));
        IPCManager.seedProperties(iotId, props);
        // A single plan from 0 to 86400 seconds, the whole day, gives the schedule list exactly
        // one row for the slot edit further down.
        IPCManager.seedTimePlans(iotId, 0, Arrays.asList(new TimePlansInfo("0", "86400", 1, 2)));

        MotionDetectionNewActivity alarm = AlarmFixture.open(AlarmFixture.settings(camera), R.id.alarmRel, MotionDetectionNewActivity.class);
        // Waiting for the area row to be visible keeps the clicks below from running before the
        // screen shows the seeded values.
        assertTrue(AppDriver.waitFor(() -> alarm.findViewById(R.id.alarmAreaRel).getVisibility() == View.VISIBLE));

        alarm.findViewById(R.id.alarmswitch).performClick();
        // The switch was seeded off, so one click is expected to write AlarmSwitch 1.
        // AlarmFixture.property returns values as strings, so they are compared as text.
        assertTrue(AppDriver.waitFor(() -> "1".equals(AlarmFixture.property(iotId, "AlarmSwitch"))));

        alarm.findViewById(R.id.alarmSensitiRel).performClick();
        // Row 4 of the sensitivity list shows High and writes 4, while row 2 of the frequency list
        // below also shows High but writes 2. In both lists the row index is the value sent.
        AlarmFixture.pickRow(4);
        assertTrue(AppDriver.waitFor(() -> "High".equals(text(alarm, R.id.alarmSensi))));
        assertEquals("4", AlarmFixture.property(iotId, "MotionDetectSensitivity"));

        alarm.findViewById(R.id.alarmfrequRel).performClick();
        AlarmFixture.pickRow(2);
        assertTrue(AppDriver.waitFor(() -> "High".equals(text(alarm, R.id.alarmfraqu))));
        assertEquals("2", AlarmFixture.property(iotId, "AlarmFrequencyLevel"));

        AlarmAreaActivity area = AlarmFixture.open(alarm, R.id.alarmAreaRel, AlarmAreaActivity.class);
        ViewGroup grid = area.findViewById(R.id.alarm_area_grid);
        // Clicking grid cells 0 and 7 marks them, and the fifth child of the title bar sends the
        // area. That is why the written list is expected to start with 1 at indices 0 and 7.
        grid.getChildAt(0).performClick();
        grid.getChildAt(7).performClick();
        ((ViewGroup) area.findViewById(R.id.alarm_area_title)).getChildAt(4).performClick();
        assertTrue(AppDriver.waitFor(() -> AlarmFixture.property(iotId, "AlarmArea").startsWith("[1,0,0,0,0,0,0,1,0")));

        // Picking week row 2 shows Tuesday and lists the seeded plan as one slot.
        alarm.findViewById(R.id.alarm_week_select).performClick();
        ListView weeks = AlarmFixture.popup().getContentView().findViewById(R.id.week_list);
        weeks.performItemClick(null, 2, 2);
        assertEquals("Tuesday", text(alarm, R.id.alarm_week_tv));
        RecyclerView slots = alarm.findViewById(R.id.alarm_time_select_recy);
        assertTrue(AppDriver.waitFor(() -> slots.getChildCount() == 1));
        slots.getChildAt(0).findViewById(R.id.alarm_time_select).performClick();
        View picker = AlarmFixture.popup().getContentView();
        ((TimePicker) picker.findViewById(R.id.start_time_picker)).setHour(8);
        ((TimePicker) picker.findViewById(R.id.start_time_picker)).setMinute(30);
        ((TimePicker) picker.findViewById(R.id.end_time_picker)).setHour(23);
        ((TimePicker) picker.findViewById(R.id.end_time_picker)).setMinute(59);
        // The 08:30 start is held as 8*3600 + 30*60 = 30600 seconds. The 23:59 end is expected
        // back as 86400, the end of the day, rather than 86340.
        picker.findViewById(R.id.sure).performClick();
        assertTrue(AppDriver.waitFor(() -> slots.getChildCount() == 1
                && "08:30~23:59".equals(((TextView) slots.getChildAt(0).findViewById(R.id.alarm_time)).getText().toString())));
        List<TimePlansInfo> held = AlarmFixture.plans(iotId, 0);
        assertEquals("30600", held.get(0).getStartTime());
        assertEquals("86400", held.get(0).getEndTime());
    }

    @Test
    public void aGatewaySetsItsPushIntervalWithoutSwitchSensitivityOrArea() throws Exception {
        HomeBean.DeviceBean gateway = AlarmFixture.signedInCamera();
        // Setting nodeType to GATEWAY on the signed-in camera bean gives the screen its gateway
        // layout.
        gateway.nodeType = "GATEWAY";
        Map<String, Object> props = new HashMap<>();
        props.put("AlarmPushInterval", 1);
        props.put("AlarmArea", Collections.nCopies(18, 0));
        IPCManager.seedProperties(gateway.iotId, props);

        MotionDetectionNewActivity alarm = AlarmFixture.open(AlarmFixture.settings(gateway), R.id.alarmRel, MotionDetectionNewActivity.class);
        // A gateway's frequency row shows AlarmPushInterval, seeded as 1 and shown as 1 minute.
        // The switch, sensitivity and area rows stay hidden.
        assertTrue(AppDriver.waitFor(() -> "1 minute".equals(text(alarm, R.id.alarmfraqu))));
        for (int hidden : new int[]{R.id.switch_alarm_layout, R.id.alarmSensitiRel, R.id.alarmAreaRel}) {
            assertEquals(View.GONE, alarm.findViewById(hidden).getVisibility());
        }
        alarm.findViewById(R.id.alarmfrequRel).performClick();
        AlarmFixture.pickRow(3);
        assertTrue(AppDriver.waitFor(() -> "5 minutes".equals(text(alarm, R.id.alarmfraqu))));
        // Row 3 writes AlarmPushInterval 3 and shows 5 minutes. AlarmFrequencyLevel was never
        // seeded and is expected to stay absent, so the gateway path must not write the camera's
        // frequency property.
        assertEquals("3", AlarmFixture.property(gateway.iotId, "AlarmPushInterval"));
        assertEquals(null, AlarmFixture.property(gateway.iotId, "AlarmFrequencyLevel"));
        assertEquals(View.GONE, alarm.findViewById(R.id.alarmAreaRel).getVisibility());
    }

    /** Opens the slot of the schedule row, sets start and end, and confirms. */
    private static void editSlot(MotionDetectionNewActivity alarm, int startHour, int endHour) {
        // Expects exactly one slot in the list, so callers must have seeded one plan that the
        // screen lists on opening. Only hours are set, which leaves the minutes as the picker
        // already has them.
        RecyclerView slots = alarm.findViewById(R.id.alarm_time_select_recy);
        assertTrue(AppDriver.waitFor(() -> slots.getChildCount() == 1));
        slots.getChildAt(0).findViewById(R.id.alarm_time_select).performClick();
        View picker = AlarmFixture.popup().getContentView();
        ((TimePicker) picker.findViewById(R.id.start_time_picker)).setHour(startHour);
        ((TimePicker) picker.findViewById(R.id.end_time_picker)).setHour(endHour);
        picker.findViewById(R.id.sure).performClick();
    }

    @Test
    public void aSlotEndingBeforeItStartsIsRefusedAndAFailedWriteHidesTheSchedule() throws Exception {
        HomeBean.DeviceBean camera = AlarmFixture.signedInCamera();
        // Passing DateToWeekUtil.DataToWeek() as the plan's last argument lets the screen list
        // this slot without a week being picked, which editSlot relies on.
        IPCManager.seedTimePlans(camera.iotId, 0, Arrays.asList(new TimePlansInfo("3600", "7200", 1, DateToWeekUtil.DataToWeek())));
        MotionDetectionNewActivity alarm = AlarmFixture.open(AlarmFixture.settings(camera), R.id.alarmRel, MotionDetectionNewActivity.class);

        // An 18:00 to 08:00 slot ends before it starts. It is refused with the time_error toast,
        // and the held plan keeps its 3600 start.
        editSlot(alarm, 18, 8);
        assertEquals(alarm.getString(R.string.time_error), ShadowToast.getTextOfLatestToast());
        assertEquals("3600", AlarmFixture.plans(camera.iotId, 0).get(0).getStartTime());

        // With the camera offline the 08:00 to 09:00 write fails. The screen then hides both the
        // slot list and the week selector, and the latest dialog is expected to be closed.
        IPCManager.setOnline(camera.iotId, false);
        editSlot(alarm, 8, 9);
        assertTrue(AppDriver.waitFor(() -> alarm.findViewById(R.id.alarm_time_select_recy).getVisibility() == View.GONE));
        assertEquals(View.GONE, alarm.findViewById(R.id.alarm_week_select).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Back online, the held plan still starts at 3600, so the failed write changed nothing on
        // the device.
        IPCManager.setOnline(camera.iotId, true);
        assertEquals("3600", AlarmFixture.plans(camera.iotId, 0).get(0).getStartTime());
    }
}
