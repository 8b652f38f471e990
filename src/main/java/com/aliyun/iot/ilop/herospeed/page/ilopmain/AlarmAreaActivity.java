/*
 * Edits which of 18 motion-detection cells are active and writes the result to the device.
 * onCreate copies the incoming alarmArea array into areas, then builds one coloured View per cell.
 * A click on a cell flips its entry, and showCell repaints the cell from areas, so areas is the
 * one state that both clicks and save read. Saving sends every cell as 1 or 0 under AlarmArea
 * through SettingsCtrl and closes the screen without waiting for a reply.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移动侦测报警区域：18 格网格，点击一格切换是否侦测，保存时写设备属性 AlarmArea（每格 1 侦测、0 不侦测）
 */
public class AlarmAreaActivity extends BaseActivity {

    private static final int CELL_COUNT = 18;
    private static final int COLUMN_COUNT = 6;
    /**
     * These ARGB strings are parsed once when the class loads; showCell uses the first for any
     * non-zero entry and the second for zero.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#99FF6000");
    private static final int UNSELECTED_COLOR = Color.parseColor("#26FFFFFF");

    private HomeBean.DeviceBean deviceBean;
    /**
     * Indexed the same way as cells and starts all zero, so a missing alarmArea extra shows every
     * cell as off.
     */
    private int[] areas = new int[CELL_COUNT];
    private final View[] cells = new View[CELL_COUNT];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_area);
        deviceBean = (HomeBean.DeviceBean) getIntent().getSerializableExtra("deviceBean");
        int[] alarmArea = getIntent().getIntArrayExtra("alarmArea");
        if (alarmArea != null) {
            // Copies at most 18 values: a 20-entry array loses its last 2 entries, and a 10-entry
            // array leaves cells 10 to 17 at 0.
            System.arraycopy(alarmArea, 0, areas, 0, Math.min(alarmArea.length, CELL_COUNT));
        }
        TitleView title = findViewById(R.id.alarm_area_title);
        title.setTitle(R.string.c_alarm_area);
        title.setRightImgVisibility(View.GONE);
        title.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setTitleRightText(R.string.save);
        title.setRightTextVisibility(View.VISIBLE);
        title.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        initGrid();
    }

    private void initGrid() {
        GridLayout grid = findViewById(R.id.alarm_area_grid);
        // Divides the width by 7 rather than 6: on a 1080 px screen each cell is 154 px, so six
        // cells take 924 px and leave slack for the 1 px margins.
        int size = getResources().getDisplayMetrics().widthPixels / (COLUMN_COUNT + 1);
        for (int i = 0; i < CELL_COUNT; i++) {
            final int index = i;
            View cell = new View(this);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(1, 1, 1, 1);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any non-zero value turns off on the first tap, including a value other than
                    // 1 that came from the intent.
                    areas[index] = areas[index] == 0 ? 1 : 0;
                    showCell(index);
                }
            });
            cells[i] = cell;
            grid.addView(cell, params);
            showCell(i);
        }
    }

    private void showCell(int index) {
        cells[index].setBackgroundColor(areas[index] != 0 ? SELECTED_COLOR : UNSELECTED_COLOR);
    }

    /**
     * 写入后关闭，设置页随属性刷新收到新的区域
     */
    private void save() {
        List<Integer> value = new ArrayList<>();
        for (int area : areas) {
            // Turns every non-zero value into 1, so the property holds only 0 and 1.
            value.add(area != 0 ? 1 : 0);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("AlarmArea", value);
        // Needs the deviceBean extra, because its iotId chooses which device gets the property.
        SettingsCtrl.getInstance().updateSettings(deviceBean.iotId, params);
        finish();
    }
}
