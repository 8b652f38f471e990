// Part of the aep SDK login stand-in: the auth codes that the app's own server issued, each for
// one account. The own-server replacement calls issue(); LoginBusiness.authCodeLogin reads it.
package com.aliyun.iot.aep.sdk.login;

import java.util.HashMap;
import java.util.Map;

public class AuthCodeRegistry {

    private static final Map<String, String> ACCOUNTS = new HashMap<>();

    public static synchronized void issue(String authCode, String account) {
        ACCOUNTS.put(authCode, account);
    }

    /** The account the code was issued for, or null for a code never issued. */
    public static synchronized String accountOf(String authCode) {
        return ACCOUNTS.get(authCode);
    }
}
