/*
 * Holds the app-wide login state in one eagerly created singleton: a logged-in flag and the
 * current user's account record. Other screens read and edit that record, and it is then written
 * to the account table. The update methods write only when the flag is set and a record exists.
 * logOut clears the stored third-party token, ends the SDK session, then clears the app's own
 * request session and the flag.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin;

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManage;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.HSApplication;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.db.AccountDBTable;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;

public class LoginHandler {
    private static final LoginHandler ourInstance = new LoginHandler();
    /**
     * Volatile, so writes such as the ones in the logout callbacks are visible to any thread
     * reading the state; isLogin() needs both this flag and a non-null record.
     */
    private volatile boolean isLogin = false;
    private volatile AccountDBTable.MyUserInfo myUserInfo;

    private LoginHandler() {
    }

    public static LoginHandler getInstance() {
        return ourInstance;
    }

    public AccountDBTable.MyUserInfo getMyUserInfo() {
        return myUserInfo;
    }

    public void setMyUserInfo(AccountDBTable.MyUserInfo userInfo) {
        myUserInfo = userInfo;
    }

    /**
     * Defaults to true and is stored inverted by insertLoginRecord: remembering gives
     * passwordEnable 0, not remembering gives 1.
     */
    private boolean isRememberPassword = true;

    public void setRememberPassword(boolean isPassword) {
        isRememberPassword = isPassword;
    }

    public boolean isLogin() {
        return isLogin && myUserInfo != null;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setCountry(String countryCode) {
        if (myUserInfo != null) {
            myUserInfo.setCountryISOCode(countryCode);
        }
    }

    public void insertLoginRecord() {
        if (isLogin && myUserInfo != null) {
            // The record is stamped with the current IoT identity just before the insert, so the
            // saved row carries the credential in use at login.
            myUserInfo.setIdentityId(getIdentityID());
            myUserInfo.setPasswordEnable(isRememberPassword ? 0 : 1);
            AccountDBTable.insert(myUserInfo);
        }
    }

    public void updateBindStatus() {
        // Unlike the other writers, it does not check the login flag or the record before the
        // insert.
        AccountDBTable.insert(myUserInfo);
    }

    public void updateHeadImg() {
        if (isLogin && myUserInfo != null) {
            AccountDBTable.updateHeadImg(myUserInfo);
        }
    }

    public void updateBinding(String bindingTarget, boolean isEmail) {
        if (isLogin && myUserInfo != null) {
            // The in-memory record is changed first, so getMyUserInfo shows the new email or phone
            // as soon as the table write is issued; isEmail picks which field and table column are
            // updated.
            if (isEmail) {
                myUserInfo.setEmail(bindingTarget);
            } else {
                myUserInfo.setPhoneNumber(bindingTarget);
            }

            AccountDBTable.updateBinding(myUserInfo, isEmail);
        }
    }

    public void logOut() {
        // Cleared before the SDK call and independent of its outcome.
        SharePreferenceManager.getInstance().setThirdLoginToken("");
        LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                // Success and failure run the same teardown, so the local state always ends logged
                // out; myUserInfo itself is not cleared.
                OwnRequestControl.getInstance().logOut();
                isLogin = false;
            }

            @Override
            public void onLogoutFailed(int i, String s) {
                OwnRequestControl.getInstance().logOut();
                isLogin = false;
            }
        });
    }

    /**
     * Static and independent of the login flag; returns an empty string when no credential manager
     * is returned.
     */
    public static String getIdentityID() {
        IoTCredentialManage ioTCredentialManage = IoTCredentialManageImpl.getInstance(HSApplication.getInstance());
        return ioTCredentialManage != null? ioTCredentialManage.getIoTIdentity() : "";
    }
}
