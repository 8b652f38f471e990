/*
 * Opens the app's SQLite database file and creates the account table on first use. On upgrade from
 * version 1, it first creates the account table if absent, then falls through to apply the column
 * addition from AccountDBTable.onUpgrade. Exceptions from either step are swallowed, so the
 * upgrade itself does not fail. Old versions other than 1 and 2 change nothing here.
 */
package com.aliyun.iot.ilop.herospeed.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ivs350sql.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when a stored database has a lower version than this.
     */
    private static final int VERSION = 1;

    public SQLiteHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AccountDBTable.ACCOUNT_TABLE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) {
            return;
        }

        switch (oldVersion) {
            case 1:
                try {
                    // Because of "if not exists", an existing table is left as it is.
                    db.execSQL(AccountDBTable.ACCOUNT_TABLE_TABLE);
                } catch (Exception ex) {
                }
                // fall through: version 1 also needs the version 2 upgrade
            case 2:
                try {
                    // oldVersion is passed on unchanged, so entry from either case 1 or case 2
                    // adds the passwordEnable column.
                    String upSql = AccountDBTable.onUpgrade(oldVersion, newVersion);
                    if (!TextUtils.isEmpty(upSql)) {
                        db.execSQL(upSql);
                    }
                } catch (Exception ex) {
                }
                break;
            default:
                break;
        }

    }
}
