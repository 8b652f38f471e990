/*
 * Shows the service agreement page and records the user's answer before the app is set up. On
 * create it styles the status bar, shows a progress dialog and asks the server for the agreement
 * address. The reply loads that address into a WebView whose client shows and hides the dialog for
 * each page and turns load failures into a connection error toast. Agreeing initializes the
 * application, stores "true" under is_agrees_server and opens StartActivity. Cancelling stores
 * "false" and finishes, and onDestroy then ends the process.
 */
package com.aliyun.iot.ilop.herospeed.page.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.iot.ilop.herospeed.HSApplication;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.utils.StringCache;
import com.aliyun.iot.ilop.herospeed.utils.ToastUtils;
import com.rdsmart.bitpark.R;

import org.json.JSONObject;

public class FirstAgreeActivity extends BaseActivity {

    private TextView mCancelAgree;
    private TextView mSureAgree;
    private WebView  webView;
    private View topView;
    private Window window;


    public static final String TAG = "FirstAgreeActivity";

    public static void start(Context context) {
        Intent intent = new Intent(context, FirstAgreeActivity.class);
        context.startActivity(intent);
    }



       @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_agree);
           setStatusBarTextColor(true);
           Log.e(TAG, "onCreate: FirstAgreeActivity" );
           //透明状态栏
           window = getWindow();
           // On Lollipop and later both blocks run and the second clears this flag again, so a
           // translucent status bar remains only on API levels 19 and 20.
           if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
               window.setFlags(
                       WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                       WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
               );
           }
           //android5.0 及以上设置状态栏颜色
           if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
               window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                       WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
               // Content is laid out from the top of the screen, under the status bar, which is
               // drawn gray instead of translucent.
               window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                       | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
               window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
               window.setStatusBarColor(Color.GRAY);
           }

        initView();
        // The dialog covers the wait for the agreement address; it is closed by onPageFinished, by
        // error(), or by the callback paths that load nothing.
        showProgressDialog();

        webView = (WebView) findViewById(R.id.web_first);

           WebSettings webSettings = webView.getSettings();
           webSettings.setJavaScriptEnabled(true);
           webSettings.setSupportZoom(true);
           // Wide viewport together with overview mode fits the page to the screen width, and zoom
           // is still allowed.
           webSettings.setUseWideViewPort(true);
           webSettings.setLoadWithOverviewMode(true);
           webView.setWebChromeClient(new WebChromeClient());

           webView.setWebViewClient(new WebViewClient() {


               @Override
               public void onPageStarted(WebView view, String url, Bitmap favicon) {
                   super.onPageStarted(view, url, favicon);
                   // Each page start shows the dialog again, and the matching onPageFinished
                   // closes it.
                   showProgressDialog();
               }

               @Override
               public void onPageFinished(WebView view, String url) {
                   super.onPageFinished(view, url);
                   dismissProgressDialog();
               }

               @Override
               public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                   // This is the older overload and the request-based one below is the newer one;
                   // both route to error(), so whichever the platform calls, the dialog closes and
                   // the toast appears.
                   super.onReceivedError(view, errorCode, description, failingUrl);
                   error();
               }

               @Override
               public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                   super.onReceivedError(view, request, error);
                   error();
               }

               @Override
               public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                   // HTTP error statuses get only the default handling: no toast, and the dialog
                   // is left for onPageFinished to close.
                   super.onReceivedHttpError(view, request, errorResponse);

               }

               @Override
               public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                   // The default WebViewClient handling cancels the load, so a page with a
                   // certificate error is not shown and the user gets the connection error toast.
                   super.onReceivedSslError(view, handler, error);
                   error();
               }

           });
           // The reply arrives in callback, which reads webView, so the WebView must already be
           // configured above before this request is made.
           OwnRequestControl.getInstance().getServiceProtocolUrl(callback);
    }


    /**
     * Shared failure path for page loads and bad replies; it shows a toast, so callers off the UI
     * thread wrap it in runOnUiThread.
     */
    private void error() {
        dismissProgressDialog();
        ToastUtils.ToastMessage(this, getString(R.string.http_connect_error));
    }


    private void initView() {
        mCancelAgree = findViewById(R.id.cancel_agree);
        mSureAgree = findViewById(R.id.sure_agree);
        mCancelAgree.setText(R.string.cancel);
        mSureAgree.setText(R.string.agree_rule);
        topView = findViewById(R.id.topView);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            addStateBarHeight(topView);
        }
        mSureAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HSApplication.init() runs only after acceptance, and the answer is cached before
                // StartActivity opens; this activity is not finished, so it stays on the back
                // stack.
                HSApplication.getInstance().init();
                StringCache.getInstance().addCache("is_agrees_server", "true");
                Intent      intent = new Intent(FirstAgreeActivity.this, StartActivity.class);
                startActivity(intent);
            }
        });
        mCancelAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refusal is stored first so that finish() leads onDestroy to see a value
                // other than "true" and end the process.
                StringCache.getInstance().addCache("is_agrees_server", "false");
                finish();
            }
        });
    }


    private void exitApp(){
        HSApplication.getInstance().clearActivity();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only leaving without agreeing ends the app; a turn of the phone or a later close keeps it.
        if (isFinishing() && !"true".equals(StringCache.getInstance().queryCache("is_agrees_server", ""))) {
            System.exit(0);
        }
    }


        /**
         * Handles the server reply carrying the agreement address; the WebView is touched only
         * inside runOnUiThread, because WebView calls belong on the UI thread.
         */
        private NetCall callback = new NetCall() {
            @Override
            public String success(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply such as {"url":"..."} leads to loadUrl. JSON without a url key just
                    // closes the dialog, and text that is not JSON is caught below and shown as a
                    // connection error.
                    if (json.has("url")) {
                        final String url = json.optString("url");
                        // webView is assigned in onCreate before the request; if it is null here,
                        // the dialog is closed and nothing is loaded.
                        if (webView == null) {
                            dismissProgressDialog();
                            return response;
                        }
                        if (!TextUtils.isEmpty(url)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, "run: url:" + url);
                                    webView.loadUrl(url);
                                }
                            });
                        }
                    }else {
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            error();
                        }
                    });
                }
                return response;
            }

            @Override
            public void failed(String error) {
                dismissProgressDialog();
                // An empty failure message falls back to the generic connection error; otherwise
                // the server's text is shown as the toast.
                if (TextUtils.isEmpty(error)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            error();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FirstAgreeActivity.this, error, Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                        }
                    });
                }
            }
        };
}
