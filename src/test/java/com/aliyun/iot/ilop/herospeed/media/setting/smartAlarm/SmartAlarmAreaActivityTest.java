/*
 * Checks that one save on the area page can both clear a stored area and draw a different one.
 * Area 1 is seeded with a square, cleared, and then area 2 is chosen and drawn. The camera's
 * IntrusionDetection property must then hold area 1 as zeros and area 2 as the default square.
 * Sensitivity and time threshold are compared slot by slot, so only area 2's sensitivity may
 * change.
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
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartAlarmAreaActivityTest {

    @After
    public void closeScreens() {
        AlarmFixture.closeScreens();
    }
    /**
     * The square an area gets when edit is pressed without any drag, on the 0–10000 grid.
     */
    private static final String SQUARE = "2500:2500,2500:7500,7500:7500,7500:2500";
    /**
     * An unused area: four zero points.
     */
    private static final String EMPTY = "0:0,0:0,0:0,0:0";

    @Test
    public void aStoredAreaIsShownClearedAndAnotherAreaDrawnInTheSameSave() throws Exception {
        HomeBean.DeviceBean camera = AlarmFixture.signedInCamera();
        String iotId = camera.iotId;
        AlarmFixture.seedSmartDetections(iotId);
        // Four areas joined by ';', with only the first holding a square from 2000 to 8000.
        IPCManager.seedProperties(iotId, JSON.parseObject("{\"IntrusionDetection\":{\"areaSetting\":\"2000:2000,2000:8000,8000:8000,8000:2000;"
                + EMPTY + ";" + EMPTY + ";" + EMPTY + "\"}}"));
        IntrusionDetectionActivity screen = AlarmFixture.open(AlarmFixture.smartAlarmHub(camera),
                R.id.regional_intrusion_detection, IntrusionDetectionActivity.class);
        SmartAlarmAreaActivity area = AlarmFixture.open(screen, R.id.areaRel, SmartAlarmAreaActivity.class);
        View areaView = area.findViewById(R.id.area_view);
        assertEquals(View.VISIBLE, areaView.getVisibility());

        // Clearing removes the drawn area from view before anything is saved.
        area.findViewById(R.id.warning_clear).performClick();
        assertEquals(View.GONE, areaView.getVisibility());
        area.findViewById(R.id.warning_area).performClick();
        // Row 1 picks area 2, and the label becomes the warning_area text followed by 2.
        AlarmFixture.pickRow(1);
        assertEquals(area.getString(R.string.warning_area) + 2, ((TextView) area.findViewById(R.id.warning_area_tv)).getText().toString());
        assertEquals(View.GONE, areaView.getVisibility());
        // Editing with no drag puts the default square on area 2.
        area.findViewById(R.id.warning_edit).performClick();
        assertEquals(View.VISIBLE, areaView.getVisibility());
        area.findViewById(R.id.sensitive_Rel).performClick();
        // The sensitivity pick applies to the chosen area, so row 1 puts 20 in area 2's slot.
        AlarmFixture.pickRow(1);
        area.findViewById(R.id.save_tx).performClick();

        // The cleared area 1 and the new area 2 must land together in the same save.
        String expected = EMPTY + ";" + SQUARE + ";" + EMPTY + ";" + EMPTY;
        assertTrue(AppDriver.waitFor(() -> AlarmFixture.property(iotId, "IntrusionDetection").contains(expected)));
        JSONObject held = JSON.parseObject(AlarmFixture.property(iotId, "IntrusionDetection"));
        assertEquals("40;20;40;40;", held.getString("sensitivity"));
        // Time thresholds were not touched and keep the seeded 3 in every slot.
        assertEquals("3;3;3;3;", held.getString("timeThreshold"));
    }
}
