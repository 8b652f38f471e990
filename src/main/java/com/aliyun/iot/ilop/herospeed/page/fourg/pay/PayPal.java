package com.aliyun.iot.ilop.herospeed.page.fourg.pay;

import com.rdsmart.bitpark.R;

/**
 * PayPal checkout: the own server's PayPal page (the URL PayActivity.startPayPal builds) in the
 * same WebView screen as Alipay.
 */
public class PayPal extends Alipay {

    @Override
    public void setTitle() {
        this.titleTextView.setText(R.string.cloud_order_pay_typed);
    }

    @Override
    public void loadHtml(String url) {
        this.webView.loadUrl(url);
    }

    @Override
    public int payType() {
        return 3;
    }
}
