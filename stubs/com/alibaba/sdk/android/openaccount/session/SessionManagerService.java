// Stand-in for the OpenAccount SDK session service: the session is the one that
// com.aliyun.iot.aep.sdk.login.LoginBusiness holds.
package com.alibaba.sdk.android.openaccount.session;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

public class SessionManagerService {

    /** The open session, or null when nobody is signed in. */
    public OpenAccountSession getSession() {
        return LoginBusiness.isLogin() ? new OpenAccountSession(null) : null;
    }
}
