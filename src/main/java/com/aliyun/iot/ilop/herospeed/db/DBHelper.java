/*
 * Single SQLite helper for the app database, created lazily on the first getInstance with the
 * application context, so HSApplication.onCreate must have run. Fresh installs create the account
 * and operate tables; upgrades replay the account table's per-version SQL. Reads and writes go
 * through synchronized methods on the one instance, and queries hand the open cursor to a
 * QueryListener.
 */
package com.aliyun.iot.ilop.herospeed.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.aliyun.iot.ilop.herospeed.HSApplication;

import java.util.List;

/**
 * 应用数据库：账号表和操作日志表
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "hs_app.db";
    /** AccountDBTable.onUpgrade 覆盖到版本 5 的升级 */
    private static final int VERSION = 6;
    private static DBHelper sInstance;

    /**
     * queryOk must read all it needs before returning, because query closes the cursor right
     * after.
     */
    public interface QueryListener<T> {
        List<T> queryOk(Cursor cursor);

        void error();
    }

    private DBHelper() {
        super(HSApplication.getInstance(), DB_NAME, null, VERSION);
    }

    public static synchronized DBHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DBHelper();
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AccountDBTable.ACCOUNT_TABLE_TABLE);
        db.execSQL(OperateDBTable.OPERATE_TABLE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The operate table statement runs on every upgrade, before the account steps.
        db.execSQL(OperateDBTable.OPERATE_TABLE_TABLE);
        // One step per version: going from 4 to 6 asks AccountDBTable for the SQL of versions 4
        // and 5; null or empty SQL is skipped.
        for (int version = oldVersion; version < newVersion; version++) {
            String upSql = AccountDBTable.onUpgrade(version, newVersion);
            if (!TextUtils.isEmpty(upSql)) {
                db.execSQL(upSql);
            }
        }
    }

    public synchronized void insert(String table, ContentValues values) {
        getWritableDatabase().insert(table, null, values);
    }

    public synchronized void update(String table, ContentValues values, String where, String[] args) {
        getWritableDatabase().update(table, values, where, args);
    }

    public synchronized void delete(String table, String where, String[] args) {
        getWritableDatabase().delete(table, where, args);
    }

    public synchronized void deleteAll(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    public synchronized <T> List<T> query(String sql, String[] args, QueryListener<T> listener) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            return listener.queryOk(cursor);
        } catch (RuntimeException e) {
            listener.error();
            return null;
        }
    }
}
