// Stand-in for the OpenAccount SDK UI service implementation. updateProfile keeps the new
// "displayName" as the nick of the open session (LoginBusiness.getUserInfo()).
package com.alibaba.sdk.android.openaccount.ui.impl;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailResetPasswordCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

import java.util.Map;

public class OpenAccountUIServiceImpl implements OpenAccountUIService {

    /** The callback of a password reset flow, set by whoever starts one. */
    public static EmailResetPasswordCallback _emailResetPasswordCallback;

    @Override
    public void updateProfile(Context context, Map<String, Object> profile, LoginCallback callback) {
        UserInfo user = LoginBusiness.getUserInfo();
        if (user == null) {
            callback.onFailure(-1, "not signed in");
            return;
        }
        Object nick = profile.get("displayName");
        if (nick != null) {
            user.userNick = nick.toString();
        }
        callback.onSuccess(new OpenAccountSession(null));
    }
}
