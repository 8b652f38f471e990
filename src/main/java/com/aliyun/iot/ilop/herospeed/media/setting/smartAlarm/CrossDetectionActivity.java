/*
 * Runs the settings screen for detection code 3 on top of SmartDetectionBaseActivity. initData
 * reads the cross-detection value from the inherited device properties to set the enable switch
 * and hide the area row for some devices, and a switch toggle sends an isEnable update through
 * SettingsCtrl. Two asynchronous paths feed results back: an "AllProperty" event replaces the
 * properties and reruns initData, and smart-alarm callbacks either load time plans or, after a
 * time write, start a fresh query.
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
 * @Description 越界侦测
 **/
public class CrossDetectionActivity extends SmartDetectionBaseActivity {

    private static final String TAG = "CrossDetectionActivity";

    private static final String IS_ENABLE = "isEnable";
    /**
     * Reused across toggles; isEnable is the only key written here.
     */
    private Map<String, Object> crossParams = new HashMap<>();

    /**
     * The cached value from the last properties read. It is passed with crossParams to
     * checkSubmitCrossData when the switch changes.
     */
    private DevicePropertiesBean.CrossDetectionBean.ValueBean mCrossDetectionBean;
    private SmartAlarmCallbackResult mSmartAlarmCallbackResult;

    /**
     * The output list given to querryDetectionTime. It is replaced with a new empty list before
     * each re-query if it holds entries.
     */
    private List<TimePlansInfo> newTimes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // The 3 matches getDetectionType and the codes used in onClick and notyfySmartAlarm.
        initAlarm(3);
    }

    @Override
    protected void initView() {
        super.initView();
        alarmTitle.setTitle(getResources().getString(R.string.cross_border_detection));
        mSwitchTV.setText(getResources().getString(R.string.cross_border_detection));
        alarmswitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Each change stores 1 or 0, shows the progress dialog and sends the payload built
                // from this map and the cached bean. onEventMainThread or notyfySmartAlarm later
                // closes the dialog.
                crossParams.put(IS_ENABLE, isChecked ? 1 : 0);
                showProgressDialog();
                SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId, mSmartAlarmBusiness.checkSubmitCrossData(crossParams, mCrossDetectionBean));
            }
        });
    }

    private void refreshUI() {
        initData();
    }

    private void initData() {
        // Does nothing when the properties, the cross-detection entry or its value are missing, so
        // the switch keeps its current state.
        if (mDevicePropertiesBean != null
                && mDevicePropertiesBean.getCrossDetection() != null
                && mDevicePropertiesBean.getCrossDetection().getValue() != null) {
            mCrossDetectionBean = mDevicePropertiesBean.getCrossDetection().getValue();
            if (mCrossDetectionBean != null) {
                alarmswitch.setChecked(mCrossDetectionBean.getIsEnable() == 1);
                // The area row is hidden when the device name contains an underscore or the node
                // type is "GATEWAY"; in every other case its visibility is left unchanged.
                if (deviceInfoBean.deviceName.contains("_")) {
                    mAreaRel.setVisibility(View.GONE);
                } else {
                    if ("GATEWAY".equals(deviceInfoBean.nodeType)) {
                        // 网关没有设置区域的需求
                        mAreaRel.setVisibility(View.GONE);
                    }
                }
            } else {
                alarmswitch.setChecked(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sure: {
                Log.e(TAG, "onClick: 1111");
                setAlarmTime(3);
                break;
            }
            case R.id.areaRel: {
                // Opens the area editor for type 3 only when a cross-detection value exists;
                // otherwise it shows a no-content toast.
                if (mDevicePropertiesBean != null
                        && mDevicePropertiesBean.getCrossDetection() != null
                        && mDevicePropertiesBean.getCrossDetection().getValue() != null) {
                    SkipActivityManager.startSmartAlarmAreaActivity(this, mDevicePropertiesBean, deviceInfoBean, 3);
                } else {
                    showToast(CrossDetectionActivity.this, getString(R.string.no_content));
                }
                break;
            }
        }
    }

    @Override
    public void onEventMainThread(EventResult eventResult) {
        LogUtils.d("DeviceSettingEventResult11 == " + eventResult);
        super.onEventMainThread(eventResult);
        // Every event closes the progress dialog. Only a non-null "AllProperty" result replaces
        // the properties, and the UI reloads only when that result carries a cross-detection
        // value.
        dismissProgressDialog();
        if ("AllProperty".equals(eventResult.getRequestUrl())) {
            DevicePropertiesBean allPropertyBean = (DevicePropertiesBean) eventResult.getObject();
            if (allPropertyBean == null) return;
            mDevicePropertiesBean = allPropertyBean;
            if (mDevicePropertiesBean.getCrossDetection() != null && mDevicePropertiesBean.getCrossDetection().getValue() != null) {
                mCrossDetectionBean = mDevicePropertiesBean.getCrossDetection().getValue();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshUI();
                    }
                });
            }
        }
    }

    @Override
    public void notyfySmartAlarm(SmartAlarmCallbackResult smartAlarmCallbackResult) {
        super.notyfySmartAlarm(smartAlarmCallbackResult);
        // All handling is posted with runOnUiThread, because it touches views whatever thread
        // delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (smartAlarmCallbackResult != null) {
                    mSmartAlarmCallbackResult = smartAlarmCallbackResult;
                    // Operate type 1 for type 3 carries time plans, which replace mTimePlansInfos.
                    // Only a non-empty list refreshes the week info and shows the time list and
                    // week selector; an empty one leaves their visibility as it was.
                    if (mSmartAlarmCallbackResult.getOperateType() == 1 && mSmartAlarmCallbackResult.getDetectionType() == 3) {
                        mTimePlansInfos = mSmartAlarmCallbackResult.getTimePlans();
                        Log.d("setAlarmTime", "setAlarmTime --- 0 ---" + mTimePlansInfos);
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
                        mSmartAlarmBusiness.querryDetectionTime(deviceInfoBean.iotId, 3, 1, newTimes);
                    }
                } else {
                    mAlarmTimeSelectRecy.setVisibility(View.GONE);
                    mWeekSelect.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected int getDetectionType() {
        return 3;
    }
}
