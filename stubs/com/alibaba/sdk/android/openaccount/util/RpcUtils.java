// Stand-in for the OpenAccount SDK RPC helper that calls the OpenAccount (sign-in) server.
// That server cannot be had here: each call is recorded (read it with lastApi/lastParams) and
// answered with success, {"code":1,"message":...,"data":{"email":<the email sent>}}.
package com.alibaba.sdk.android.openaccount.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RpcUtils {

    private static String lastApi;
    private static Map<String, Object> lastParams;

    public static synchronized String invokeWithRiskControlInfo(String api, Map<String, Object> params, String target) {
        lastApi = api;
        lastParams = new HashMap<>(params);
        try {
            Object email = params.get("email");
            JSONObject data = new JSONObject().put("email", email == null ? "" : email);
            return new JSONObject()
                    .put("code", 1)
                    .put("message", email == null ? "Done" : "An email was sent to " + email)
                    .put("data", data)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The api name of the last call, or null. */
    public static synchronized String lastApi() {
        return lastApi;
    }

    /** A copy of the parameters of the last call, or null. */
    public static synchronized Map<String, Object> lastParams() {
        return lastParams == null ? null : new HashMap<>(lastParams);
    }
}
