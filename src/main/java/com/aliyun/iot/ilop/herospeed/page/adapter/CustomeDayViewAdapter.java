/*
 * Builds each day cell for a range date picker as a TextView themed with CalendarCell_CalendarDate
 * and registers it as the cell's day-of-month view.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.utils.ScreenUtil;
import com.rdsmart.bitpark.R;
import com.savvi.rangedatepicker.CalendarCellView;
import com.savvi.rangedatepicker.DayViewAdapter;

public class CustomeDayViewAdapter implements DayViewAdapter{

        @Override
        public void makeCellView(CalendarCellView parent) {

            TextView cellView = new TextView(new ContextThemeWrapper(parent.getContext(), R.style.CalendarCell_CalendarDate));
            // The text mirrors the cell's pressed and selected state, so the cell's state also
            // styles it.
            cellView.setDuplicateParentStateEnabled(true);
            cellView.setCompoundDrawablePadding(ScreenUtil.convertDp2Px(parent.getContext(),-4.0F));
            parent.addView(cellView);
            parent.setDayOfMonthTextView(cellView);
        }
    }
