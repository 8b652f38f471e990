// Stand-in for the OpenAccount SDK slider-captcha web page. There is no captcha service here, so
// the page closes at once with RESULT_CANCELED and no token.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.app.Activity;
import android.os.Bundle;

public class LoginDoubleCheckWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
