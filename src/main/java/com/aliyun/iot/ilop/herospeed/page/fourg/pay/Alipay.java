/*
 * Shows a payment page in a WebView built from an HTML string passed in by the host activity, and
 * sends any link whose URL starts with "alipay" to an installed app that can open it. layout must
 * run first: it stores the activity and the WebView, and every later callback uses them. URL loads
 * from the page go through shouldOverrideUrlLoading. The host forwards onActivityResult, and a
 * cancelled result from the app closes the screen. A JavaScript alert from the page becomes a
 * toast and also closes the screen. destroy releases the WebView and clears the stored activity.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.rdsmart.bitpark.R;

import java.util.List;

public class Alipay implements PayAction {
    protected TextView titleTextView;
    protected WebView webView;
    /**
     * Request code for the app launch; onActivityResult acts only on results that carry this
     * value.
     */
    private static final int START_ALIPAY_CODE = 517;
    /**
     * Set in layout and cleared in destroy; the page callbacks check it for null because they can
     * still arrive after destroy.
     */
    private Activity activity;

    @Override
    public void layout(Activity activity, String alipayHtml) {
        this.activity = activity;
        // The content view must be set before the findViewById calls below, or they return null.
        activity.setContentView(R.layout.alipay_layout);
        View stateView = activity.findViewById(R.id.web_status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            addStateBarHeight(stateView);
        }
        activity.findViewById(R.id.back_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        this.titleTextView = activity.findViewById(R.id.pay_type);
        this.webView = activity.findViewById(R.id.web_view_pay);
        setTitle();
        initWebView(webView);
        loadHtml(alipayHtml);
    }

    /**
     * Makes the bar taller by the status bar height and pads its top by the same amount, so its
     * content sits below the system status bar; for example, a 48px bar with a 24px status bar
     * becomes 72px tall with 24px of top padding.
     */
    public void addStateBarHeight(View stateBar){
        // The view's layout params must be MarginLayoutParams, or this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)stateBar.getLayoutParams();
        lp.height += getStatusBarHeight(activity);
        stateBar.setLayoutParams(lp);
        stateBar.setPadding(0,getStatusBarHeight(activity),0,0);
    }

    //获取状态栏高度
    private int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimen, so the result stays 0 and the
        // bar keeps its size.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setTitle(){
        this.titleTextView.setText(R.string.cloud_order_pay_typeb);
    }


    public void loadHtml(String alipayHtml){
        // The string itself is the page content, decoded as UTF-8 HTML rather than fetched from a
        // URL.
        this.webView.loadData(alipayHtml, "text/html", "UTF-8");
    }

    private void initWebView(WebView webView){
        WebSettings webSettings = webView.getSettings();
        // Scripts must run for the page to work, including the alert calls handled by onJsAlert
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);                    //开启地理定位
        webSettings.setUseWideViewPort(true);                       //打开网页时调整到适合手机屏幕的大小
        webSettings.setSupportZoom(true);                           //设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);                   //设置出现缩放工具
        webSettings.setDisplayZoomControls(false);                  //不显示缩放按钮
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccess(true);                       //允许访问文件
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);                     //H5的缓存打开，localStorage
        webSettings.setDefaultTextEncodingName("UTF-8");
        // setMixedContentMode exists only from API 21, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The String overload and the WebResourceRequest overload both hand the URL to the public
        // shouldOverrideUrlLoading, so either WebView version takes the same routing path.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                return Alipay.this.shouldOverrideUrlLoading(webView,url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return Alipay.this.shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The cast assumes the host activity is a BaseActivity.
                super.onPageStarted(view, url, favicon);
                ((BaseActivity)activity).showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
                if(activity != null) {
                    ((BaseActivity)activity).dismissProgressDialog();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
                // Confirming first lets the page's alert call return before the screen closes.
                result.confirm();
                if(activity != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    activity.finish();
                }
                // Returning true tells the WebView the alert was handled, so its own dialog is not
                // shown.
                return true;
            }
        });
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.d("debug alipay shouldOverrideUrlLoading url = " + url);
        // The "alipay" prefix also covers "alipays:", so every such URL is sent to an external
        // handler instead of the WebView.
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            boolean isHasApp = false;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                PackageManager mPackageManager = activity.getPackageManager();
                // The intent is started only when at least one activity can resolve it; with no
                // match, or with an exception, isHasApp stays false and the toast below is shown.
                List<ResolveInfo> infos = mPackageManager.queryIntentActivities(intent, 0);
                LogUtils.d("debug alipay shouldOverrideUrlLoading infos size " + infos.size());
                if (infos.size() > 0) {
                    activity.startActivityForResult(intent, START_ALIPAY_CODE);
                    isHasApp = true;
                }
            } catch (Exception e) {

            }
            if (!isHasApp) {
                Toast.makeText(activity, R.string.cloud_order_pay_typeali, Toast.LENGTH_LONG).show();
            }
            // Returning true in every branch stops the WebView from loading any URL by itself.
            return true;
        } else if (url.endsWith(".apk")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {

            }
            return true;
        } else if (url.startsWith("http") || url.startsWith("https")) {
            view.loadUrl(url);
            return true;
        }
        // Any other scheme is dropped: it is neither loaded nor launched.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("debug alipay onActivityResult requestCode = " + requestCode + " , resultCode = " + resultCode);
        // Only a cancel from the app started with START_ALIPAY_CODE closes the screen; any other
        // result leaves the page open.
        if (requestCode == START_ALIPAY_CODE && resultCode == Activity.RESULT_CANCELED) {
            activity.finish();
        }
    }

    @Override
    public void destroy(){
        if(webView != null){
            // The client is removed first so that no page callbacks reach this object during or
            // after destroy.
            webView.setWebViewClient(null);
            webView.destroy();
        }
        activity = null;
    }
    @Override
    public int payType() {
        // Matches the code 1 that PayActivity maps to Alipay.
        return 1;
    }

}
