/*
 * Shows and edits the regional intrusion detection settings of one device, on top of a shared
 * smart-detection screen whose fields (switch, properties bean, business helper, time lists) it
 * inherits. The switch state comes from the intrusion detection value in the device properties.
 * Each toggle sends an update built from that value plus the new enabled flag. Property refresh
 * events replace the cached properties and redraw the switch. Detection-time callbacks either show
 * the stored time plans or, after a write, start a fresh read so the lists reflect what the device
 * now holds.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.SmartAlarmCallbackResult;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.SwitchButton;
import com.aliyun.iotx.linkvisual.devmodel.bean.TimePlansInfo;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域入侵检测
 */
public class IntrusionDetectionActivity extends SmartDetectionBaseActivity {

    private static final String TAG = "IntrusionDetection";
    private static final String IS_ENABLE = "isEnable";

    /**
     * Last intrusion detection value read from the device; the toggle handler merges its fields
     * into every update, so it must be set before the switch is used.
     */
    private DevicePropertiesBean.IntrusionDetectionBean.ValueBean mIntrusionDetectionBean;

    private SmartAlarmCallbackResult mSmartAlarmCallbackResult;

    /**
     * Passed to the time query after a write; it is emptied first so the read sends no time plans.
     */
    private List<TimePlansInfo> newTimes = new ArrayList<>();

    /**
     * Kept across toggles, so a key put here stays in later updates. Keys not present are filled
     * from the current bean on each submit.
     */
    private Map<String,Object> intrusionParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initAlarm, so the switch shows the cached state before any alarm-time
        // request answers.
        initData();
        initAlarm(SmartAlarmBusiness.INTRUSION_DETECTION);
    }

    @Override
    protected int getDetectionType() {
        return SmartAlarmBusiness.INTRUSION_DETECTION;
    }

    //初始化界面
    @Override
    protected void initView() {
        super.initView();
        alarmTitle.setTitle(getResources().getString(R.string.regional_intrusion_detection));
        //开关打开或关闭
        mSwitchTV.setText(getResources().getString(R.string.regional_intrusion_detection));
        alarmswitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The device expects 1/0 rather than a boolean. For example, turning the switch on
                // with a bean holding sensitivity 3 submits isEnable 1 with sensitivity 3 and the
                // bean's other fields.
                intrusionParams.put(IS_ENABLE,isChecked?1:0);
                // The dialog is dismissed in onEventMainThread, which runs for every event result,
                // not only the one answering this update.
                showProgressDialog();
                JSONObject params = mSmartAlarmBusiness.checkSubmitIntrusionData(intrusionParams,mIntrusionDetectionBean);
                SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId,params);
            }
        });
    }

    private void refreshUI(){
        initData();
    }

    /**
     * Leaves the switch untouched when no intrusion data has arrived. A device that does not
     * report support (isSupport other than 1) always shows the switch off, whatever its enabled
     * flag.
     */
    private void initData() {
        if(mDevicePropertiesBean == null ||mDevicePropertiesBean.getIntrusionDetection() == null || mDevicePropertiesBean.getIntrusionDetection().getValue() == null){
            return;
        }
        mIntrusionDetectionBean = mDevicePropertiesBean.getIntrusionDetection().getValue();
        if(mIntrusionDetectionBean!=null && mIntrusionDetectionBean.getIsSupport() == 1){
            alarmswitch.setChecked(mIntrusionDetectionBean.getIsEnable() ==1);
            // Device names containing an underscore hide the area-setting row.
            if(deviceInfoBean.deviceName.contains("_")){
                mAreaRel.setVisibility(View.GONE);
            }
        }else{
            alarmswitch.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.areaRel:
                // Uses the same null chain as initData, so the area screen only opens once
                // intrusion data exists.
                if(mDevicePropertiesBean == null ||mDevicePropertiesBean.getIntrusionDetection() == null ||
                        mDevicePropertiesBean.getIntrusionDetection().getValue() == null){
                    showToast(this,getString(R.string.no_content));
                    return;
                }
                SkipActivityManager.startSmartAlarmAreaActivity(this,mDevicePropertiesBean,deviceInfoBean,1);
                break;
            case R.id.sure:
                //设置报警触发时间
                Log.e(TAG, "onClick: 1111" );
                setAlarmTime(SmartAlarmBusiness.INTRUSION_DETECTION);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(EventResult result) {
        LogUtils.d("DeviceSettingEventResult11 == " + result);
        super.onEventMainThread(result);
        //业务的结果回调;
        dismissProgressDialog();
        // Only the full-property response replaces the cache; other request URLs just close the
        // progress dialog.
        if ("AllProperty".equals(result.getRequestUrl())) {
            DevicePropertiesBean bean = (DevicePropertiesBean) result.getObject();
            if (bean == null) {
                return;
            }
            mDevicePropertiesBean = bean;
            // The new bean is kept even without intrusion data, but the intrusion value and the
            // switch are then left as they were.
            if(mDevicePropertiesBean.getIntrusionDetection() == null || mDevicePropertiesBean.getIntrusionDetection().getValue() ==null){
                return;
            }
            mIntrusionDetectionBean = mDevicePropertiesBean.getIntrusionDetection().getValue();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUI();
                }
            });
        }
    }

    @Override
    public void notyfySmartAlarm(final SmartAlarmCallbackResult result) {
        super.notyfySmartAlarm(result);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if(result!=null){
                    mSmartAlarmCallbackResult = result;
                    // A read answer counts only when its detection type is intrusion detection.
                    // The week and time lists are made visible only when at least one plan came
                    // back; an empty list leaves them as they were.
                    if(mSmartAlarmCallbackResult.getOperateType() == SmartAlarmBusiness.READING_TIME &&
                            mSmartAlarmCallbackResult.getDetectionType() == SmartAlarmBusiness.INTRUSION_DETECTION){
                        // 查询设置时间
                        mTimePlansInfos = mSmartAlarmCallbackResult.getTimePlans();
                        Log.e("setAlarmTime", "setAlarmTime --- 0 ---"+mTimePlansInfos);
                        if(mTimePlansInfos !=null && mTimePlansInfos.size()>0){
                            getWeekInfos(weekDay);
                            mAlarmTimeSelectRecy.setVisibility(View.VISIBLE);
                            mWeekSelect.setVisibility(View.VISIBLE);
                        }
                    }else if(mSmartAlarmCallbackResult.getOperateType() == SmartAlarmBusiness.WRITING_TIME && isWriteTime ){
                        //设置侦测时间
                        isWriteTime = false;
                        showProgressDialog();
                        if(newTimes != null && newTimes.size()>0){
                            newTimes.clear();
                            newTimes = new ArrayList<>();
                        }
                        mSmartAlarmBusiness.querryDetectionTime(deviceInfoBean.iotId, SmartAlarmBusiness.INTRUSION_DETECTION,SmartAlarmBusiness.READING_TIME, newTimes);
                    }
                }else{
                    // A null result (any failed or empty query) hides both time views.
                    mAlarmTimeSelectRecy.setVisibility(View.GONE);
                    mWeekSelect.setVisibility(View.GONE);
                }
            }
        });
    }
}
