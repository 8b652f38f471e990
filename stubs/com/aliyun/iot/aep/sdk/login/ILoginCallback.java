// Stand-in for the aep SDK login callback.
package com.aliyun.iot.aep.sdk.login;

public interface ILoginCallback {

    void onLoginSuccess();

    void onLoginFailed(int code, String message);
}
