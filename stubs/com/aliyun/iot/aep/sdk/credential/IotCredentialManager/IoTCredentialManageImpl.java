// Stand-in for the aep SDK IoT credential manager. The identity id of a user is the account of
// the LoginBusiness session.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.app.Application;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

public class IoTCredentialManageImpl implements IoTCredentialManage {

    private static final IoTCredentialManageImpl INSTANCE = new IoTCredentialManageImpl();

    public static IoTCredentialManage getInstance(Application application) {
        return INSTANCE;
    }

    @Override
    public String getIoTIdentity() {
        UserInfo user = LoginBusiness.getUserInfo();
        return user == null ? null : user.userId;
    }
}
