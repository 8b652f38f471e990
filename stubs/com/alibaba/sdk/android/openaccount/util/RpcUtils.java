// Stand-in for the OpenAccount SDK RPC helper that calls the OpenAccount (sign-in) server. That
// server's accounts are the own-server replacement's (OwnServer), and it answers from them:
// - sendEmailTokenRequest {email}: an unknown e-mail fails; a request without a passed slider
//   check answers 26053 with the check page's address (LoginDoubleCheckWebActivity passes it and
//   returns its session as csessionid); with a checked session a reset code is mailed (the own
//   server's outbox) and the answer is {"code":1,"message":..,"data":{"email":..}}.
// - emailResetPasswordRequest {email, emailToken, password}: the new password is set when the
//   token is the mailed code.
// Any other api fails. Each call is recorded (read it with lastApi/lastParams).
package com.alibaba.sdk.android.openaccount.util;

import com.rdsmart.bitpark.ownserver.OwnServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RpcUtils {

    private static final int SUCCESS = 1;
    private static final int FAILED = 26001;
    private static final int CHECK_NEEDED = 26053;
    /** The slider check page's address; its query parameter "session" names the check. */
    public static final String CHECK_PAGE = "https://passport.openaccount.example/nocaptcha";

    private static final Set<String> checks = new HashSet<>();
    private static String lastApi;
    private static Map<String, Object> lastParams;

    public static synchronized String invokeWithRiskControlInfo(String api, Map<String, Object> params, String target) {
        lastApi = api;
        lastParams = new HashMap<>(params);
        String email = String.valueOf(params.get("email"));
        try {
            if ("sendEmailTokenRequest".equals(api)) {
                if (!OwnServer.hasAccount(email)) {
                    return answer(FAILED, "This e-mail is not registered", null);
                }
                if (!checks.remove(String.valueOf(params.get("csessionid")))) {
                    String session = UUID.randomUUID().toString();
                    checks.add(session);
                    JSONObject check = new JSONObject().put("clientVerifyData", CHECK_PAGE + "?session=" + session)
                            .put("checkCodeId", session).put("checkCodeUrl", CHECK_PAGE);
                    return answer(CHECK_NEEDED, "Slide to verify", new JSONObject().put("checkCodeResult", check));
                }
                OwnServer.sendResetCode(email);
                return answer(SUCCESS, "An email was sent to " + email, new JSONObject().put("email", email));
            }
            if ("emailResetPasswordRequest".equals(api)) {
                boolean done = OwnServer.resetPassword(email, (String) params.get("emailToken"), (String) params.get("password"));
                return done ? answer(SUCCESS, "The password was reset", null)
                        : answer(FAILED, "Wrong verification code", null);
            }
            return answer(FAILED, "Unknown api " + api, null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String answer(int code, String message, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).put("data", data).toString();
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
