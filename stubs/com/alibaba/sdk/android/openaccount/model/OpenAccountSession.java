// Stand-in for the OpenAccount SDK session: what a login hands to LoginCallback.onSuccess.
package com.alibaba.sdk.android.openaccount.model;

public class OpenAccountSession {

    private final String authorizationCode;

    public OpenAccountSession(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
