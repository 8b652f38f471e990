/*
 * Runs the detection-time query against a device and builds the property payloads for four smart
 * detection types. querryDetectionTime asks the device through IPCManager, then reports back
 * through the SmartAlarmInterface given to the constructor. A successful call that carries a
 * non-empty data object is parsed into a SmartAlarmCallbackResult; every other outcome is reported
 * as null, so callers treat null as "nothing to show". The checkSubmit methods take the caller's
 * map of changed fields and fill in each field the map lacks from the current device value. They
 * then wrap the map under the property name, so the device always gets a full set of fields for
 * that detection. The caller's map is changed in place.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.SmartAlarmCallbackResult;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.utils.StringUtil;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.aliyun.iotx.linkvisual.devmodel.bean.TimePlansInfo;

import java.util.List;
import java.util.Map;

/**
 * 智能报警
 */
public class SmartAlarmBusiness {
    /**
     * Operate types passed to the device and echoed back in the result; callers compare
     * getOperateType against these to tell a read answer from a write answer.
     */
    public static final int READING_TIME = 1;
    public static final int WRITING_TIME = 0;
    /**
     * Detection type codes passed to detectionTimeList and compared with the detection type echoed
     * in each result.
     */
    public static final int MOTION_DETECT = 0;
    public static final int INTRUSION_DETECTION = 1;
    public static final int GATHERING_DETECTION = 2;
    public static final int CROSS_DETECTION = 3;
    public static final int WANDERING_DETECTION = 4;

    public static final String TAG = "SmartAlarmBusiness";
    /**
     * Field keys of a detection property value; checkSubmit methods use them both to test the
     * caller's map and to fill it.
     */
    public static final String IS_SUPPORT = "isSupport";
    public static final String IS_ENABLE = "isEnable";
    public static final String AREA_SETTING = "areaSetting";
    public static final String SENSITIVITY = "sensitivity";
    public static final String TIME_THRESHOLD = "timeThreshold";//触发时间
    public static final String PROPORTION = "proportion";
    public static final String DIRECTION = "direction";
    /**
     * Receives every query outcome, on whatever thread the device callback uses; the activity
     * switches to the UI thread itself.
     */
    private SmartAlarmInterface smartAlarmInterface;

    public SmartAlarmBusiness(SmartAlarmInterface smartAlarmInterface){
        this.smartAlarmInterface = smartAlarmInterface;
    }


    public interface SmartAlarmInterface{
        void notyfySmartAlarm(SmartAlarmCallbackResult result);
    }


    /**
     * 查询侦测时间段
     */
    public void querryDetectionTime(String iotId,final int detectionType,final int operateType,final List<TimePlansInfo> newTimes) {
        Log.d(TAG, "querryPresets  detectionType:" + detectionType  + "  operateType:" + operateType);
        // For a read the list is sent as given (the activity passes an empty one); the answer
        // arrives asynchronously in onComplete, not as a return value.
        IPCManager.getInstance().getDevice(iotId).detectionTimeList(detectionType, operateType, newTimes, new IPanelCallback() {
            @Override
            public void onComplete(boolean success, Object response) {
                Log.e(TAG, "querryPresets: 1" );
                LogUtils.d("querryPresets ::"+response);
                if (success) {
                    Log.e(TAG, "querryPresets:2 " );
                    // A response that is null or turns into an empty string is treated like a
                    // failure.
                    if (response == null || StringUtil.isNullOrEmpty(String.valueOf(response))) {
                        smartAlarmInterface.notyfySmartAlarm(null);
                        Log.e(TAG, "querryPresets:3 " );
                    } else {
                        String result = response.toString();
                        LogUtils.d("SmartAlarmBusiness result is " + result);
                        // The response is expected to be a JSON object holding a numeric code and
                        // a data object.
                        JSONObject resultObject = JSON.parseObject(result);
                        if(resultObject.containsKey("code")){
                            int code = resultObject.getInteger("code");
                            // A response with a code other than 200, with no code key, or with no
                            // data key is reported as null, the same as a failed call.
                            if(code !=200){
                                smartAlarmInterface.notyfySmartAlarm(null);
                                return;
                            }
                            if(resultObject.containsKey("data")){
                                JSONObject data = resultObject.getJSONObject("data");
                                Log.e(TAG, "onComplete: data == " + data);
                                // An empty data object is reported as null, so a device that
                                // answers with no plans hides the time views.
                                if(data!=null && data.size()>0){
                                    // The data object is mapped field by field onto
                                    // SmartAlarmCallbackResult, giving operate type, detection
                                    // type and time plans.
                                    SmartAlarmCallbackResult timePlansInfo = JSON.parseObject(data.toJSONString(),SmartAlarmCallbackResult.class);
                                    smartAlarmInterface.notyfySmartAlarm(timePlansInfo);
                                    Log.e(TAG, "onComplete: data == " + timePlansInfo.operateType);
                                }else{
                                    smartAlarmInterface.notyfySmartAlarm(null);
                                }
                            }else{
                                smartAlarmInterface.notyfySmartAlarm(null);
                            }
                        }else{
                            smartAlarmInterface.notyfySmartAlarm(null);
                        }
                    }
                } else {
                    smartAlarmInterface.notyfySmartAlarm(null);
                    Log.e(TAG, "querryPresets:error " + response);
                }
            }
        });
    }

