// Stand-in for the OpenAccount SDK slider-check web page. There is no check service or person to
// slide here: the page passes the check named by its "url" extra (RpcUtils.CHECK_PAGE with a
// "session" parameter) at once, returning RESULT_OK with action "nocaptcha" and that session as
// cSessionId; a page without a session closes with RESULT_CANCELED.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class LoginDoubleCheckWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        String session = url == null ? null : Uri.parse(url).getQueryParameter("session");
        if (session == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("action", "nocaptcha").putExtra("cSessionId", session)
                    .putExtra("nocToken", "nc-" + session).putExtra("sig", "sig-" + session));
        }
        finish();
    }
}
