// Stand-in for the savvi range date picker (com.savvi.rangedatepicker.CalendarCellView): the frame
// a DayViewAdapter fills for one day. It sits inside the times-square cell of that day, shares the
// cell's drawable states (selected, today, range...) with the views put in it, and hands the day
// number view on to the times-square cell, which writes the day number into it.
package com.savvi.rangedatepicker;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CalendarCellView extends FrameLayout {

    private final com.squareup.timessquare.CalendarCellView cell;

    private CalendarCellView(Context context, com.squareup.timessquare.CalendarCellView cell) {
        super(context);
        this.cell = cell;
        setDuplicateParentStateEnabled(true);
    }

    public void setDayOfMonthTextView(TextView textView) {
        cell.setDayOfMonthTextView(textView);
    }

    /** The savvi frame inside a times-square cell, added on first use. */
    static CalendarCellView in(com.squareup.timessquare.CalendarCellView cell) {
        for (int i = 0; i < cell.getChildCount(); i++) {
            if (cell.getChildAt(i) instanceof CalendarCellView) {
                return (CalendarCellView) cell.getChildAt(i);
            }
        }
        CalendarCellView frame = new CalendarCellView(cell.getContext(), cell);
        cell.addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return frame;
    }
}
