// Stand-in for the OpenAccount SDK request codes (the slider-captcha page's result).
package com.alibaba.sdk.android.openaccount.ui;

public class RequestCode {

    public static final int NO_CAPTCHA_REQUEST_CODE = 1001;
}
