// Stand-in for the OpenAccount SDK third-party OAuth service (Google sign-in through OpenAccount).
// That sign-in service cannot be reached here, so every attempt answers onFailure.
package com.alibaba.sdk.android.openaccount;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

public class OauthService {

    private static final int ERROR_UNAVAILABLE = 10101;

    public void oauth(Activity activity, int platform, LoginCallback callback) {
        callback.onFailure(ERROR_UNAVAILABLE, "OAuth platform " + platform + " is not available");
    }

    /** No authorisation is ever pending, so there is nothing to finish. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
