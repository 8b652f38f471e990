/*
 * Sends authenticated HTTPS API requests and reduces each answer to a string for a NetCall. send
 * builds an IoTRequest from path, version and params with "iotAuth" auth, and solveCallBack hands
 * it to a fresh client and maps the callback. A 200 answer is unwrapped into its "data" or "items"
 * member, or through firstOf in first-data mode, and passed to success. Other codes, transport
 * exceptions and null answers go to failed, and a 401 outside two media paths also posts a "401"
 * event on EventBus. Both public entry points share this path and differ only in the firstData
 * flag.
 */
package com.aliyun.iot.ilop.herospeed.control;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.ilop.herospeed.HSApplication;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.rdsmart.bitpark.R;

import de.greenrobot.event.EventBus;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * iot平台的http请求
 */

public class IoTServerHttpUtils {
    private static IoTServerHttpUtils mInstance;
    private static final byte[] LOCKER = new byte[0];

    /**
     * Same lazy double-checked creation as the other singleton, locking on its own LOCKER.
     */
    public static IoTServerHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (LOCKER) {
                if (mInstance == null) {
                    mInstance = new IoTServerHttpUtils();
                }
            }
        }
        return mInstance;
    }


    /**
     * success receives "data" when the top-level JSON object has it, else "items", else the whole
     * object text; for example {"items":[1,2]} yields "[1,2]". Non-object data is passed through
     * String.valueOf.
     */
    public void postMapAsyn(String path, String version, Map<String, Object> params, NetCall netCall) {
        send(path, version, params, netCall, false);
    }

    /**
     * Same request as postMapAsyn, but success gets only the answer's first-level "data" (no
     * "items" fallback), and its first element when that data is a list ("" for an empty list).
     * Callers (sub-device bind, account unregister) act on success alone.
     */
    public void postMapAsynForFirstData(String path, String version, Map<String, Object> params, NetCall netCall) {
        send(path, version, params, netCall, true);
    }

    private void send(String path, String version, Map<String, Object> params, NetCall netCall, boolean firstData) {
        LogUtils.i("LongSeHttp", "request:" + path + " -> " + params);
        // A new factory and client are made for every request, so no client state is carried
        // between calls.
        IoTAPIClientFactory ioTAPIClientFactory = new IoTAPIClientFactory();
        IoTAPIClient ioTAPIClient = ioTAPIClientFactory.getClient();
        IoTRequest request = new IoTRequestBuilder().setPath(path).setScheme(Scheme.HTTPS)
                .setApiVersion(version).setAuthType("iotAuth").setParams(params).build();
        solveCallBack(path, ioTAPIClient, request, netCall, firstData);
    }

    /**
     * Unwraps one "data" level, then takes a list's first element: {"data":[{"a":1},{"a":2}]}
     * gives {"a":1}, {"data":[]} gives "", and {"x":1} is returned whole as its JSON text. A null
     * data yields "null" through String.valueOf.
     */
    private static String firstOf(Object data) {
        if (data instanceof JSONObject && ((JSONObject) data).has("data")) {
            data = ((JSONObject) data).opt("data");
        }
        if (data instanceof JSONArray) {
            data = ((JSONArray) data).length() > 0 ? ((JSONArray) data).opt(0) : "";
        }
        return String.valueOf(data);
    }

    private void solveCallBack(String path, IoTAPIClient apiClient, IoTRequest request, NetCall netCall, boolean firstData) {
        apiClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                LogUtils.i("LongSeHttp", path + ":request failed->" + e);
                String error = e.getMessage();
                // These three network exceptions are replaced by a localized connect-error string;
                // any other exception passes its own message, which may be null.
                if (e instanceof UnknownHostException || e instanceof SocketTimeoutException
                        || e instanceof ConnectException) {
                    error = HSApplication.getInstance().getString(R.string.http_connect_error);
                }
                netCall.failed(error);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                if (response != null) {
                    final int successCode = 200;
                    // Only exactly 200 counts as success; any other code, including other 2xx
                    // values, takes the failure branch.
                    if (response.getCode() == successCode) {
                        Object data = response.getData();
                        LogUtils.i("LongSeHttp", "response:" + path + " ->" + data);
                        if (firstData) {
                            netCall.success(firstOf(data));
                        } else if (data instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) data;
                            if (jsonObject.has("data")) {
                                // optString gives JSON text for a nested object or array, or the
                                // plain value when "data" is a string.
                                String responseData = jsonObject.optString("data");
                                netCall.success(responseData);
                            } else if (jsonObject.has("items")) {
                                String responseData = jsonObject.optString("items");
                                netCall.success(responseData);
                            } else {
                                netCall.success(data.toString());
                            }
                        } else {
                            netCall.success(String.valueOf(data));
                        }
                    } else {
                        LogUtils.i("LongSeHttp", path + ":request failed->" + response.getCode() + " msg->" + response.getLocalizedMsg());
                        final int notLoginCode = 401;
                        final String imagePath = "/vision/customer/pic/getbyevent";
                        final String videoPaht = "/vision/customer/vod/getbyeventid";
                        // The lost-login branch applies only off the two media paths; a 401 on
                        // those paths runs through the coded-error chain and ends in its last
                        // else, passing only the message.
                        if (response.getCode() != notLoginCode || path.equals(imagePath)
                                || path.equals(videoPaht)) {
                            final int timeInvalidErrorCode = 2067;
                            final int deviceNotOnlineErrorCode = 2063;
                            final int WIFINotConnectErrorCode = 28612;
                            final int videoNotSupportErrorCode = 6618;
                            // For each of the four known codes failed receives "code-message":
                            // code 2063 with message "offline" gives "2063-offline", and an empty
                            // message gives "2063-null" because a null concatenates as "null".
                            // Callers can split on the first "-" to recover the code.
                            if (response.getCode() == timeInvalidErrorCode) {
                                netCall.failed(timeInvalidErrorCode + "-" + (!TextUtils.isEmpty(response.getLocalizedMsg()) ? response.getLocalizedMsg() : null));
                            } else if (response.getCode() == deviceNotOnlineErrorCode) {
                                netCall.failed(deviceNotOnlineErrorCode + "-" + (!TextUtils.isEmpty(response.getLocalizedMsg()) ? response.getLocalizedMsg() : null));
                            } else if (response.getCode() == WIFINotConnectErrorCode) {
                                netCall.failed(WIFINotConnectErrorCode + "-" + (!TextUtils.isEmpty(response.getLocalizedMsg()) ? response.getLocalizedMsg() : null));
                            } else if (response.getCode() == videoNotSupportErrorCode) {
                                netCall.failed(videoNotSupportErrorCode + "-" + (!TextUtils.isEmpty(response.getLocalizedMsg()) ? response.getLocalizedMsg() : null));
                            } else {
                                // Any other code is dropped, and only the localized message, or
                                // null when it is empty, reaches the caller.
                                netCall.failed(!TextUtils.isEmpty(response.getLocalizedMsg()) ? response.getLocalizedMsg() : null);
                            }
                        } else {
                            // failed runs before the "401" event is posted, so the caller's
                            // failure handling happens first.
                            netCall.failed(!TextUtils.isEmpty(response.getLocalizedMsg()) ? response.getLocalizedMsg() : null);
                            EventBus.getDefault().post(EventResult.getResult("https://www.app-vendor.example/", EventResult.RESULT_SUCCESS, "401"));
                        }
                    }

                } else {
                    LogUtils.i("LongSeHttp", path + ":request failed->:null");
                    // A null response reaches failed with a null message, so NetCall
                    // implementations must accept null.
                    netCall.failed(null);
                }
            }
        });
    }

}
