/*
 * Runs the settings screen for detection code 2 on top of SmartDetectionBaseActivity. The
 * gathering-detection value in the inherited device properties sets the enable switch and decides
 * whether the area row is hidden, and each toggle is pushed to the device through SettingsCtrl.
 * The confirm button passes time editing to setAlarmTime(2), and the area row opens the area
 * editor. Property refresh events rerun initData, while smart-alarm callbacks either load time
 * plans or re-query after a time write.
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

public class GatheringDetectionActivity extends SmartDetectionBaseActivity {

    private static final String TAG = "GatheringDetection";

    private static final String IS_ENABLE = "isEnable";
    /**
     * Kept for the activity's lifetime; the only key written is isEnable.
     */
    private Map<String, Object> gatheringParams = new HashMap<>();

    /**
     * The latest gathering-detection value, set by initData and by the "AllProperty" event, and
     * passed to checkSubmitGatheringData on every toggle.
     */
    private DevicePropertiesBean.GatheringDetectionBean.ValueBean mGatheringDetectionBean;
    private SmartAlarmCallbackResult mSmartAlarmCallbackResult;

    /**
     * Filled by querryDetectionTime; if it already has entries it is replaced with an empty list
     * before the next query.
     */
    private List<TimePlansInfo> newTimes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // Code 2 here must stay equal to getDetectionType and to the literals in onClick and
        // notyfySmartAlarm.
        initAlarm(2);
    }

    @Override
    protected void initView() {
        super.initView();
        alarmTitle.setTitle(getResources().getString(R.string.people_gathering_detection));
        mSwitchTV.setText(getResources().getString(R.string.people_gathering_detection));
        alarmswitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Writes 1 for on and 0 for off, then shows the progress dialog and sends the
                // payload built from the map and the cached bean for this device's iotId. The
                // dialog is closed by the next event or smart-alarm callback.
                gatheringParams.put(IS_ENABLE, isChecked ? 1 : 0);
                showProgressDialog();
                SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId, mSmartAlarmBusiness.checkSubmitGatheringData(gatheringParams, mGatheringDetectionBean));
            }
        });
    }

    private void refreshUI() {
        initData();
    }

    private void initData() {
        // Returns without changes when any of the properties, the gathering entry or its value is
        // null, so the switch keeps its prior state.
        if (mDevicePropertiesBean != null
                && mDevicePropertiesBean.getGatheringDetection() != null
                && mDevicePropertiesBean.getGatheringDetection().getValue() != null) {
            mGatheringDetectionBean = mDevicePropertiesBean.getGatheringDetection().getValue();
            if (mGatheringDetectionBean != null) {
                alarmswitch.setChecked(mGatheringDetectionBean.getIsEnable() == 1);
                // A device name containing "_" or a "GATEWAY" node type hides the area row;
                // otherwise its visibility is not touched.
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sure: {
                setAlarmTime(2);
                break;
            }
            case R.id.areaRel: {
                // The area editor opens for type 2 only when a gathering-detection value is
                // present; otherwise a no-content toast is shown.
                if (mDevicePropertiesBean != null
                        && mDevicePropertiesBean.getGatheringDetection() != null
                        && mDevicePropertiesBean.getGatheringDetection().getValue() != null) {
                    SkipActivityManager.startSmartAlarmAreaActivity(this, mDevicePropertiesBean, deviceInfoBean, 2);
                } else {
                    showToast(GatheringDetectionActivity.this, getString(R.string.no_content));
                }
                break;
            }
        }
    }

    @Override
    public void onEventMainThread(EventResult eventResult) {
        LogUtils.d("DeviceSettingEventResult11 == " + eventResult);
        super.onEventMainThread(eventResult);
        // The dialog closes for any event, but the properties are replaced only by a non-null
        // "AllProperty" result, and the UI reloads only if that result has a gathering-detection
        // value.
        dismissProgressDialog();
        if ("AllProperty".equals(eventResult.getRequestUrl())) {
            DevicePropertiesBean allPropertyBean = (DevicePropertiesBean) eventResult.getObject();
            if (allPropertyBean == null) return;
            mDevicePropertiesBean = allPropertyBean;
            if (mDevicePropertiesBean.getGatheringDetection() != null && mDevicePropertiesBean.getGatheringDetection().getValue() != null) {
                mGatheringDetectionBean = mDevicePropertiesBean.getGatheringDetection().getValue();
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
        // Handling is posted with runOnUiThread because it updates views, whatever thread calls
        // this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (smartAlarmCallbackResult != null) {
                    mSmartAlarmCallbackResult = smartAlarmCallbackResult;
                    // A read result (operate type 1) for type 2 replaces mTimePlansInfos. A
                    // non-empty list refreshes the week info and shows the time list and week
                    // selector, while an empty list leaves them as they were.
                    if (mSmartAlarmCallbackResult.getOperateType() == 1 && mSmartAlarmCallbackResult.getDetectionType() == 2) {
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
                        mSmartAlarmBusiness.querryDetectionTime(deviceInfoBean.iotId, 2, 1, newTimes);
                    }
                } else {
                    // A null result hides both the time list and the week selector.
                    mAlarmTimeSelectRecy.setVisibility(View.GONE);
                    mWeekSelect.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected int getDetectionType() {
        return 2;
    }
}
