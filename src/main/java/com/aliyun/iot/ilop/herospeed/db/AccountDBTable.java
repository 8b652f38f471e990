/*
 * Persists saved login accounts in one SQLite table through the shared DBHelper singleton, with
 * MyUserInfo as the row model. Saving goes through insert, which first removes any row for the
 * same user and then adds a fresh one, so the highest id marks the most recently saved account.
 * queryLast and query read rows back in descending id order. MyUserInfo turns itself into
 * ContentValues on write and is rebuilt from a Cursor on read, tolerating integer and userId
 * columns that an older table may lack. onUpgrade supplies the ALTER statement that adds those
 * later columns.
 */
package com.aliyun.iot.ilop.herospeed.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.aliyun.iot.ilop.herospeed.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountDBTable {

    private static final String ACCOUNT_TABLE_NAME = "account_table";

    /**
     * The column names here must match the exact strings used by toContentValue and readByDB,
     * which address columns by name. SQLite fills time_insert with the current Unix time in
     * seconds, and this class never writes or reads it.
     */
    public static final String ACCOUNT_TABLE_TABLE = "create table if not exists " + ACCOUNT_TABLE_NAME + "(" +
            "id integer primary key autoincrement not null," +
            "account text " +
            ",password text " +
            ",authCode text " +
            ",identityId text " +
            ",userId text " +
            ",nickName text " +
            ",headIconImgUrl text " +
            ",phoneNumber text" +
            ",email text " +
            ",countryISOCode text " +
            ",passwordEnable integer " +
            ",terminalBind integer " +
            ",source integer " +
            ",time_insert timestamp default (strftime('%s', 'now'))" +
            ")";


    /**
     * Replaces rather than duplicates: an earlier row for the same user is removed before the new
     * row is written, so each user keeps one row and that row gets the highest id. A null argument
     * is ignored.
     */
    public static void insert(MyUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        try {
            // getUserId runs here, before toContentValue, and copies identityId into an empty
            // userId. For a user with no userId and identityId "abc", the delete matches userId
            // "abc" and the row below is also stored with userId "abc".
            DBHelper.getInstance().delete(ACCOUNT_TABLE_NAME, "userId = ?", new String[]{userInfo.getUserId()});
        } catch (Exception ex) {
            // fall back to matching by account when deleting by user id fails
            DBHelper.getInstance().delete(ACCOUNT_TABLE_NAME, "account = ?", new String[]{userInfo.getAccount()});
        }

        // This runs even when the delete fell back or matched nothing, so a first save simply
        // inserts.
        DBHelper.getInstance().insert(ACCOUNT_TABLE_NAME, userInfo.toContentValue());
        LogUtils.d("debug account insert data");
    }

    /**
     * 更新用户头像
     */
    public static void updateHeadImg(MyUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("headIconImgUrl", userInfo.headIconImgUrl);
        // Rows are matched by account, not userId, and only the headIconImgUrl column is changed.
        DBHelper.getInstance().update(ACCOUNT_TABLE_NAME, values, " account = ? ", new String[]{userInfo.account});
        LogUtils.d("debug account updateHeadImg data");
    }

    /**
     * 更新用户邮箱号或手机号
     */
    public static void updateBinding(MyUserInfo userInfo, boolean isEmail) {
        if (userInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // Only one of the two contact columns is written per call; the other keeps its stored
        // value.
        if (isEmail) {
            values.put("email", userInfo.email);
        } else {
            values.put("phoneNumber", userInfo.phoneNumber);
        }
        DBHelper.getInstance().update(ACCOUNT_TABLE_NAME, values, " account = ? ", new String[]{userInfo.account});
        LogUtils.d("debug account updateBinding data");
    }

    public static void deleteAll() {
        DBHelper.getInstance().deleteAll(ACCOUNT_TABLE_NAME);
    }

    /**
     * Returns the row with the highest id, which after insert's delete-then-add is the most
     * recently saved account. Returns null when the result list is null or empty.
     */
    public static MyUserInfo queryLast() {
        List<MyUserInfo> list = DBHelper.getInstance().query("select * from " + ACCOUNT_TABLE_NAME +
                        " order by id desc limit 1 "
                , null, new DBHelper.QueryListener<MyUserInfo>() {
                    @Override
                    public List<MyUserInfo> queryOk(Cursor cursor) {
                        LogUtils.d("debug account queryLast Cursor = " + cursor.getCount());
                        List<MyUserInfo> res = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            LogUtils.d("debug account queryLast moveToNext");
                            res.add(MyUserInfo.readByDB(cursor));
                        }
                        return res;
                    }

                    // The error is ignored here; the null and size check below turns a missing or
                    // empty result into null.
                    @Override
                    public void error() {
                    }
                });
        LogUtils.d("debug account queryLast data = " + list);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Lists only rows whose source is 0, the ACCOUNT login kind, newest first, so rows saved with
     * WECHAT or GOOGLE are excluded. Rows whose source is NULL also do not match, because in SQL a
     * comparison with NULL is never true.
     */
    public static List<MyUserInfo> query() {
        return DBHelper.getInstance().query("select * from " + ACCOUNT_TABLE_NAME +
                        " where source == 0 " +
                        "order by id desc"
                , null, new DBHelper.QueryListener<MyUserInfo>() {
                    @Override
                    public List<MyUserInfo> queryOk(Cursor cursor) {
                        List<MyUserInfo> res = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            res.add(MyUserInfo.readByDB(cursor));
                        }
                        return res;
                    }

                    @Override
                    public void error() {
                    }
                });
    }

    /**
     * Row model for the account table; source holds one of the ACCOUNT, WECHAT or GOOGLE codes
     * below.
     */
    public static class MyUserInfo implements Serializable {

        private static final long serialVersionUID = 1880296130385721736L;


        /**
         * 账号登录
         */
        public static final int ACCOUNT = 0;

        /**
         * 微信登录
         */
        public static final int WECHAT = 1;


        /**
         * google登录
         */
        public static final int GOOGLE = 2;

        private String account;
        private String password;
        private String authCode;
        private String identityId;
        private String nickName;
        private String headIconImgUrl;
        private String phoneNumber;
        private String email;
        private String countryISOCode;

        /**
         * isPasswordEnable treats 0 as enabled, so a new object, or a failed read in readByDB,
         * counts as enabled.
         */
        private int passwordEnable;

        /**
         * isTerminalBind is true only for 1; any other value, including the default 0, reads as
         * false.
         */
        private int terminalBind;
        /**
         * 0 is ACCOUNT; any non-zero value makes isThirdLogin true.
         */
        private int source;

        /**
         * 用户id
         */
        private String userId;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public String getIdentityId() {
            return identityId;
        }

        public void setIdentityId(String identityId) {
            this.identityId = identityId;
        }

        /**
         * When userId is null or empty, this falls back to identityId and stores it in the field,
         * so later reads and toContentValue see it too.
         */
        public String getUserId() {
            if (TextUtils.isEmpty(userId)) {
                userId = getIdentityId();
            }
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadIconImgUrl() {
            return headIconImgUrl;
        }

        public void setHeadIconImgUrl(String headIconImgUrl) {
            this.headIconImgUrl = headIconImgUrl;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCountryISOCode() {
            return countryISOCode;
        }

        public void setCountryISOCode(String countryISOCode) {
            this.countryISOCode = countryISOCode;
        }

        public void setPasswordEnable(int passwordEnable) {
            this.passwordEnable = passwordEnable;
        }

        public boolean isPasswordEnable() {
            return passwordEnable == 0;
        }

        public boolean isTerminalBind() {
            return terminalBind == 1;
        }

        public void setTerminalBind(int terminalBind) {
            this.terminalBind = terminalBind;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public boolean isThirdLogin() {
            return source != 0;
        }

        /**
         * Covers every persisted column except id and time_insert, which SQLite fills. userId is
         * read from the field directly, so it holds identityId only if getUserId has already run.
         */
        private ContentValues toContentValue() {
            ContentValues values = new ContentValues();
            values.put("account", account);
            values.put("password", password);
            values.put("authCode", authCode);
            values.put("identityId", identityId);
            values.put("userId", userId);
            values.put("nickName", nickName);

            values.put("headIconImgUrl", headIconImgUrl);

            values.put("phoneNumber", phoneNumber);
            values.put("email", email);
            values.put("countryISOCode", countryISOCode);

            values.put("passwordEnable", passwordEnable);
            values.put("terminalBind", terminalBind);
            values.put("source", source);

            return values;
        }

        /**
         * Reads the row at the cursor's current position; the callers advance the cursor with
         * moveToNext. Returns null for a null or closed cursor.
         */
        private static MyUserInfo readByDB(Cursor cursor) {
            if (cursor == null || cursor.isClosed()) {
                return null;
            }
            MyUserInfo tableData = new MyUserInfo();
            tableData.account = cursor.getString(cursor.getColumnIndex("account"));
            tableData.password = cursor.getString(cursor.getColumnIndex("password"));
            tableData.authCode = cursor.getString(cursor.getColumnIndex("authCode"));
            tableData.identityId = cursor.getString(cursor.getColumnIndex("identityId"));

            tableData.nickName = cursor.getString(cursor.getColumnIndex("nickName"));

            tableData.headIconImgUrl = cursor.getString(cursor.getColumnIndex("headIconImgUrl"));

            tableData.phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));

            tableData.email = cursor.getString(cursor.getColumnIndex("email"));

            tableData.countryISOCode = cursor.getString(cursor.getColumnIndex("countryISOCode"));

            // The integer columns and userId are added by onUpgrade after the first schema, so
            // each read is guarded. If a read throws, the field falls back to 0, or to an empty
            // userId that getUserId later replaces with identityId.
            try {
                tableData.passwordEnable = cursor.getInt(cursor.getColumnIndex("passwordEnable"));
            } catch (Exception ex) {
                tableData.passwordEnable = 0;
            }

            try {
                tableData.terminalBind = cursor.getInt(cursor.getColumnIndex("terminalBind"));
            } catch (Exception ex) {
                tableData.terminalBind = 0;
            }

            try {
                tableData.source = cursor.getInt(cursor.getColumnIndex("source"));
            } catch (Exception ex) {
                tableData.source = 0;
            }

            try {
                tableData.userId = cursor.getString(cursor.getColumnIndex("userId"));
            } catch (Exception ex) {
                tableData.userId = "";
            }

            return tableData;
        }

        /**
         * Leaves out password and authCode, along with the int fields, so logging an instance, as
         * queryLast does, prints neither.
         */
        @Override
        public String toString() {
            return "MyUserInfo{" +
                    "account='" + account + '\'' +
                    ", identityId='" + identityId + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", headIconImgUrl='" + headIconImgUrl + '\'' +
                    ", phoneNumber='" + phoneNumber + '\'' +
                    ", email='" + email + '\'' +
                    ", countryISOCode='" + countryISOCode + '\'' +
                    '}';
        }
    }

    /**
     * Maps the version being upgraded from to the single ALTER statement that adds a column;
     * newVersion is not used. Versions 1 and 2 both get passwordEnable, 3 gets terminalBind, 4
     * source and 5 userId. Any other version yields an empty string, which callers must skip.
     */
    public static String onUpgrade(int oldVersion, int newVersion) {
        String upSql = "";
        switch (oldVersion) {
            case 1: {
                upSql = " ALTER TABLE " + ACCOUNT_TABLE_NAME + " ADD COLUMN passwordEnable integer ";
                break;
            }
            case 2: {
                upSql = " ALTER TABLE " + ACCOUNT_TABLE_NAME + " ADD COLUMN passwordEnable integer ";
                break;
            }
            case 3: {
                upSql = " ALTER TABLE " + ACCOUNT_TABLE_NAME + " ADD COLUMN terminalBind integer ";
                break;
            }
            case 4: {
                upSql = " ALTER TABLE " + ACCOUNT_TABLE_NAME + " ADD COLUMN source integer ";
                break;
            }
            case 5: {
                upSql = " ALTER TABLE " + ACCOUNT_TABLE_NAME + " ADD COLUMN userId text ";
                break;
            }
            default:
                break;
        }
        return upSql;
    }
}
