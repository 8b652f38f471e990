/*
 * Shows an agreement page whose address comes from the app's own server. start puts the type in
 * the intent, and onCreate uses it to choose the title. onCreate then asks OwnRequestControl for
 * the protocol address and loads it into the WebView on the UI thread. A parse error or a failed
 * request shows a connection-error toast.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.utils.ToastUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import org.json.JSONObject;

/**
 * 协议页面：type 1 隐私政策，type 2 用户协议，内容是自有服务器协议接口返回的网址
 */
public class WebActivity extends BaseActivity {
    /**
     * The extra key shared by start and onCreate.
     */
    private static final String EXTRA_TYPE = "web_type";
    public static final int TYPE_PRIVATE = 1;
    public static final int TYPE_SERVICE = 2;

    private WebView mWebView;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    public static void startServiceText(Context context) {
        start(context, TYPE_SERVICE);
    }

    public static void startPrivateText(Context context) {
        start(context, TYPE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        TitleView titleView = findViewById(R.id.web_title);
        // A missing extra defaults to the privacy title, and any value other than TYPE_SERVICE
        // also shows it.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_PRIVATE);
        titleView.setTitle(type == TYPE_SERVICE ? R.string.user_agreement : R.string.private_agreement);
        titleView.setRightImgVisibility(View.GONE);
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = findViewById(R.id.web_view);
        // With a WebViewClient set, links load inside this WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        // In this method the type only chooses the title; the same request is made for both types.
        OwnRequestControl.getInstance().getServiceProtocolUrl(new NetCall() {
            @Override
            public String success(String data) {
                try {
                    final String url = new JSONObject(data).optString("url");
                    // An empty or missing url loads nothing and shows no toast.
                    if (!TextUtils.isEmpty(url)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // WebView must be used on the UI thread, which the network
                                // callback is not guaranteed to be.
                                mWebView.loadUrl(url);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception here, including malformed JSON, ends in the same
                    // connection-error toast.
                    failed(e.getMessage());
                }
                return data;
            }

            @Override
            public void failed(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.ToastMessageRes(WebActivity.this, R.string.http_connect_error);
                    }
                });
            }
        });
    }
}
