// Stand-in for the savvi range date picker (com.savvi.rangedatepicker.DayViewAdapter): builds the
// content of a day cell. It is a times-square DayViewAdapter whose cells are handed over as the
// savvi CalendarCellView inside them.
package com.savvi.rangedatepicker;

public interface DayViewAdapter extends com.squareup.timessquare.DayViewAdapter {

    void makeCellView(CalendarCellView parent);

    @Override
    default void makeCellView(com.squareup.timessquare.CalendarCellView parent) {
        makeCellView(CalendarCellView.in(parent));
    }
}
