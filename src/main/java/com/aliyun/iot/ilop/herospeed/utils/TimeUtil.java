/*
 * Converts between epoch timestamps, formatted date strings and time-zone-shifted values, using
 * SimpleDateFormat and the device's default TimeZone. The methods are static and independent,
 * except that TimeStamp2Date calls getCurrentTimeMills and getDateToString delegates to
 * simpleDateFormat. Several helpers shift by the default zone's raw offset, which leaves daylight
 * saving out, while timeZeroZoon uses the offset in force at the given instant. Units differ:
 * Date2TimeStamp, TimeStamp2Date and the zone-shift methods work in seconds, while getTimestamp
 * and getDateToString use milliseconds.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    private static SimpleDateFormat sdf;
    /**
     * Parses in the default zone, adds the raw offset and reformats, so in a +8h zone "00:00:00"
     * becomes "08:00:00" on the same day; an unparsable string gives "".
     */
    private String timePase(String time) {

        long time1 = TimeZone.getDefault().getRawOffset();

        Date date = null;
        SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = sdff.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        long times = date.getTime() + time1 ;
        date.setTime(times);
        String str = sdff.format(date);
        return str;
    }


    /**
     * 时间戳转日期, 默认 pattern = "yyyy-MM-dd HH:mm:ss"
     *
     * @param timestampString
     * @return
     */
    public static String TimeStamp2Date(String timestampString, String format,int timeZone) {

        if (StringUtil.isNullOrEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        // The input is in seconds; a non-numeric or empty string throws NumberFormatException here
        // because nothing catches it.
        Long timestamp = Long.parseLong(timestampString) * 1000;
        // Subtracting the raw offset makes formatting in that same zone print the UTC wall clock:
        // in a +8h zone, input 0 gives -28800000 ms, which prints as 00:00:00 of the epoch day.
        Long changeTimeMills = timestamp - getCurrentTimeMills();
        android.util.Log.d("TimeStamp2Date", "timestamp is " + timestamp +
                "changeTimeMills" + changeTimeMills + "getCurrentTimeMills " + getCurrentTimeMills());

        String date = new SimpleDateFormat(format).format(new Date(changeTimeMills));

        return date;


    }

    public static String timeZoonString(int zoon) {
        // Seconds are divided down to whole hours, so 28800 gives "+8", 0 gives "+0" and -18000
        // gives "-5", the minus coming with the number.
        zoon = zoon / 60 /60;
        if (zoon >= 0) {
            return "+" + zoon;
        } else {
            return "" + zoon;
        }
    }

    public static String getFormatDay(Date nowDayTime) {
        if (nowDayTime == null) {
            return "";
        }

        // Year, month and day are joined with Chinese unit characters and zero-padded, formatted
        // in the default zone.
        String showDay = new SimpleDateFormat("yyyy年MM月dd日").format(nowDayTime.getTime());
        return showDay;
    }

    public static String getFormatDay(Date nowDayTime, Locale locale) {

        DateFormat dateFormat;

        if (nowDayTime == null) {
            return "";
        }

        // The order, separators and month names come from the locale's medium date style rather
        // than a fixed pattern.
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);

        return dateFormat.format(nowDayTime);
    }

    public static String getFormatTime(Date nowTime)
    {
        if (nowTime == null) {
            return "";
        }
        // HH is the 24-hour clock, so 13:05:09 stays 13:05:09 rather than becoming 01:05:09.
        String showTime = new SimpleDateFormat("HH:mm:ss").format(nowTime.getTime());
        return showTime;
    }

    public static String getCurrentTime(){
        String showTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
        return showTime;
    }

    public static  String getTime(long timeStamp){
        String showTime = new SimpleDateFormat("HH:mm:ss").format( new Date(timeStamp));
        return showTime;
    }

    public static String getFormatDayWithTime(Date nowTime)
    {
        if (nowTime == null) {
            return "";
        }
        String showTime = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss").format(nowTime.getTime());
        return showTime;
    }

    /**
     * pattern = "yyyy-MM-dd HH:mm:ss"
     *
     * @param date_str
     * @param format
     * @return
     */
    public static String Date2TimeStamp(String date_str, String format) {
        // Any failure, including a parse error or a null format, is caught and turns into "".
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Division truncates milliseconds to whole seconds, so 1999 ms gives "1".
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String timeMillisecond(String time) {
        String res;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The string is read as epoch milliseconds; a non-numeric value lands in the catch and
            // gives "".
            long lt = Long.valueOf(time);
            Date date = new Date(lt);
            res = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return res;
    }

    /**
     * 获取今日凌晨的时间戳
     *
     */
    public static long getTodayMidnightTimeStamp(){
        Calendar calendar = Calendar.getInstance();
        // The day fields are taken from the current default-zone date, so this is local midnight,
        // not UTC midnight.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 00, 00, 00);
        // The six-field set leaves the current milliseconds in place, so they must be cleared for
        // an exact midnight value.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取凌晨的时间戳
     *
     */
    public static long getMidnightTimeStamp(long measureTime){
        Calendar calendar = Calendar.getInstance();
        // Zero or negative input keeps the calendar at the current time, giving today's local
        // midnight.
        if (measureTime > 0){
            calendar.setTimeInMillis(measureTime );
        }
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 00, 00, 00);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    public static long timeBeijingZoon(long time) {

        long offset = TimeZone.getDefault().getRawOffset();

        // Adds the raw offset, then converts to seconds: in a +8h zone, 0 ms gives 28800.
        time = (time + offset ) / 1000;

        android.util.Log.d("time", "timeBeijingZoon is " + time);

        return time;
    }
    public static long getCurrentTimeMills() {

        // Returns the default zone's raw offset in milliseconds, e.g. 28800000 for +8h; no clock
        // is read and daylight saving is not included.
        long timeZoom = TimeZone.getDefault().getRawOffset();
        return timeZoom ;
    }

    public static long timeZeroZoon(long nowTime) {

        // getOffset includes any daylight saving in effect at nowTime, unlike the raw offset used
        // by the other helpers.
        int offset = TimeZone.getDefault().getOffset(nowTime);

        nowTime -= offset;
        android.util.Log.d("calendarPickerView", "time offset is " + offset +
                "nowTime is " + nowTime);

        // In a +8h zone, 28800000 ms minus 28800000 gives 0, returned as 0 seconds.
        return nowTime / 1000;
    }

    public static String getDateToString(long time, String format) {
        return simpleDateFormat(format, new Date(time));
    }

    private static String simpleDateFormat(String format, Date time) {

        // Both null and "" fall back to the default pattern.
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String day = formatter.format(time);

        return day;

    }


    /**
     * 时间戳转日期
     *
     * @param stime
     * @return
     */
    public static String getStringToDate(String stime) {

        // Each call replaces the shared static formatter before using it.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The input is epoch milliseconds; a non-numeric string throws NumberFormatException.
        Long lt = new Long(stime);
        Date date = new Date(lt);
        String res = sdf.format(date);
        return res;
    }


    /**
     * The argument is split as a count of seconds into zero-padded minutes and seconds, or hours,
     * minutes and seconds: 5 gives "00:05", 75 gives "01:15", 3725 gives "01:02:05".
     */
    public static String getTime(int millseconds) {
        int second = 0;
        if (millseconds < 10) {
            return "00" + ":0" + millseconds;
        } else if (millseconds < 60) {
            return "00" + ":" + millseconds;
        } else if (millseconds < 3600) {
            second = millseconds % 60;
            int min = millseconds / 60;
            if (min < 10) {
                if (second < 10) {
                    return "0" + min + ":0" + second;
                } else {
                    return "0" + min + ":" + second;
                }
            } else {
                if (second < 10) {
                    return min + ":0" + second;
                } else {
                    return min + ":" + second;
                }
            }
        } else {
            // Hours are not wrapped at 24, so 90000 gives "25:00:00".
            int h = millseconds / 3600;
            int min = (millseconds - h * 3600) / 60;
            second = (millseconds - h * 3600) % 60;

            if (h < 10) {
                if (min < 10) {
                    if (second < 10) {
                        return "0" + h + ":0" + min + ":0" + second;
                    } else {
                        return "0" + h + ":0" + min + ":" + second;
                    }
                } else {
                    if (second < 10) {
                        return "0" + h + ":" + min + ":0" + second;
                    } else {
                        return "0" + h + ":" + min + ":" + second;
                    }
                }
            } else {
                if (min < 10) {
                    if (second < 10) {
                        return h + ":0" + min + ":0" + second;
                    } else {
                        return h + ":0" + min + ":" + second;
                    }
                } else {
                    if (second < 10) {
                        return h + ":" + min + ":0" + second;
                    } else {
                        return h + ":" + min + ":" + second;
                    }
                }
            }
        }
    }


    public static long timeBeijingZoonTF(long time) {

        long offset = TimeZone.getDefault().getRawOffset();

        // Same calculation as timeBeijingZoon: raw offset added, then truncated to seconds.
        time = (time + offset) / 1000;

        android.util.Log.d("time", "timeBeijingZoon is " + time);

        return time;
    }

    /**
     * 时间转换成时间戳
     * @param time
     * @return
     */
    public static Long getTimestamp(String time){

        // Stays null when parsing fails, so callers of this boxed Long must check for null before
        // unboxing; a successful parse yields milliseconds.
        Long timestamp = null;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }
}
