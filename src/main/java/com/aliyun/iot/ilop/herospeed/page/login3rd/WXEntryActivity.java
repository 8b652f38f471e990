/*
 * Runs WeChat OAuth login and reports the outcome through one static WeChatLoginCallback.
 * initWeiXin builds and registers the shared IWXAPI, and loginWeixin sends an authorization
 * request. WeChat later opens this activity, and onCreate hands the intent to the API so that
 * onResp receives the result. A successful response's code is exchanged over HTTP for an access
 * token, openid and refresh token; these are stored in StringCache, and then the refresh token
 * goes to the callback's success method. The callback is set before login, and the main path
 * clears it after reporting either outcome, so each registration serves one attempt.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.utils.StringCache;
import com.rdsmart.bitpark.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Shared by the static entry points and every instance. It is null until initWeiXin runs, so
     * onCreate and loginWeixin must only be reached after that call.
     */
    private static IWXAPI iwxapi;
    /**
     * A one-shot listener: setWeChatLoginCallback sets it, and the main login path resets it to
     * null after reporting success or error, so a later login needs a fresh registration.
     */
    private static WeChatLoginCallback weChatLoginCallback;
    private WeChatLoginHttpUtils weChatLoginHttpUtils = new WeChatLoginHttpUtils();
    /**
     * Keys under which processGetAccessTokenResult stores the token response values in
     * StringCache.
     */
    private static final String WEIXIN_REFRESH_TOKEN_KEY = "wx_refresh_token_key";
    private static final String WEIXIN_ACCESS_TOKEN_KEY = "wx_access_token_key";
    private static final String WEIXIN_OPENID_KEY = "wx_openid_key";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("stander/ WXEntryActivity onCreate");
        // handleIntent parses the intent WeChat launched this activity with and calls back onReq
        // or onResp on this handler.
        iwxapi.handleIntent(getIntent(), this);
    }

    public static IWXAPI initWeiXin(Context context) {
        // Creates the API object with the fixed app ID and registers it, replacing any earlier
        // instance held in the static field.
        iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        iwxapi.registerApp(APP_ID);
        return iwxapi;
    }

    public static void loginWeixin(Context context) {
        // If the WeChat app is not installed, a toast is shown, the callback gets an empty error
        // string and is cleared, and no request is sent.
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(context.getApplicationContext(), R.string.cloud_order_pay_typem, Toast.LENGTH_SHORT).show();
            if (weChatLoginCallback != null) {
                weChatLoginCallback.weChatLoginError("");
            }
            weChatLoginCallback = null;
            return;
        }
        LogUtils.d("stander/ WXEntryActivity loginWeixin");
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope; the state value is a fixed string and is not checked when
        // the response arrives.
        req.scope = "snsapi_userinfo";
        req.state = "app_wechat";
        // The result only says whether the request was handed to WeChat; the login outcome arrives
        // later in onResp.
        boolean result = iwxapi.sendReq(req);
        LogUtils.d("standard/ WXEntryActivity loginWeixin sendReq = " + result);
    }

    public static void setWeChatLoginCallback(WeChatLoginCallback callback) {
        weChatLoginCallback = callback;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.d("standard/ WXEntryActivity onResp req11111111 = " + baseReq.getType());
        switch (baseReq.getType()) {
            case 3:
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.d("standard/ WXEntryActivity onResp code = " + baseResp.errCode);
        // Only errCode 0 continues. The response is then cast to SendAuth.Resp and its one-time
        // code is exchanged for tokens. Any other code reports an empty error and clears the
        // callback.
        if (baseResp.errCode == 0) {
            final String code = ((SendAuth.Resp) baseResp).code;
            getAccessToken(code);
        } else {
            if (weChatLoginCallback != null) {
                weChatLoginCallback.weChatLoginError("");
            }
            weChatLoginCallback = null;
        }
    }

    /**
     * 获取access_token
     */
    private void getAccessToken(String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" +
                APP_ID + "&secret=" + "YOUR_WECHAT_APP_SECRET" + "&code=" +
                code + "&grant_type=authorization_code";

        // On HTTP success the body goes to processGetAccessTokenResult, which reports and clears
        // the callback itself. An error status or an I/O failure reports an empty error and clears
        // the callback here.
        weChatLoginHttpUtils.httpRequest(url, new WeChatLoginHttpUtils.ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d("standard/ WXEntryActivity getAccessToken response received");
                processGetAccessTokenResult(response);
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.d("standard/ WXEntryActivity getAccessToken onError = " + message);
                if (weChatLoginCallback != null) {
                    weChatLoginCallback.weChatLoginError("");
                }
                weChatLoginCallback = null;
            }

            @Override
            public void onFailure(IOException failure) {
                LogUtils.d("standard/ WXEntryActivity getAccessToken onFailure  ");
                if (weChatLoginCallback != null) {
                    weChatLoginCallback.weChatLoginError("");
                }
                weChatLoginCallback = null;
            }
        });
    }

    /**
     * Success is decided only by whether the JSON has an access_token key. For example,
     * {"access_token":"a","openid":"o","refresh_token":"r"} stores a, o and r in StringCache and
     * passes "r" to weChatLoginSuccess. An empty or null body, a body without that key, or one
     * that fails to parse reports an empty error instead.
     */
    private void processGetAccessTokenResult(String response) {
        //验证获取AccessToken返回结果
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject res = new JSONObject(response);
                if (res.has("access_token")) {
                    //正确的返回
                    String access_token = res.optString("access_token");
                    String openid = res.optString("openid");
                    String refresh_token = res.optString("refresh_token");
                    StringCache.getInstance().addCache(WEIXIN_ACCESS_TOKEN_KEY, access_token);
                    StringCache.getInstance().addCache(WEIXIN_OPENID_KEY, openid);
                    StringCache.getInstance().addCache(WEIXIN_REFRESH_TOKEN_KEY, refresh_token);
                    if (weChatLoginCallback != null) {
                        weChatLoginCallback.weChatLoginSuccess(refresh_token);
                    }
                } else {
                    if (weChatLoginCallback != null) {
                        weChatLoginCallback.weChatLoginError("");
                    }
                }
            } catch (Exception ex) {
                if (weChatLoginCallback != null) {
                    weChatLoginCallback.weChatLoginError("");
                }
            }
        } else {
            if (weChatLoginCallback != null) {
                weChatLoginCallback.weChatLoginError("");
            }
        }
        // Runs after every branch, so a given registration is reported to at most once by this
        // path.
        weChatLoginCallback = null;
    }

    private boolean validateSuccess(String response) {
        return "errmsg".contains(response) && !"ok".equals(response) || !"errcode".contains(response) && !"errmsg".contains(response);
    }

    /**
     * 检验授权凭证（access_token）是否有效
     */
    private void isExpireAccessToken(String acessToken, String openId) {
        String url = "https://api.weixin.qq.com/sns/auth?access_token=" + acessToken
                + "&openid=" + openId;

        weChatLoginHttpUtils.httpRequest(url, new WeChatLoginHttpUtils.ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (validateSuccess(response)) {
                    //正确的返回
                    if (weChatLoginCallback != null) {
                        String refreshToken = StringCache.getInstance().queryCache(WEIXIN_REFRESH_TOKEN_KEY, "");
                        weChatLoginCallback.weChatLoginSuccess(refreshToken);
                    }
                } else {
                    //返回不成功，则需要刷新token
                    refreshAccessToken();
                }
            }

            @Override
            public void onError(int code, String message) {
                refreshAccessToken();
            }

            @Override
            public void onFailure(IOException failure) {
                refreshAccessToken();
            }
        });
    }

    /**
     * 刷新token
     */
    private void refreshAccessToken() {
        String refreshToken = StringCache.getInstance().queryCache(WEIXIN_REFRESH_TOKEN_KEY, "");
        if (TextUtils.isEmpty(refreshToken)) {
            if (weChatLoginCallback != null) {
                weChatLoginCallback.weChatLoginError("");
            }
            return;
        }
        String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=" + APP_ID
                + "&grant_type=refresh_token&refresh_token=" + refreshToken;
        weChatLoginHttpUtils.httpRequest(url, new WeChatLoginHttpUtils.ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                processGetAccessTokenResult(response);
            }

            @Override
            public void onError(int code, String message) {
                if (weChatLoginCallback != null) {
                    weChatLoginCallback.weChatLoginError("");
                }
            }

            @Override
            public void onFailure(IOException failure) {
                if (weChatLoginCallback != null) {
                    weChatLoginCallback.weChatLoginError("");
                }
            }
        });
    }

    /**
     * Receives the login outcome. Here weChatLoginSuccess gets the WeChat refresh token, while
     * GoogleSignInActivity passes a Google ID token through the same interface.
     */
    public interface WeChatLoginCallback {
        void weChatLoginSuccess(String token);

        void weChatLoginError(String error);
    }

}
