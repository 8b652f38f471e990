/*
 * Sends requests to the app's own server through one shared OkHttp client held by a lazily built
 * singleton, and turns its JSON replies into NetCall success or failure callbacks. Most request
 * methods attach a Cookie header built from the current language and a cached session cookie. JSON
 * bodies are wrapped in a common envelope by buildParams. Replies go through solveCallBack for
 * queued calls, solveResponse for blocking ones and solveFileBack for uploads, and all three treat
 * a "code" of 0 as success. The codes 15 and 1007 also post an EventBus event. Blocking methods
 * run on the caller's thread, while queued calls and downloads report from OkHttp's callback
 * threads.
 */
package com.aliyun.iot.ilop.herospeed.control;

import android.text.TextUtils;
import android.util.Log;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManage;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.ilop.herospeed.HSApplication;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.utils.StringCache;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach it only through getInstance, because the constructor is private; all requests then
 * share the same OkHttpClient and its connection pool and timeouts.
 */
public class OwnServerHttpUtils {

    /**
     * The one base URL of the app's own server. Every own-server URL and every event key built
     * from one starts with it. A run or test points it at the local stand-in.
     */
    public static String HOST = System.getProperty("own.server.url", "https://www.cam-service.example");

    /**
     * Written once under LOCKER and read without the lock in getInstance, which is why it is
     * volatile.
     */
    private static volatile OwnServerHttpUtils mInstance;
    /**
     * Built once in the constructor and never replaced, so its timeouts apply to every request
     * this class makes.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Media type for every JSON request body: postData, postMapAsyn and postJson.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Read timeout in seconds, set through TimeUnit.SECONDS in the constructor, so a read can
     * stall for up to 100 seconds before the call fails.
     */
    public static final int READ_TIMEOUT = 100;
    public static final int WRITE_TIMEOUT = 60;
    public static final int CONNECT_TIMEOUT = 60;

    /**
     * Sent as the string "appId" in every envelope that buildParams builds.
     */
    public static final String APP_ID = "5";
    /**
     * buildParams sends this as "pId"; DEBUG_EN_PID is not used in this class.
     */
    public static final int PRODUCT_EN_PID = 1;
    public static final int DEBUG_EN_PID = 3;