    /**
     * 入侵检测
     */
    public JSONObject checkSubmitIntrusionData(Map<String,Object> params, DevicePropertiesBean.IntrusionDetectionBean.ValueBean mIntrusionDetectionBean){
        // Returns null without touching the map when either argument is null.
        if(params == null || mIntrusionDetectionBean == null){
            Log.e("SmartAlarmBusiness", "checkSubmitIntrusionData: ");
            return null;
        }
        // Existing keys win over the bean. For example, a map of {isEnable: 1} with a bean whose
        // isEnable is 0 and sensitivity 3 keeps isEnable 1 and gains sensitivity 3, together with
        // isSupport, areaSetting and timeThreshold from the bean.
        if(!params.containsKey(IS_SUPPORT)){
            params.put(IS_SUPPORT, mIntrusionDetectionBean.getIsSupport());
        }
        if(!params.containsKey(IS_ENABLE)){
            params.put(IS_ENABLE, mIntrusionDetectionBean.getIsEnable());
        }
        if(!params.containsKey(AREA_SETTING)){
            params.put(AREA_SETTING,mIntrusionDetectionBean.getAreaSetting());
        }
        if(!params.containsKey(SENSITIVITY)){
            params.put(SENSITIVITY, mIntrusionDetectionBean.getSensitivity());
        }
        if(!params.containsKey(TIME_THRESHOLD)){
            params.put(TIME_THRESHOLD, mIntrusionDetectionBean.getTimeThreshold());
        }
        JSONObject datas = new JSONObject();
        // The wrapper key is the property name the device update is sent under, e.g.
        // {"IntrusionDetection": {...}}.
        datas.put("IntrusionDetection",params);
        return datas;
    }

    /**
     * 越界检测
     */
    public JSONObject checkSubmitCrossData(Map<String,Object> params, DevicePropertiesBean.CrossDetectionBean.ValueBean mCrossDetectionBean){
        if(params == null ){
            return null;
        }
        if(!params.containsKey(IS_SUPPORT)){
            params.put(IS_SUPPORT, mCrossDetectionBean.getIsSupport());
        }
        if(!params.containsKey(IS_ENABLE)){
            params.put(IS_ENABLE, mCrossDetectionBean.getIsEnable());
        }
        if(!params.containsKey(AREA_SETTING)){
            params.put(AREA_SETTING,mCrossDetectionBean.getAreaSetting());
        }
        if(!params.containsKey(SENSITIVITY)){
            params.put(SENSITIVITY, mCrossDetectionBean.getSensitivity());
        }
        if(!params.containsKey(DIRECTION)){
            params.put(DIRECTION, mCrossDetectionBean.getDirection());
        }
        JSONObject datas = new JSONObject();
        datas.put("CrossDetection",params);
        return datas;
    }

    /**
     * 聚集检测
     */
    public JSONObject checkSubmitGatheringData(Map<String,Object> params, DevicePropertiesBean.GatheringDetectionBean.ValueBean mGatheringDetectionBean){
        if(params == null ){
            return null;
        }
        if(!params.containsKey(IS_SUPPORT)){
            params.put(IS_SUPPORT, mGatheringDetectionBean.getIsSupport());
        }
        if(!params.containsKey(IS_ENABLE)){
            params.put(IS_ENABLE, mGatheringDetectionBean.getIsEnable());
        }
        if(!params.containsKey(AREA_SETTING)){
            params.put(AREA_SETTING,mGatheringDetectionBean.getAreaSetting());
        }
        if(!params.containsKey(PROPORTION)){
            params.put(PROPORTION, mGatheringDetectionBean.getProportion());
        }
        JSONObject datas = new JSONObject();
        datas.put("GatheringDetection",params);
        return datas;
    }

    /**
     * 徘徊检测
     */
    public JSONObject checkSubmitWanderingData(Map<String,Object> params, DevicePropertiesBean.WanderingDetectionBean.ValueBean mWanderingDetectionBean){
        if(params == null ){
            return null;
        }
        if(!params.containsKey(IS_SUPPORT)){
            params.put(IS_SUPPORT, mWanderingDetectionBean.getIsSupport());
        }
        if(!params.containsKey(IS_ENABLE)){
            params.put(IS_ENABLE, mWanderingDetectionBean.getIsEnable());
        }
        if(!params.containsKey(AREA_SETTING)){
            params.put(AREA_SETTING,mWanderingDetectionBean.getAreaSetting());
        }
        if(!params.containsKey(SENSITIVITY)){
            params.put(SENSITIVITY, mWanderingDetectionBean.getSensitivity());
        }
        if(!params.containsKey(TIME_THRESHOLD)){
            params.put(TIME_THRESHOLD, mWanderingDetectionBean.getTimeThreshold());
        }
        JSONObject datas = new JSONObject();
        datas.put("WanderingDetection",params);
        return datas;
    }

    private void log(String message) {
    }
}
