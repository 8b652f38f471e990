/*
 * Turns the OTA list reply into a list of OTADeviceSimpleInfo and posts exactly one message per
 * request to the given Handler. That message carries either a transport error with its exception,
 * a failed reply with its localized message, or success with the list.
 */
package com.aliyun.iot.ilop.herospeed.page.ota.business.listener;

import android.os.Handler;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.ilop.herospeed.page.ota.bean.OTADeviceSimpleInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * /thing/ota/listByUser 的回调：把结果作为消息发给界面的 Handler
 */
public class OTAListActivityBusinessListener implements IoTCallback {
    /** 列表请求成功，obj 为 List&lt;OTADeviceSimpleInfo&gt; */
    public static final int MSG_OTA_LIST_SUCCESS = 69633;
    /** 服务端返回失败 */
    public static final int MSG_OTA_LIST_FAILED = 135169;
    /** 请求出错 */
    public static final int MSG_OTA_REQUEST_ERROR = 2;

    private final Handler mHandler;

    public OTAListActivityBusinessListener(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onFailure(IoTRequest request, Exception e) {
        // The exception travels as obj, and the receiving handler decides what to show.
        mHandler.obtainMessage(MSG_OTA_REQUEST_ERROR, e).sendToTarget();
    }

    @Override
    public void onResponse(IoTRequest request, IoTResponse response) {
        // A null response or any code other than 200 is a failure. obj is then the localized
        // message, or null when there is no response.
        if (response == null || response.getCode() != 200) {
            mHandler.obtainMessage(MSG_OTA_LIST_FAILED, response == null ? null : response.getLocalizedMsg()).sendToTarget();
            return;
        }
        Object data = response.getData();
        // The data may come as the array itself or wrapped under a data field; both shapes end up
        // in the same loop.
        if (data instanceof JSONObject) {
            data = ((JSONObject) data).opt("data");
        }
        List<OTADeviceSimpleInfo> infos = new ArrayList<>();
        // Anything that is not an array yields an empty list that is still sent as success.
        // Entries that are not objects are skipped, and missing fields become empty strings
        // through optString: [{"iotId":"a"}, 5] gives one device with an empty name.
        if (data instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) data).length(); i++) {
                JSONObject item = ((JSONArray) data).optJSONObject(i);
                if (item != null) {
                    OTADeviceSimpleInfo info = new OTADeviceSimpleInfo();
                    info.iotId = item.optString("iotId");
                    info.deviceName = item.optString("deviceName");
                    infos.add(info);
                }
            }
        }
        mHandler.obtainMessage(MSG_OTA_LIST_SUCCESS, infos).sendToTarget();
    }
}
