// Stand-in for the OpenAccount SDK captcha challenge that a risk-controlled call may answer with.
package com.alibaba.sdk.android.openaccount.model;

public class CheckCodeResult {

    public String clientVerifyData;

    public String checkCodeId;

    public String checkCodeUrl;
}
