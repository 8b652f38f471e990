/*
 * The pay-type 2 action: layout, onActivityResult and destroy do nothing, and
 * shouldOverrideUrlLoading returns false, which leaves every URL for the WebView to load itself.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg.pay;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

public class WeChatPay implements PayAction {
    @Override
    public void layout(Activity activity, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public int payType() {
        return 2;
    }
}
