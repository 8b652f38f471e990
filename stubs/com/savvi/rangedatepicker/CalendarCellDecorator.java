// Stand-in for the savvi range date picker (com.savvi.rangedatepicker.CalendarCellDecorator):
// restyles a day cell after it is bound to its date. It is a times-square CalendarCellDecorator
// whose cells are handed over as the savvi CalendarCellView inside them.
package com.savvi.rangedatepicker;

import java.util.Date;

public interface CalendarCellDecorator extends com.squareup.timessquare.CalendarCellDecorator {

    void decorate(CalendarCellView cellView, Date date);

    @Override
    default void decorate(com.squareup.timessquare.CalendarCellView cellView, Date date) {
        decorate(CalendarCellView.in(cellView), date);
    }
}
