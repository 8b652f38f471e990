// Stand-in for the aep SDK IoT credential manager interface.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

public interface IoTCredentialManage {

    /** The identity id of the signed-in user, or null when no session is open. */
    String getIoTIdentity();
}
