/*
 * Wraps the app's own account, user, device and order HTTP endpoints behind one shared instance.
 * Most public methods build a parameter map and pass it to request. When a session cookie is
 * cached, request posts at once; otherwise it first fetches a cookie on a single background
 * thread, caches it as name=id, then posts. Results reach callers through the supplied NetCall or,
 * for methods without one, as EventResult posts on the default EventBus keyed by an endpoint URL.
 * The login methods also fill LoginHandler's user info and set the IoTSmart country before they
 * report success.
 */
package com.aliyun.iot.ilop.herospeed.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.ilop.herospeed.db.AccountDBTable;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;
import com.aliyun.iot.ilop.herospeed.page.bean.OrderListBean;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.LoginHandler;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.utils.StringCache;
import com.aliyun.iot.ilop.herospeed.utils.UserUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnRequestControl {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile OwnRequestControl mInstance = null;
    /**
     * A zero-length array used only as the monitor for creating the singleton.
     */
    private static final byte[] LOCKER = new byte[0];

    /**
     * A single worker thread. request only uses it when no cookie is cached, so cookie fetches run
     * one at a time in submission order.
     */
    private ExecutorService fifoThread = Executors.newSingleThreadExecutor();

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both saw null from each building their own.
     */
    public static OwnRequestControl getInstance() {
        if (mInstance == null) {
            synchronized (LOCKER) {
                if (mInstance == null) {
                    mInstance = new OwnRequestControl();
                }
            }
        }
        return mInstance;
    }

    /**
     * Clears the cached session cookie, the gesture-lock flag and its password, and the
     * third-party login token. Clearing the cookie makes the next request fetch a fresh session
     * before it posts.
     */
    public void logOut() {
        StringCache.getInstance().addCache("cookie_key","");
        StringCache.getInstance().addCache("gesture_lock","false");
        StringCache.getInstance().addCache("gesture_lock_passward","");
        SharePreferenceManager.getInstance().setThirdLoginToken("");
    }
    /**
     * Builds Google Sign-In options and signs that client out. Any exception is printed and
     * swallowed, so callers never see a failure from this static helper.
     */
    public static   void   googleSigOut(Context  context){
            // 配置 Google 登录
            try {
                GoogleSignInOptions gso = new GoogleSignInOptions
                        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                        .requestEmail()
                        .build();
                 GoogleSignInClient
                        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
                mGoogleSignInClient.signOut();
            }catch (Exception e){
                e.printStackTrace();
                    }
    }

    /**
     * Posts the credentials and the device id from UserUtil to the login endpoint. On success it
     * parses the reply into a MyUserInfo with source 0 and stores it in LoginHandler, then calls
     * callback.success with the reply's "code" field rather than the raw body. A null callback is
     * allowed and simply skipped.
     */
    public void requestLogin(final String user_name, final String password, final NetCall callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_name", user_name);
        params.put("password", password);
        params.put("imei",UserUtil.getOnlyAndroidId());
        request(OwnServerHttpUtils.HOST + "/standard/account/login", params, new NetCall() {
            @Override
            public String success(String data) {
                LogUtils.d("debug own login result received");
                try {
                    JSONObject object = new JSONObject(data);
                    String userId = object.optString("user_id");
                    String nickName = object.optString("nick_name");
                    String headIconImgUrl = object.optString("avatar_url");
                    String phoneNumber = object.optString("phone");
                    String countryISOCode = object.optString("country");
                    String authCode = object.optString("code");
                    String email = object.optString("mail");
                    // A missing "check_imei" field defaults to 0.
                    int terminalBind = object.optInt("check_imei",0);

                    AccountDBTable.MyUserInfo myUserInfo = new AccountDBTable.MyUserInfo();
                    myUserInfo.setSource(0);
                    myUserInfo.setUserId(userId);
                    // Account and password come from the arguments, not from the reply, so later
                    // code sees what the user typed.
                    myUserInfo.setAccount(user_name);
                    myUserInfo.setPassword(password);
                    myUserInfo.setAuthCode(authCode);
                    myUserInfo.setEmail(email);
                    myUserInfo.setCountryISOCode(countryISOCode);
                    myUserInfo.setHeadIconImgUrl(headIconImgUrl);
                    myUserInfo.setNickName(nickName);
                    myUserInfo.setPhoneNumber(phoneNumber);
                    myUserInfo.setTerminalBind(terminalBind);


                    // The user info is stored before the country is set, so it is already in place
                    // when success fires.
                    LoginHandler.getInstance().setMyUserInfo(myUserInfo);
                    // With a non-empty country, success is delayed until IoTSmart reports the
                    // country as set, and it fires whatever state that reports. With an empty
                    // country, success fires at once.
                    if (!TextUtils.isEmpty(countryISOCode)) {
                        IoTSmart.setCountry(countryISOCode, new IoTSmart.ICountrySetCallBack() {
                            @Override
                            public void onCountrySet(boolean state) {
                                if (callback != null) {
                                    callback.success(authCode);
                                }
                            }
                        });
                    }else {
                        if (callback != null) {
                            callback.success(authCode);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.failed("");
                    }

                }
                // The raw body is returned whatever the outcome. Results reach the caller only
                // through the callback calls above.
                return data;
            }

            @Override
            public void failed(String error) {
                if (callback != null) {
                    callback.failed(error);
                }
            }
        });
    }

    /**
     * Variant without a callback. It re-posts the outcome as an EventResult keyed by the login
     * URL. On success the payload is the auth code that the three-argument requestLogin hands on.
     */
    public void requestLogin(String userName, String loginPsw) {
        requestLogin(userName, loginPsw, new NetCall() {
            @Override
            public String success(String data) {
                EventBus.getDefault().post(EventResult.getResult(
                        OwnServerHttpUtils.HOST + "/standard/account/login", EventResult.RESULT_SUCCESS, data));
                return data;
            }

            @Override
            public void failed(String error) {
                EventBus.getDefault().post(EventResult.getResult(
                        OwnServerHttpUtils.HOST + "/standard/account/login", EventResult.RESULT_ERROR, error));
            }
        });
    }

    /**
     * Asks the server to send a registration code to userName. "is_new" is always sent as true.
     */
    public void sendRegisterCode(final String userName, NetCall netCall) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("is_new",true);
        request(OwnServerHttpUtils.HOST + "/standard/account/get-register-code", params, netCall);
    }

    /**
     * Phone variant: sends the country code as "district" to a separate endpoint.
     */
    public void sendRegisterCode(final String userName,String countryCode, NetCall netCall) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("district", countryCode);
        params.put("is_new",true);
        request(OwnServerHttpUtils.HOST + "/standard/account/get-register-code-by-phone", params, netCall);
    }

    /**
     * Stores the user's country on the server. It does not touch the local IoTSmart country.
     */
    public void setUserCountry(String countryISOCode, NetCall netCall){
        HashMap<String, Object> params = new HashMap<>();
        params.put("country", countryISOCode);
        request(OwnServerHttpUtils.HOST + "/standard/user/set-user-country", params, netCall);
    }
    public void getChangeVerifyCode(NetCall netCall) {
        Log.e("tester_one", "getChangeVerifyCode");
        HashMap<String, Object> params = new HashMap<>();
        params.put("is_new",true);
        request(OwnServerHttpUtils.HOST + "/standard/user/send-reset-password-code", params, netCall);
    }
    public void getLogoutVerifyCode(NetCall netCall) {
        Log.e("tester_one", "getLogoutVerifyCode");
        HashMap<String, Object> params = new HashMap<>();
        params.put("is_new",true);
        request(OwnServerHttpUtils.HOST + "/standard/user/send-cancle-account-code", params, netCall);

    }
    /**
     * Sends a null parameter map, so the server receives no parameters here.
     */
    public void getServiceProtocolUrl(NetCall netCall) {
        request(OwnServerHttpUtils.HOST + "/common/agreement/privacy-policy",null,netCall);
    }

    /**
     * Type 2 sends the token as "id_token" to the Google endpoint. Any other type sends it as
     * "refresh_token" to the other third-party endpoint. Either way the outcome is posted under
     * the normal login URL, so subscribers waiting for a login result also receive third-party
     * logins.
     */
    public void thirdLogin(String refreshToken, int type) {
        String netApi = "";
        Map<String, Object> params = new HashMap<String, Object>();
        if (type == 2){
            netApi = OwnServerHttpUtils.HOST + "/standard/account/google";
            params.put("id_token", refreshToken);
        }else {
            netApi = OwnServerHttpUtils.HOST + "/standard/account/wx-login";
            params.put("refresh_token", refreshToken);
        }
        Log.e("thirdLogin","thirdLogin: Url:"+netApi);
        request(netApi, params, new NetCall() {

            @Override
            public String success(String data) {
                Log.e("thirdLogin","thirdLogin: data received");
                try {
                    JSONObject object = new JSONObject(data);
                    String userName = object.optString("user_name");
                    String userId = object.optString("user_id");
                    String nickName = object.optString("nick_name");
                    String headIconImgUrl = object.optString("avatar_url");
                    String phoneNumber = object.optString("phone");
                    String countryISOCode = object.optString("country");
                    String authCode = object.optString("code");
                    String email = object.optString("mail");
                    //是否已经绑定万能码 0未绑定  1已绑定
                    int terminalBind = object.optInt("check_imei",0);

                    AccountDBTable.MyUserInfo myUserInfo = new AccountDBTable.MyUserInfo();
                    // The login type is kept as the source, and the token stands in the password
                    // slot. Third-party users are marked this way, while password logins use
                    // source 0.
                    myUserInfo.setSource(type);
                    myUserInfo.setUserId(userId);
                    myUserInfo.setAccount(userName);
                    myUserInfo.setPassword(refreshToken);
                    myUserInfo.setAuthCode(authCode);
                    myUserInfo.setEmail(email);
                    myUserInfo.setCountryISOCode(countryISOCode);
                    myUserInfo.setHeadIconImgUrl(headIconImgUrl);
                    myUserInfo.setNickName(nickName);
                    myUserInfo.setPhoneNumber(phoneNumber);
                    myUserInfo.setTerminalBind(terminalBind);


                    LoginHandler.getInstance().setMyUserInfo(myUserInfo);
                    Log.e("OwnRequest","success: "+LoginHandler.getInstance().getMyUserInfo().getAccount());
                    // Same ordering as requestLogin: with a country present, success is posted
                    // only after IoTSmart's country callback, and its payload is the auth code.
                    if (!TextUtils.isEmpty(countryISOCode)) {
                        IoTSmart.setCountry(countryISOCode, new IoTSmart.ICountrySetCallBack() {
                            @Override
                            public void onCountrySet(boolean state) {
                                EventBus.getDefault().post(EventResult.getResult(
                                        OwnServerHttpUtils.HOST + "/standard/account/login", EventResult.RESULT_SUCCESS, authCode));
                            }
                        });
                    }else {
                        EventBus.getDefault().post(EventResult.getResult(
                                OwnServerHttpUtils.HOST + "/standard/account/login", EventResult.RESULT_SUCCESS, authCode));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("thirdLogin","thirdLogin: e:"+e);
                    EventBus.getDefault().post(EventResult.getResult(
                            OwnServerHttpUtils.HOST + "/standard/account/login", EventResult.RESULT_ERROR, ""));

                }
                return data;
            }

            @Override
            public void failed(String error) {
                EventBus.getDefault().post(EventResult.getResult(
                        OwnServerHttpUtils.HOST + "/standard/account/login", EventResult.RESULT_ERROR, error));
            }
        });
    }

    /**
     * Cancels the account; authCode is the code returned by getLogoutVerifyCode's flow.
     */
    public void logoutAccount(String authCode, NetCall netCall) {
        Log.e("tester_two", "logoutAccount");
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", authCode);
        request(OwnServerHttpUtils.HOST + "/standard/user/cancle-account", params, netCall);
    }

    /**
     * Confirms the mail binding with the code sent by getEmailVerifyCode.
     */
    public void bindEmail(String authCode, NetCall netCall) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("code", authCode);
        request(OwnServerHttpUtils.HOST + "/standard/user/bind-mail", params, netCall);
    }

    public void bindPhone(String authCode, NetCall netCall) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", authCode);
        request(OwnServerHttpUtils.HOST + "/standard/user/bind-phone", params, netCall);
    }

    public void getEmailVerifyCode(String userName, NetCall netCall) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mail", userName);
        params.put("is_new",true);
        request(OwnServerHttpUtils.HOST + "/standard/user/send-bind-mail-code", params, netCall);
    }

    /**
     * Sets a new password, verified by the code from getChangeVerifyCode.
     */
    public void changePsw(String authCode, String password, NetCall netCall) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", authCode);
        params.put("pwd", password);
        request(OwnServerHttpUtils.HOST + "/standard/user/set-password", params, netCall);
    }
    /**
     * Central sender. A cached cookie means a direct asynchronous post. Without one, a task is
     * queued on fifoThread. It checks the cache again because an earlier queued task may have
     * stored a cookie meanwhile, so a burst of calls with no cookie leads to a single get-cookie
     * round trip when that first fetch succeeds.
     */
    public void request(final String netApi, final Map<String, Object> oParams, final NetCall oCallback) {
        String cookie = StringCache.getInstance().queryCache("cookie_key","");
        Log.e("OwnRequestControl","url: " + netApi);
        if (!TextUtils.isEmpty(cookie)) {
            OwnServerHttpUtils.getInstance().postMapAsyn(netApi, oParams, oCallback);
        } else {
            // Fetch a session cookie first, then send the request
            fifoThread.execute(new Runnable() {
                @Override
                public void run() {
                    String cookie = StringCache.getInstance().queryCache("cookie_key","");
                    Log.e("OwnRequestControl","run: cookie " + (TextUtils.isEmpty(cookie) ? "missing" : "present"));
                    if (!TextUtils.isEmpty(cookie)) {
                        OwnServerHttpUtils.getInstance().postMapAsyn(netApi, oParams, oCallback);
                    } else {
                        // The latch holds the single worker until the get-cookie reply arrives,
                        // and each queued task's re-check depends on that. Without it, every
                        // queued task would find the cache still empty and fetch its own cookie.
                        final CountDownLatch latch = new CountDownLatch(1);
                        OwnServerHttpUtils.getInstance().postMapAsyn(OwnServerHttpUtils.HOST + "/standard/account/get-cookie", null, new NetCall() {
                            @Override
                            public String success(String data) {
                                LogUtils.d("debug own login result 222 received");
                                try {
                                    JSONObject object = new JSONObject(data);
                                    String session_name = object.optString("session_name");
                                    String ssession_id = object.optString("session_id");

                                    // Cached as "session_name=session_id". For example, a reply
                                    // with session_name "S" and session_id "42" is stored as
                                    // "S=42".
                                    StringCache.getInstance().addCache("cookie_key",session_name + "=" + ssession_id);

                                    // The original request goes out only after the cookie is
                                    // cached, so it is sent with that session.
                                    OwnServerHttpUtils.getInstance().postMapAsyn(netApi, oParams, oCallback);
                                } catch (JSONException e) {
                                    // If the cookie reply cannot be parsed, nothing is cached and
                                    // the original request is never sent. The caller's callback
                                    // gets failure with an empty message.
                                    oCallback.failed("");
                                } finally {
                                    // Done in finally so the worker thread is released even when
                                    // parsing fails.
                                    latch.countDown();
                                }
                                return data;
                            }

                            @Override
                            public void failed(String error) {
                                LogUtils.d("debug own login result failed error = " + error);
                                // The latch is released before the caller's callback runs, so the
                                // worker is not held by slow callback code. The next queued task
                                // will try to fetch a cookie again.
                                latch.countDown();
                                oCallback.failed(error);
                            }
                        });
                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag so the executor can see it.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts straight to the HTTP helper rather than through request, so no get-cookie step runs
     * first even when no cookie is cached.
     */
    public void requestRegister(String userName, String registerPwd, String code, String countryCode, NetCall netCall) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_name", userName);
        params.put("password", registerPwd);
        params.put("captcha", code);
        params.put("country",countryCode);
        OwnServerHttpUtils.getInstance().postMapAsyn(OwnServerHttpUtils.HOST + "/standard/account/register", params, netCall);
    }

    public void sendForgetCode(final String userName, NetCall netCall) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("is_new",true);
        request(OwnServerHttpUtils.HOST + "/standard/account/send-forget-pwd-mail", params, netCall);
    }

    public void sendForgetPhoneNumberCode(String userName, NetCall netCall) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("is_new",true);
        request(OwnServerHttpUtils.HOST + "/standard/account/send-forget-code-by-phone", params, netCall);
    }

    /**
     * Also bypasses request, and sends the given session id explicitly as a parameter.
     */
    public void requestResetPwd(String userName, String registerPwd, String code, String sessionId,NetCall netCall) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("password", registerPwd);
        params.put("session_id", sessionId);
        params.put("code", code);

        OwnServerHttpUtils.getInstance().postMapAsyn(OwnServerHttpUtils.HOST + "/standard/account/reset-pwd", params, netCall);
    }

    /**
     * Generic device lookup: url is both the endpoint and the EventBus key. The success payload is
     * the parsed JSONObject, not the raw string, and bad JSON posts an error with an empty
     * message.
     */
    public void getDataReturn(final String url, String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", id);

        request(url, params, new NetCall() {
            @Override
            public String success(String data) {
                LogUtils.d("get iotId data = " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    EventBus.getDefault().post(EventResult.getResult(
                            url, EventResult.RESULT_SUCCESS, object));
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(EventResult.getResult(
                            url, EventResult.RESULT_ERROR, ""));
                }
                return data;
            }

            @Override
            public void failed(String error) {
                EventBus.getDefault().post(EventResult.getResult(
                        url, EventResult.RESULT_ERROR, error));
            }
        });
    }

    public void requestSetNickName(String nickName, NetCall netCall) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nick_name", nickName);

        OwnServerHttpUtils.getInstance().postMapAsyn(OwnServerHttpUtils.HOST + "/standard/user/set-nick-name", params, netCall);
    }

    public void uploadFile(final String path, final NetCall callback) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("Filedata", path);
        new Thread(new Runnable() {

            @Override
            public void run() {
                requestHeadImg(OwnServerHttpUtils.HOST + "/common/image/upload-file", params, callback);
            }
        }).start();
    }
    private void requestHeadImg(String url, Map<String, Object> params, NetCall call) {
        OwnServerHttpUtils.getInstance().postFile(url, params, MediaType.parse("image/*"), call);
    }

    /**
     * Creates a cloud-storage order through one of the two pay-order endpoints. "immediate"
     * carries isClearArrears unchanged.
     */
    public void orderWeChatPay(String cId, String iotId, boolean isClearArrears, NetCall netCall) {
        Map<String, Object> params = new HashMap<>();
        params.put("iot_id", iotId);
        params.put("c_id", cId);
        params.put("immediate", isClearArrears);
        request(OwnServerHttpUtils.HOST + "/standard/order/pay-cloud-storage-order-by-we-chat", params, netCall);
    }

    /**
     * Uses the check endpoint's own URL as the event key.
     */
    public void checkWeChatPay(String iotId, String orderId) {
        checkWeChatPay(iotId, orderId, OwnServerHttpUtils.HOST + "/standard/order/check-we-chat-order");
    }

    /**
     * Does nothing for a null or empty order id. The request always goes to the check endpoint,
     * and eventBusUrl only picks the key the result is posted under, so screens can tell their
     * results apart.
     */
    public void checkWeChatPay(String iotId, String orderId, final String eventBusUrl) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("iot_id", iotId);
        params.put("order_id", orderId);

        request(OwnServerHttpUtils.HOST + "/standard/order/check-we-chat-order", params, new NetCall() {
            @Override
            public String success(String data) {
                EventBus.getDefault().post(EventResult.getResult(
                        eventBusUrl, EventResult.RESULT_SUCCESS, data));
                return data;
            }

            @Override
            public void failed(String error) {
                EventBus.getDefault().post(EventResult.getResult(
                        eventBusUrl, EventResult.RESULT_ERROR, error));
            }
        });
    }

    public void getDeviceFlowCommodity(String iotId, NetCall netCall) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", iotId);
        request(OwnServerHttpUtils.HOST + "/standard/device/get-device-flow-commodity", params, netCall);
    }

    /**
     * orderId and orderNumToGet are sent as "order_id" and "limit". A null iotId leaves "iot_id"
     * out, and an isEnd of -1 leaves "is_end" out. The result is posted under url as a List of
     * OrderListBean, and a missing "list" array yields an empty list.
     */
    public void getOrderList(final String url, int orderId, int orderNumToGet, int orderType, String iotId, int isEnd) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("limit", orderNumToGet);
        params.put("commodity_type", orderType);
        if (iotId != null) {
            params.put("iot_id", iotId);
        }

        if (isEnd != -1) {
            params.put("is_end", isEnd);
        }
        request(url, params, new NetCall() {
            @Override
            public String success(String data) {
                LogUtils. d("tester_two --- getOrderList --- " + data);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    List<OrderListBean> list = new ArrayList<>();
                    JSONArray listArray = jsonObject.optJSONArray("list");
                    if (listArray != null) {
                        for (int i = 0; i < listArray.length(); i++) {
                            // Each field is read with getString or getInt, so one item lacking any
                            // field throws. The whole page is then reported as an error with an
                            // empty message, not a partial list.
                            JSONObject listJson = listArray.getJSONObject(i);
                            String iotId = listJson.getString("iot_id");
                            String cardType = listJson.getString("card_type");
                            String addTime = listJson.getString("add_time");
                            String orderDescription = listJson.getString("order_description");
                            String price = listJson.getString("price");
                            String orderId = listJson.getString("order_id");
                            String lifeCycle = listJson.getString("life_cycle");
                            String serviceCycle = listJson.getString("service_cycle");
                            // "add_time" is read twice, as a string for display and as an int for
                            // the numeric field. A value getInt cannot parse as a number sends the
                            // whole page to the error branch.
                            int addTimeInt = listJson.getInt("add_time");
                            int isUsing = listJson.getInt("is_using");
                            int priority = listJson.getInt("priority");
                            int currency = listJson.getInt("currency");
                            OrderListBean orderListBean = new OrderListBean(iotId, addTime, orderDescription, price, cardType, orderId,
                                    lifeCycle, serviceCycle, addTimeInt, isUsing, priority, currency);
                            list.add(orderListBean);
                        }
                    }
                    EventBus.getDefault().post(EventResult.getResult(
                            url, EventResult.RESULT_SUCCESS, list));
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(EventResult.getResult(
                            url, EventResult.RESULT_ERROR, ""));
                }
                return data;
            }

            @Override
            public void failed(String error) {
                EventBus.getDefault().post(EventResult.getResult(
                        url, EventResult.RESULT_ERROR, error));
            }
        });
    }

    /**
     * The outcome is posted under the endpoint URL with an empty payload on success, so
     * subscribers learn only that the call succeeded.
     */
    public void immediatelyUseIotCard(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        request(OwnServerHttpUtils.HOST + "/standard/order/use-iot-card-commodity-immediately", params, new NetCall() {
            @Override
            public String success(String data) {
                LogUtils.d("requestAddUser data = " + data);
                EventBus.getDefault().post(EventResult.getResult(
                        OwnServerHttpUtils.HOST + "/standard/order/use-iot-card-commodity-immediately",
                        EventResult.RESULT_SUCCESS, ""));
                return data;
            }

            @Override
            public void failed(String error) {
                EventBus.getDefault().post(EventResult.getResult(
                        OwnServerHttpUtils.HOST + "/standard/order/use-iot-card-commodity-immediately",
                        EventResult.RESULT_ERROR, error));
            }
        });
    }

    /**
     * Same parameters as the other pay-order method, posted to the second pay endpoint.
     */
    public void orderAlipay(String cId, String iotId, boolean isClearArrears, NetCall netCall) {
        Map<String, Object> params = new HashMap<>();
        params.put("iot_id", iotId);
        params.put("c_id", cId);
        params.put("immediate", isClearArrears);
        request(OwnServerHttpUtils.HOST + "/consumer/order/pay-order-by-ali", params, netCall);
    }

    /**
     * Does nothing for a null or empty trade number. Otherwise the raw reply, or the error, is
     * posted under the check endpoint URL.
     */
    public void checkAliPay(String outTradeNo) {
        if (TextUtils.isEmpty(outTradeNo)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("out_trade_no", outTradeNo);

        request(OwnServerHttpUtils.HOST + "/consumer/order/check-ali-pay", params, new NetCall() {
            @Override
            public String success(String data) {
                EventBus.getDefault().post(EventResult.getResult(
                        OwnServerHttpUtils.HOST + "/consumer/order/check-ali-pay", EventResult.RESULT_SUCCESS, data));
                return data;
            }

            @Override
            public void failed(String error) {
                EventBus.getDefault().post(EventResult.getResult(
                        OwnServerHttpUtils.HOST + "/consumer/order/check-ali-pay", EventResult.RESULT_ERROR, error));
            }
        });
    }


}