    /**
     * The three timeouts are applied before build(), because an OkHttpClient cannot be changed
     * after it is built.
     */
    private OwnServerHttpUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        mOkHttpClient = builder.build();
    }

    /**
     * 单例
     *
     */
    private static final byte[] LOCKER = new byte[0];

    public static OwnServerHttpUtils getInstance() {
        // Double-checked locking on LOCKER. The field is volatile, so the unlocked check
        // only ever sees a fully constructed instance.
        if (mInstance == null) {
            synchronized (LOCKER) {
                if (mInstance == null) {
                    mInstance = new OwnServerHttpUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Blocking GET on the caller's thread. It returns null when execute() throws, and otherwise
     * the raw Response, which the caller must close.
     */
    public Response getData(String url) {
        Response response = null;
        Request.Builder builder = new Request.Builder();
        builder.addHeader("Cookie", buildCookie());
        Request request = builder.get().url(url).build();
        Call call = mOkHttpClient.newCall(request);
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Blocking JSON POST on the caller's thread. When execute() throws, response stays null and
     * solveResponse reports failed(null), so the callback always fires before this method returns.
     */
    public void postData(String url, Map<String, Object> map, NetCall callBack) {
        String jsonStr = buildParams(map);
        RequestBody body = RequestBody.create(JSON, jsonStr);
        Response response = null;
        Request.Builder builder = new Request.Builder();
        builder.addHeader("Cookie", buildCookie());
        Request request = builder.post(body).url(url).build();
        Call call = mOkHttpClient.newCall(request);
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        solveResponse(response, callBack);
    }

    /**
     * Queued GET with the cookie header; the reply is parsed by solveCallBack on OkHttp's callback
     * thread, not the caller's.
     */
    public void getDataAsyn(String url, NetCall callBack) {
        Request.Builder builder = new Request.Builder();
        builder.addHeader("Cookie", buildCookie());
        Request request = builder.get().url(url).build();
        Call call = mOkHttpClient.newCall(request);
        solveCallBack(call, callBack);
    }


    /**
     * Queued form POST: the values go in as url-encoded fields and are not wrapped in the
     * buildParams envelope.
     */
    public void postDataAsyn(String url, Map<String, String> params, NetCall callBack) {
        RequestBody body = setRequestBody(params);
        Request.Builder builder = new Request.Builder();
        builder.addHeader("Cookie", buildCookie());
        Request request = builder.post(body).url(url).build();
        Call call = mOkHttpClient.newCall(request);
        solveCallBack(call, callBack);
    }


    /**
     * A null map gives an empty form body rather than null, so post() always gets a body; each
     * field is also logged with its value.
     */
    private RequestBody setRequestBody(Map<String, String> params) {
        RequestBody body = null;
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        if (params != null) {
            for (Object o : params.keySet()) {
                String key = o.toString();
                formEncodingBuilder.add(key, params.get(key));
                Log.d("post http", "post_Params===" + key + "====" + params.get(key));
            }
        }
        body = formEncodingBuilder.build();
        return body;
    }

    /**
     * Blocking JSON POST that sends no cookie header. It returns the body text on a 2xx status,
     * and otherwise closes the response and throws, so the caller handles failure as an exception
     * instead of a callback.
     */
    public String postJson(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response = mOkHttpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
    }


    /**
     * Queued form of postData: the map goes into the buildParams envelope and the reply goes
     * through solveCallBack.
     */
    public void postMapAsyn(String url, Map<String, Object> map, NetCall callBack) {
        String jsonStr = buildParams(map);
        Log.d("OKHttpUtil params =", " ##url##  " + url + " ##params##  " + jsonStr);

        RequestBody body = RequestBody.create(JSON, jsonStr);
        Request.Builder builder = new Request.Builder();
        builder.addHeader("Cookie", buildCookie());
        Request request = builder.post(body).url(url).build();
        Call call = mOkHttpClient.newCall(request);
        solveCallBack(call, callBack);
    }

    /**
     * Blocking multipart upload. When the url is empty, the map is null or empty, or the file is
     * missing, it returns without calling callBack, so the caller then gets no reply at all.
     */
    public void postFile(String url, Map<String, Object> params, final MediaType contentType, NetCall callBack) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return;
        }
        // The file path is read from this key, and the same name is used for the multipart part.
        String key = "Filedata";
        String filePath = (String) params.get(key);
        File mFile = new File(filePath);
        if (!mFile.exists()) {
            return;
        }
        MultipartBody.Builder requestBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        MediaType mediaType;
        if (contentType == null) {
            mediaType = MediaType.parse("application/octet-stream; charset=utf-8");
        } else {
            mediaType = contentType;
        }
        // The part carries the file's own name, so for "/sdcard/a.jpg" the part is Filedata with
        // filename "a.jpg".
        requestBuilder.addFormDataPart(key, mFile.getName(), RequestBody.create(mediaType, mFile));

        Request.Builder builder = new Request.Builder().url(url).post(requestBuilder.build());
        builder.addHeader("Cookie", buildCookie());
        builder.addHeader("Content-Type", "multipart/form-data;boundary=******");
        try {
            Call call = mOkHttpClient.newCall(builder.build());
            Response response = call.execute();
            // An IOException from execute() is printed and reported as failed("").
            solveFileBack(url, response, callBack);
        } catch (IOException e) {
            e.printStackTrace();
            callBack.failed("");
        }
    }

    /**
     * Reads a blocking upload reply. Only a 2xx status with a body is parsed, and the response is
     * closed on every path once the callback has fired.
     */
    private void solveFileBack(String url, Response response, NetCall callBack) {
        if (response.body() != null && response.isSuccessful()) {
            try {
                JSONObject object = new JSONObject(response.body().string());
                int code = object.optInt("code");
                if (code == 0) {
                    // Only the exact HOST plus "/common/image/upload-file" URL gets the joined
                    // address. For data {"host":"h/","url":"a.png"} success receives "h/a.png",
                    // and when "data" is missing getJSONObject throws and the catch reports
                    // failed("").
                    if ((HOST + "/common/image/upload-file").equals(url)) {
                        JSONObject obj = object.getJSONObject("data");
                        String str = obj.optString("host") + obj.optString("url");
                        callBack.success(str);
                    } else {
                        callBack.success(object.optString("data"));
                    }
                } else {
                    callBack.failed(object.optString("msg"));
                    // After the failure callback, codes 15 and 1007 also post an event carrying
                    // "401", the same as in solveCallBack and solveResponse.
                    if (code == 15 || code == 1007) {
                        EventBus.getDefault().post(EventResult.getResult("https://www.vendor-cloud.example/", EventResult.RESULT_SUCCESS, "401"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                callBack.failed("");
            }
        } else {
            callBack.failed("");
        }
        // Runs after both the success and failure branches, because an unclosed response would
        // hold its connection.
        response.close();
    }

    /**
     * 下载文件
     */
    public void downloadFile(final String fileName, String fileUrl, final NetCall callBack) {
        // Sends no cookie header and does not go through solveCallBack, because the body is raw
        // file bytes rather than a JSON envelope.
        Request request = new Request.Builder().url(fileUrl).get().build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.failed(null);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                 // A non-2xx status reports failed(null) before any output file is created.
                 if (!response.isSuccessful()) {
                     response.close();
                     callBack.failed(null);
                     return;
                 }
                 ResponseBody body = response.body();
                 // Declared as a double so that current/len gives a fractional ratio instead of
                 // integer division.
                 double len = body.contentLength();
                 InputStream is = body.byteStream();

                 File outFile = new File(fileName);
                 // The stream is opened before the try; if opening fails, the body stream is
                 // closed and the failure reported.
                 FileOutputStream fos;
                 try {
                     fos = new FileOutputStream(outFile);
                 } catch (IOException e) {
                     is.close();
                     callBack.failed(null);
                     return;
                 }

                // Running count of bytes written so far, used as the numerator of the progress
                // ratio.
                double current = 0;
                try {
                    byte[] buf = new byte[2048];
                    int ch;
                    while ((ch = is.read(buf)) != -1) {
                        current += ch;
                        fos.write(buf, 0, ch);
                        // success fires once per chunk with the fraction done, so it can be called
                        // many times per download. With len 8192, the first two full 2048-byte
                        // reads report "0.25" and then "0.5".
                        callBack.success(current/len + "");
                    }
                } catch (Exception e) {
                    callBack.failed(null);
                } finally {
                    // Both streams are closed whether the loop ends or throws; a failure in the
                    // middle leaves a partly written file at fileName.
                    fos.close();
                    is.close();
                }

            }
        });
    }


    /**
     * Shared reply handler for the three queued methods. Both callbacks run on OkHttp's thread, so
     * a NetCall that touches views has to move work to the main thread itself.
     */
    private void solveCallBack(Call call, final NetCall callBack) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.failed("");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A body that fails to read or is not JSON is reported as failed(""). The "code"
                // field defaults to 0 through optInt, so a JSON body without "code" counts as success.
                if (response.body() != null) {
                    String jsonStr;
                    try {
                        jsonStr = response.body().string();
                    } catch (IOException e) {
                        callBack.failed("");
                        return;
                    }
                    Log.d("OKHttpUtil response== ", jsonStr);
                    try {
                        JSONObject object = new JSONObject(jsonStr);
                        int code = object.optInt("code");
                        if (code == 0) {
                            callBack.success(object.optString("data"));
                        } else {
                            callBack.failed(object.optString("msg"));
                            if (code == 15 || code == 1007) {
                                EventBus.getDefault().post(EventResult.getResult("https://www.vendor-cloud.example/", EventResult.RESULT_SUCCESS, "401"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.failed("");
                    }
                } else {
                    callBack.failed("");
                }
            }
        });
    }


    /**
     * Blocking counterpart of solveCallBack, called by postData. It reports failures as null
     * instead of "", so callers that tell the two apart must know which path they used.
     */
    private void solveResponse(Response response, NetCall callBack) {
        // A body that fails to read is reported as failed(null).
        if (response != null && response.body() != null) {
            String jsonStr = null;
            try {
                jsonStr = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                callBack.failed(null);
                return;
            }
            Log.d("OKHttpUtil response== ", jsonStr);
            try {
                JSONObject object = new JSONObject(jsonStr);
                int code = object.optInt("code");
                if (code == 0) {
                    callBack.success(object.optString("data"));
                } else {
                    callBack.failed(object.optString("msg"));
                    if (code == 15 || code == 1007) {
                        EventBus.getDefault().post(EventResult.getResult("https://www.vendor-cloud.example/", EventResult.RESULT_SUCCESS, "401"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.failed(null);
            }

        } else {
            callBack.failed(null);
        }
    }


    /**
     * Maps the language tag from the IoT SDK to the code the server expects, checking in a fixed
     * order and falling back to "en".
     */
    public String getLanguage() {
        String mLanguage;
        String local_language = IoTSmart.getLanguage();
        // Only the text before the first '-' is compared, so "zh-CN" becomes "zh" and "it-IT"
        // becomes "it".
        String[] str = local_language.split("-");
        local_language = str[0];
        Log.d("local_language===", local_language);
        // Chinese needs the device locale's country as well: "zh" on a CN, TW or HK device gives
        // "cn", while "zh" with another country falls through the other branches to the final
        // "en".
        if ((local_language.equals("zh") || local_language.equals("cn"))
                && ("CN".equals(Locale.getDefault().getCountry())
                || "TW".equals(Locale.getDefault().getCountry())
                || "HK".equals(Locale.getDefault().getCountry()))) {
            mLanguage = "cn";
        } else if (local_language.equals("hu")) {
            mLanguage = "hu";
        } else if (local_language.equals("vi")) {
            mLanguage = "vi";
        } else if (local_language.equals("it")) {
            mLanguage = "ita";
        } else if (local_language.equals("ru")) {
            // The mapped code is not always the tag itself: "ru" gives "py" and "it" gives "ita".
            mLanguage = "py";
        } else if (local_language.equals("fr")) {
            mLanguage = "fr";
        } else if (local_language.equals("por")) {
            mLanguage = "por";
        } else if (local_language.equals("de")) {
            mLanguage = "de";
        } else if (local_language.equals("lt")) {
            mLanguage = "lt";
        } else if (local_language.equals("ko")) {
            mLanguage = "ko";
        } else if (local_language.equals("en")) {
            mLanguage = "en";
        } else if (local_language.equals("es")) {
            mLanguage = "es";
        } else if (local_language.equals("pl")) {
            mLanguage = "pl";

        } else {
            // Any tag not listed above, including an empty one, ends up here.
            mLanguage = "en";
        }

        return mLanguage;
    }

    /**
     * Builds the header value sent by the cookie-carrying requests. With language "en" and cached
     * cookie "sid=1" it gives "language=en;sid=1", and with no cached cookie just "language=en".
     */
    private String buildCookie() {
        String language = getLanguage();
        String cookie = StringCache.getInstance().queryCache("cookie_key", "");
        if (!TextUtils.isEmpty(cookie)) {
            return "language=" + language + ";" + cookie;
        } else {
            return "language=" + language

                    ;
        }
    }

    /**
     * Wraps the caller's map in the envelope the server reads. For {"ids":["a","b"],"n":3} the
     * result is
     * {"requestNo":"<millis>","liveTime":"30","pId":"1","appId":"5","param":{"ids":["a","b"],"n":3}}.
     * A JSONException returns "" instead of throwing.
     */
    private String buildParams(Map<String, ?> params) {
        String string = "";
        try {
            JSONObject object = new JSONObject();
            // The current time in milliseconds, as a string, fills requestNo for each request.
            object.put("requestNo", System.currentTimeMillis() + "");
            object.put("liveTime", "30");
            object.put("pId", PRODUCT_EN_PID + "");
            object.put("appId", APP_ID + "");
            if (params != null && params.size() != 0) {
                JSONObject param = new JSONObject();
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    // Entries with a null key or value are dropped instead of being sent as JSON
                    // null.
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    // A list becomes a JSONArray only when it is non-empty and its first element
                    // is a String. Empty lists and lists of other types are handed to put()
                    // unchanged.
                    if (entry.getValue() instanceof List && !((List) entry.getValue()).isEmpty() && ((List) entry.getValue()).get(0) instanceof String) {
                        JSONArray objectArray = new JSONArray();
                        for (String v : (List<String>) entry.getValue()) {
                            objectArray.put(v);
                        }
                        param.put(entry.getKey(), objectArray);
                    } else {
                        param.put(entry.getKey(), entry.getValue());
                    }
                }
                object.put("param", param);
            } else {
                // A null or empty map sends "param" as an empty string, not as an empty object.
                object.put("param", "");
            }
            string = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * The path of an own-server URL (the part after HOST), for switching on event keys; any other
     * text is returned unchanged.
     */
    public static String pathOf(String url) {
        // For HOST + "/common/image/upload-file" this returns "/common/image/upload-file", and a
        // null url is returned as null.
        return url != null && url.startsWith(HOST) ? url.substring(HOST.length()) : url;
    }

    /**
     * Returns "" when the credential manager instance is null; otherwise it returns whatever
     * getIoTIdentity gives back.
     */
    public static String getIdentityID() {
        String identityID = "";
        IoTCredentialManage credentialManage = IoTCredentialManageImpl.getInstance(HSApplication.getInstance());
        if (credentialManage != null) {
            identityID = credentialManage.getIoTIdentity();
        }
        return identityID;
    }
}
