/*
 * An immutable record segment on the time bar, holding a start and end time in milliseconds and a
 * file type. It also has a helper that lists the calendar days the segment touches.
 */
package com.aliyun.iot.ilop.herospeed.page.widget.scaletimebar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间轴上一段有录像的时间（毫秒）及其录像类型
 */
public class RecordDataExistTimeSegment {
    private final long startTimeInMillisecond;
    private final long endTimeInMillisecond;
    private final int fileType;

    public RecordDataExistTimeSegment(long startTimeInMillisecond, long endTimeInMillisecond, int fileType) {
        this.startTimeInMillisecond = startTimeInMillisecond;
        this.endTimeInMillisecond = endTimeInMillisecond;
        this.fileType = fileType;
    }

    public long getStartTimeInMillisecond() {
        return startTimeInMillisecond;
    }

    public long getEndTimeInMillisecond() {
        return endTimeInMillisecond;
    }

    public int getFileType() {
        return fileType;
    }

    /**
     * 这段录像覆盖的每一天的本地零点（毫秒），从开始那天到结束那天
     */
    public List<Long> getCoverDateZeroOClockList() {
        List<Long> days = new ArrayList<>();
        // Days are cut at midnight in the default time zone, which is the one Calendar.getInstance
        // uses.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(startTimeInMillisecond);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The do-while always yields at least the start day, even when the end is before the
        // start. Each next midnight is kept while it is at or before the end: start 10:00 on day 1
        // and end 02:00 on day 3 yield the midnights of days 1, 2 and 3. An end exactly at a
        // midnight includes that day.
        do {
            days.add(day.getTimeInMillis());
            day.add(Calendar.DATE, 1);
        } while (day.getTimeInMillis() <= endTimeInMillisecond);
        return days;
    }
}
