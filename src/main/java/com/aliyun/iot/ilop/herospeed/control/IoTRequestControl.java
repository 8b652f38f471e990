/*
 * Wraps two device calls whose outcomes reach the app as EventBus events rather than return
 * values. getOrderName sends one list entry's device type as the "iotId" parameter through
 * IoTServerHttpUtils, overwrites that entry's device type with the returned "deviceName" when it
 * is non-empty, and posts a result tagged with the request path. getPropertys asks the IPC manager
 * for a device's properties and posts an "AllProperty" event carrying a DevicePropertiesBean or an
 * error message. An auth-failure code posts a separate "401" event instead, so subscribers must
 * match on these tags and result codes.
 */
package com.aliyun.iot.ilop.herospeed.control;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.OrderListBean;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iotx.linkvisual.IPCManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IoTRequestControl {
    private static IoTRequestControl mInstance;
    private static final byte[] LOCKER = new byte[0];

    /**
     * Lazily creates the one shared instance, checking again inside the LOCKER lock so two threads
     * racing past the first check do not both construct it.
     */
    public static IoTRequestControl getInstance() {
        if (mInstance == null) {
            synchronized (LOCKER) {
                if (mInstance == null) {
                    mInstance = new IoTRequestControl();
                }
            }
        }
        return mInstance;
    }

    /**
     * 网络设备属性
     */
    public void getOrderName(String name, List<OrderListBean> orderList, int i) {
        LogUtils.d("jsmith --- getOrderName --- " + i);
        Map<String, Object> param = new HashMap<>();
        // i must be a valid index into orderList, or get throws IndexOutOfBoundsException before
        // any request is sent; the same entry is later updated in place.
        param.put("iotId", orderList.get(i).getDeviceType());
        IoTServerHttpUtils.getInstance().postMapAsyn(name, "1.0.6", param, new NetCall() {
            @Override
            public String success(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // json is what postMapAsyn hands to success, normally the answer's "data"
                    // member; getString throws JSONException when "deviceName" is absent, which
                    // routes to the error event below.
                    String deviceName = jsonObject.getString("deviceName");
                    LogUtils.d("jsmith --- getOrderName --- " + i + " --- " + deviceName);
                    // An empty name leaves the entry unchanged, yet the success event is still
                    // posted.
                    if (!TextUtils.isEmpty(deviceName)) {
                        orderList.get(i).setDeviceType(deviceName);
                    }
                    // Events are tagged with the request path, so a subscriber can tell which call
                    // finished.
                    EventBus.getDefault().post(EventResult.getResult(name, EventResult.RESULT_SUCCESS, ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(EventResult.getResult(name, EventResult.RESULT_ERROR, e.getMessage()));
                }
                return json;
            }

            @Override
            public void failed(String message) {
                // failed receives the message produced by IoTServerHttpUtils, which may be null or
                // a "code-message" string.
                EventBus.getDefault().post(EventResult.getResult(name, EventResult.RESULT_ERROR, message));
            }

        });
    }

    /**
     * 获取所有属性
     *
     */
    public void getPropertys(String deviceId) {
        IPCManager.getInstance().getDevice(deviceId).getProperties((isSuccess, response) -> {
            // When isSuccess is false or the response is empty, nothing is posted, so subscribers
            // waiting for "AllProperty" get no event at all.
            if (isSuccess && response != null && !"".equals(response + "")) {
                LogUtils.i("getProperties", "response is " + response);
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response + "");
                int successCode = 200;
                // A body without "code" is treated as success and falls through to parsing "data".
                if (jsonObject.containsKey("code")) {
                    int code = jsonObject.getInteger("code");
                    // Both 401 and 2401 count as lost login; a "401" event is posted with
                    // RESULT_SUCCESS and no "AllProperty" event follows.
                    if (code == 401 || code == 2401) {
                        EventBus.getDefault().post(EventResult.getResult("https://www.app-vendor.example/", EventResult.RESULT_SUCCESS, "401"));
                        return;
                    }
                    if (code != successCode) {
                        EventBus.getDefault().post(EventResult.getResult("AllProperty", EventResult.RESULT_ERROR,
                                jsonObject.getString("message")));
                        return;
                    }
                }
                // The envelope is read with fastjson, while the "data" text is mapped into the
                // bean with Gson.
                DevicePropertiesBean responseData = GsonUtils.fromJson(jsonObject.getString("data"), DevicePropertiesBean.class);
                EventBus.getDefault().post(EventResult.getResult("AllProperty", EventResult.RESULT_SUCCESS, responseData));

            }
        });
    }

}
