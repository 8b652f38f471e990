package com.aliyun.iot.ilop.herospeed.media.player.calendar;

import android.view.View;

import com.savvi.rangedatepicker.CalendarCellDecorator;
import com.savvi.rangedatepicker.CalendarCellView;

import java.util.Date;

/**
 * 回放日历的日期装饰：设置每个日期格子默认是否可以点击
 */
public class DateDecorator implements CalendarCellDecorator {
    private boolean defaultClickable;

    public void setDefaultClickable(boolean defaultClickable) {
        this.defaultClickable = defaultClickable;
    }

    @Override
    public void decorate(CalendarCellView cellView, Date date) {
        // The day cell that takes the click is the view holding the content frame.
        ((View) cellView.getParent()).setClickable(defaultClickable);
    }
}
