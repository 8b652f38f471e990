// Stand-in for the savvi range date picker (com.savvi.rangedatepicker.CalendarPickerView), handing
// on to android-times-square, whose picker it extends: init(Date, Date), the FluentInitializer
// (inMode, withSelectedDate), SelectionMode, OnDateSelectedListener, getSelectedDate() and
// setCustomDayView come from times-square as they are. The savvi day-view adapter and cell
// decorators are times-square ones too (see DayViewAdapter and CalendarCellDecorator), so only
// setDecorators needs a form that takes a list of savvi decorators.
package com.savvi.rangedatepicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class CalendarPickerView extends com.squareup.timessquare.CalendarPickerView {

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes a list of savvi CalendarCellDecorator (each one is a times-square decorator). */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setDecorators(List decorators) {
        super.setDecorators(decorators);
    }
}
