/*
 * Wandering-detection settings screen built on SmartDetectionBaseActivity, which supplies the
 * shared views, the smart-alarm business object and the time-plan fields. This class fixes the
 * detection type at 4. The enable switch sends isEnable through checkSubmitWanderingData to
 * SettingsCtrl.updateSettings. An "AllProperty" event stores the properties and wandering value
 * and refreshes the switch. notyfySmartAlarm shows time plans returned for type 4, and queries
 * them again after a time write.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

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
 * 徘徊检测
 */
public class WanderingDetectionActivity extends SmartDetectionBaseActivity {
    private static final String TAG = "WanderingDetection";
    private static final String IS_ENABLE = "isEnable";
    private SmartAlarmCallbackResult mSmartAlarmCallbackResult;
    /**
     * Only isEnable is put here. The map keeps the last toggled value across toggles.
     */
    private Map<String, Object> wanderingParams = new HashMap<>();
    /**
     * Current wandering value from the device, passed with wanderingParams to build each submit.
     */
    private DevicePropertiesBean.WanderingDetectionBean.ValueBean mWanderingDetectionBean;
    /**
     * Output list handed to querryDetectionTime, emptied before each new query.
     */
    private List<TimePlansInfo> newTimes = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any "AllProperty" event of this class, and returns early while no properties
        // bean is set.
        initData();
        // 4 is the detection type used throughout this screen, matching getDetectionType.
        initAlarm(4);


    }

    @Override
    protected void initView() {
        super.initView();
        alarmTitle.setTitle(getResources().getString(R.string.wandering_detection));
        mSwitchTV.setText(getResources().getString(R.string.wandering_detection));
        // Every toggle submits at once and shows the progress dialog until the next event or
        // callback.
        alarmswitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                wanderingParams.put(IS_ENABLE, isChecked?1:0);
                showProgressDialog();
                SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId,  mSmartAlarmBusiness.checkSubmitWanderingData(wanderingParams, mWanderingDetectionBean));
            }
        });

    }

    private void refreshUI() {
        initData();
    }

    /**
     * Each null level of the properties returns before the switch is touched, so the switch keeps
     * its previous state.
     */
    private void initData() {
        if (mDevicePropertiesBean == null) return;
        if (mDevicePropertiesBean.getWanderingDetection() == null) return;
        if (mDevicePropertiesBean.getWanderingDetection().getValue() == null) return;
        mWanderingDetectionBean = mDevicePropertiesBean.getWanderingDetection().getValue();
        if (null == mWanderingDetectionBean) {
            alarmswitch.setChecked(false);
            return;
        }
        alarmswitch.setChecked(mWanderingDetectionBean.getIsEnable() == 1 ? true : false);
        // Devices whose name contains "_" get no area row.
        if (deviceInfoBean.deviceName.contains("_")){
            mAreaRel.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getDetectionType() {
        return 4;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Area editing for type 4 opens only once the wandering value is loaded. Otherwise a
            // "no content" toast is shown.
            case R.id.areaRel:
                if (mDevicePropertiesBean == null
                        || mDevicePropertiesBean.getWanderingDetection() == null
                        || mDevicePropertiesBean.getWanderingDetection().getValue() == null) {
                    showToast(WanderingDetectionActivity.this, getString(R.string.no_content));
                    return;
                }
                SkipActivityManager.startSmartAlarmAreaActivity(WanderingDetectionActivity.this, mDevicePropertiesBean, deviceInfoBean, 4);
                break;
            case R.id.sure:
                setAlarmTime(4);
                break;
        }
    }

    @Override
    public void onEventMainThread(EventResult eventResult) {
        LogUtils.d("DeviceSettingEventResult11 == " + eventResult);
        super.onEventMainThread(eventResult);
        dismissProgressDialog();
        // Whichever properties bean arrives is stored even when it has no wandering value. Only
        // the switch refresh is skipped in that case.
        if ("AllProperty".equals(eventResult.getRequestUrl())) {
            DevicePropertiesBean devicePropertiesBean = (DevicePropertiesBean) eventResult.getObject();
            if (null == devicePropertiesBean) return;
            mDevicePropertiesBean = devicePropertiesBean;
            if (null == mDevicePropertiesBean.getWanderingDetection()) return;
            if (null == mDevicePropertiesBean.getWanderingDetection().getValue()) return;
            mWanderingDetectionBean = mDevicePropertiesBean.getWanderingDetection().getValue();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUI();
                }
            });
        }
    }

    @Override
    public void notyfySmartAlarm(SmartAlarmCallbackResult smartAlarmCallbackResult) {
        super.notyfySmartAlarm(smartAlarmCallbackResult);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (null != smartAlarmCallbackResult){
                    mSmartAlarmCallbackResult = smartAlarmCallbackResult;
                    // A result with operateType 1 for type 4 carries the time plans. The week and
                    // time lists are shown only when at least one plan is present.
                    if (mSmartAlarmCallbackResult.getOperateType() == 1 && mSmartAlarmCallbackResult.getDetectionType() == 4) {
                        mTimePlansInfos = mSmartAlarmCallbackResult.getTimePlans();
                        Log.d("setAlarmTime", "setAlarmTime --- 0 ---" + String.valueOf(mTimePlansInfos));
                        if (mTimePlansInfos != null && mTimePlansInfos.size() > 0) {
                            getWeekInfos(weekDay);
                            mAlarmTimeSelectRecy.setVisibility(View.VISIBLE);
                            mWeekSelect.setVisibility(View.VISIBLE);
                        }
                    } else if (mSmartAlarmCallbackResult.getOperateType() == 0 && isWriteTime) {
                        isWriteTime = false;
                        showProgressDialog();
                        if (newTimes.size() > 0) {
                            newTimes.clear();
                            newTimes = new ArrayList<>();
                        }
                        mSmartAlarmBusiness.querryDetectionTime(deviceInfoBean.iotId, 4, 1, newTimes);
                    }
                }else{
                    // A null callback hides both time-plan lists.
                    mAlarmTimeSelectRecy.setVisibility(View.GONE);
                    mWeekSelect.setVisibility(View.GONE);
                }
            }
        });
    }
}
