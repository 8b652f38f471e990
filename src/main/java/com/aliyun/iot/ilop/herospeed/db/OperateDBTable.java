/*
 * Stores operation log entries in their own table through DBHelper and returns them in pages,
 * newest first.
 */
package com.aliyun.iot.ilop.herospeed.db;

import com.aliyun.iot.ilop.herospeed.page.bean.OperateLogBean;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;

import java.util.List;

public class OperateDBTable {

    private static final String OPERATE_TABLE_NAME = "operate_table";

    /**
     * operateTime is declared long, which SQLite treats as integer affinity.
     */
    public static final String OPERATE_TABLE_TABLE = "create table if not exists " + OPERATE_TABLE_NAME + "(" +
            "id integer primary key autoincrement not null," +
            "operateType integer " +
            ",operateContent text " +
            ",operateTime long " +
            ",time_insert timestamp default (strftime('%s', 'now'))" +
            ")";


    public static void insert(OperateLogBean bean) {
        DBHelper.getInstance().insert(OPERATE_TABLE_NAME, bean.toContentValue());
        LogUtils.d("debug operate insert data");
    }

    public static void deleteAll() {
        DBHelper.getInstance().deleteAll(OPERATE_TABLE_NAME);
    }

    /**
     * Pages by id in descending order, with limit and offset bound as arguments. For fetchNum 20
     * and fromIndex 40 it returns the 41st to 60th newest entries. The caller's listener turns the
     * cursor into the list.
     */
    public static List<OperateLogBean> queryLog(int fetchNum, int fromIndex, DBHelper.QueryListener<OperateLogBean> queryListener) {
        return DBHelper.getInstance().query("select * from " + OPERATE_TABLE_NAME +
                        " order by id desc limit ? offset ? "
                , new String[]{String.valueOf(fetchNum), String.valueOf(fromIndex)}, queryListener);
    }

}
