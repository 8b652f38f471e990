// Stand-in for the OpenAccount SDK answer to "send e-mail token".
package com.alibaba.sdk.android.openaccount.ui.model;

import com.alibaba.sdk.android.openaccount.model.CheckCodeResult;

public class SendEmailResult {

    public String email;

    public String emailToken;

    public CheckCodeResult checkCodeResult;
}
