/*
 * Maps an operation log entry of type, content and time to and from a database row. toContentValue
 * writes the three fields under fixed column names, and readByDB reads the same names back from a
 * cursor, so the two must keep identical column names. It also implements the OperateLog interface
 * over the same fields.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.aliyun.iot.ilop.herospeed.db.OperateLog;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;

public class OperateLogBean implements OperateLog {
    private String content;
    private long time;
    private int type;

    public ContentValues toContentValue() {
        // A fresh ContentValues is built on each call, so changing the bean afterwards does not
        // alter values already handed out.
        ContentValues contentValues = new ContentValues();
        contentValues.put("operateType", type);
        contentValues.put("operateContent", content);
        contentValues.put("operateTime", time);
        return contentValues;
    }

    /**
     * Reads the row the cursor currently points at without moving it, so the caller must position
     * the cursor first; a null or closed cursor yields null rather than a bean.
     */
    public static OperateLogBean readByDB(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        OperateLogBean operateLog = new OperateLogBean();
        operateLog.setType(cursor.getInt(cursor.getColumnIndex("operateType")));
        operateLog.setContent(cursor.getString(cursor.getColumnIndex("operateContent")));
        operateLog.setTime(cursor.getLong(cursor.getColumnIndex("operateTime")));
        // The class has no toString override, so this log line shows Object's default
        // class-name-and-hash text, not the field values.
        LogUtils.d("query OperateLogBean = " + operateLog);
        return operateLog;
    }

    @Override
    public long operateTime() {
        return time;
    }

    @Override
    public int getOperateType() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
