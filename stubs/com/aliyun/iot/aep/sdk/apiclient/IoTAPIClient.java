// Stand-in for the aep IoT API gateway client. send() reads the signed-in account on the caller's
// thread, then lets IoTCloudStandIn answer on one background worker thread (requests are handled
// in the order sent) and calls the callback there, as the real client answers off the UI thread.
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class IoTAPIClient {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "IoTAPIClient");
        t.setDaemon(true);
        return t;
    });

    IoTAPIClient() {
    }

    public void send(final IoTRequest request, final IoTCallback callback) {
        UserInfo user = LoginBusiness.isLogin() ? LoginBusiness.getUserInfo() : null;
        final String account = user == null ? null : user.userId;
        final String[] names = user == null ? new String[0] : new String[]{user.userEmail, user.userPhone};
        WORKER.execute(() -> {
            IoTResponse response;
            try {
                response = IoTCloudStandIn.answer(request.getPath(), request.getParams(), account, names);
            } catch (RuntimeException e) {
                response = new IoTResponse(500, new JSONObject(), "server error: " + e);
            }
            if (callback != null) {
                callback.onResponse(request, response);
            }
        });
    }
}
