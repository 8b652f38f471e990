/*
 * Bottom-sliding popup with two 24-hour time pickers for a start time and an end time, preset from
 * "HH:mm" strings given to the constructor. initViews applies both strings, so they must be valid
 * by the time the views are built. When its sure listener fires, the caller reads the results
 * either as "HH:mm" text or as today's epoch milliseconds. Cancel only dismisses.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.view.View;
import android.widget.TimePicker;

import com.rdsmart.bitpark.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 起止时间选择弹窗：两个 24 小时制的时分选择器，确定按钮的 id 为 sure，点击交给调用方的监听
 */
public class DoubleDatePickerPopup extends BaseCustomPopup {
    private final String startTime;
    private final String endTime;
    private TimePicker startPicker, endPicker;
    private View sureText;

    /**
     * @param startTime 开始时间 "HH:mm"
     * @param endTime   结束时间 "HH:mm"
     */
    public DoubleDatePickerPopup(Context context, String startTime, String endTime) {
        super(context);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.pop_double_date_picker, -1, -2)
                .setAnimationStyle(R.style.popo_show_from_bottom)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view) {
        startPicker = (TimePicker) getView(R.id.start_time_picker);
        endPicker = (TimePicker) getView(R.id.end_time_picker);
        setTime(startPicker, startTime);
        setTime(endPicker, endTime);
        sureText = getView(R.id.sure);
        getView(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setTime(TimePicker picker, String time) {
        picker.setIs24HourView(true);
        // Splits on the colon and parses each part, so "08:30" sets hour 8 and minute 30. A string
        // without a colon, or with non-digits, throws during initViews.
        String[] hm = time.split(":");
        picker.setCurrentHour(Integer.parseInt(hm[0]));
        picker.setCurrentMinute(Integer.parseInt(hm[1]));
    }

    public void sureTextOnClickListener(View.OnClickListener listener) {
        sureText.setOnClickListener(listener);
    }

    public String getStartTimeText() {
        return text(startPicker);
    }

    public String getEndTimeText() {
        return text(endPicker);
    }

    /**
     * 今天所选时分的毫秒时间戳
     */
    public long getStartTimeMill() {
        return mill(startPicker);
    }

    public long getEndTimeMill() {
        return mill(endPicker);
    }

    private String text(TimePicker picker) {
        // Zero-pads both parts, so hour 8 and minute 5 become "08:05". Locale.US keeps the digits
        // ASCII whatever the device language is.
        return String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
    }

    private long mill(TimePicker picker) {
        // Starts from the current moment and overwrites only the time of day, so the date is
        // always today. A start of 23:00 with an end of 01:00 therefore gives an end value smaller
        // than the start value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
        calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
