/*
 * Lists the steps PayActivity calls on a payment method: layout builds the screen, results and
 * teardown are forwarded, and payType returns the method's code.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg.pay;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

public interface PayAction {
    int PAY_SUCCESS = 0;
    int PAY_CANCEL = 1;
    int PAY_ERROR = 2;
    void layout(Activity activity,String url);
    boolean shouldOverrideUrlLoading(WebView view,String url);
    void onActivityResult(int requestCode,int resultCode,Intent data);
    void destroy();
    int payType();
}
