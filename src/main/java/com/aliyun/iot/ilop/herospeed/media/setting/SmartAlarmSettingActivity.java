/*
 * Shows which smart-alarm features a device supports and lets the user change its smart detection
 * mode. The device and property beans arrive as intent extras. The full property set is requested
 * again on start and on every "/thing/properties" push, and each "AllProperty" event replaces
 * mDevicePropertiesBean and re-runs the per-row init methods that show or hide rows. Detection
 * rows open their own screens with the current beans. The smart switch row opens a bottom popup
 * whose choice is turned into a mode number and sent through SettingsCtrl as a "SmartDetection"
 * object.
 */
package com.aliyun.iot.ilop.herospeed.media.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm.SoundAlarmSettingActivity;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.pop.BottomSelectPopup;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iotx.linkvisual.mqtt.ChannelManager;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SmartAlarmSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SmartAlarmSetting";
    private TitleView titleView;
    private HomeBean.DeviceBean intentDevice;
    private RelativeLayout mSoundAlarm;
    private RelativeLayout mSmartSwitch;
    private RelativeLayout mRegionalIntrusionDetection;
    private RelativeLayout mCrossBorderDetection;
    private RelativeLayout mWanderingDetection;
    private RelativeLayout mPeopleGatheringDetection;
    private DevicePropertiesBean mDevicePropertiesBean;
    private DevicePropertiesBean.SoundAlarmBean mSoundAlarmBean;
    private TextView mSmartSwitchTV;
    /**
     * Built on first use and then reused, with its options reset each time it opens.
     */
    private BottomSelectPopup smartSwitchPopup;
    /**
     * Labels indexed by mode number, so entry i names currentMode i; the code reads indexes 0 to
     * 3, so the resource needs at least four entries.
     */
    private String[] smartSwitchArray;
    /**
     * Pending update for the smart detection property; it lives as long as the activity, so keys
     * written by one submit stay in the map for later submits.
     */
    private Map<String,Object> smartSwitchParams = new HashMap<>();
    /**
     * Set only when the device reports smartDetSupport == 1; checkSubmitData needs it to fill the
     * fields the user did not change.
     */
    private DevicePropertiesBean.SmartDetectionBean.ValueBean mValueBean;
    /**
     * Options currently offered in the popup; a list position is not a mode number once a mode is
     * unsupported.
     */
    private ArrayList<String> smartSwitchArrayList = new ArrayList<>();
    private static final String CURRENT_MODE ="currentMode";
    //设备是否支持智能侦测功能 1:支持，0:不支持
    private static final String SMART_DET_SUPPORT = "smartDetSupport";

    //设备智能侦测是否启用
    private static final String SMART_DETECTION_ENABLE = "smartDetectionEnable";

    //支持的侦测方式
    private static final String SUPPORT_DETECTION_MODE = "supportDetectionMode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_alarm_activity);
        // The iotId of this device is used for every fetch and update, so the screen must be
        // started with a "device" extra.
        intentDevice = (HomeBean.DeviceBean) getIntent().getSerializableExtra("device");
        mDevicePropertiesBean = (DevicePropertiesBean) getIntent().getSerializableExtra("devicePropertiesBean");
        // Only this extra decides whether the sound alarm row is shown; later property refreshes
        // do not change it.
        mSoundAlarmBean = (DevicePropertiesBean.SoundAlarmBean) getIntent().getSerializableExtra("soundAlarmBean");
        smartSwitchArray = getResources().getStringArray(R.array.smartSwitchSelect);
        initView();
        initData();
        // The listener is registered before the first fetch so that pushes arriving during the
        // request are not missed. It is removed in finish() and in onDestroy().
        ChannelManager.getInstance().registerListener(iMobileMsgListener);
        SettingsCtrl.getInstance().getProperties(intentDevice.iotId);
    }
    private ChannelManager.IMobileMsgListener iMobileMsgListener = new ChannelManager.IMobileMsgListener() {
        @Override
        public void onCommand(String topic, String msg) {
            LogUtils.d("imgandvoice ChannelManager.IMobileMsgListener    topic:" + topic +"     msg:" + msg);
            // Only property pushes trigger a refetch; rows are redrawn when the resulting
            // "AllProperty" event reaches onEventMainThread.
            if(topic.equals("/thing/properties")){
                SettingsCtrl.getInstance().getProperties(intentDevice.iotId);
            }
        }
    };

    private void initView() {
        titleView = findViewById(R.id.alarmTitle);
        titleView.setRightImgVisibility(View.GONE);
        titleView.setTitle(R.string.smart_alarm_settings);
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartAlarmSettingActivity.this.finish();
            }
        });
        mSoundAlarm = findViewById(R.id.sound_alarm);
        mSmartSwitch = findViewById(R.id.smart_switch);
        mSmartSwitchTV = findViewById(R.id.smart_switch_tv);
        mRegionalIntrusionDetection = findViewById(R.id.regional_intrusion_detection);
        mCrossBorderDetection = findViewById(R.id.cross_border_detection);
        mWanderingDetection = findViewById(R.id.wandering_detection);
        mPeopleGatheringDetection = findViewById(R.id.people_gathering_detection);
        mSoundAlarm.setOnClickListener(this);
        mSmartSwitch.setOnClickListener(this);
        mRegionalIntrusionDetection.setOnClickListener(this);
        mCrossBorderDetection.setOnClickListener(this);
        mWanderingDetection.setOnClickListener(this);
        mPeopleGatheringDetection.setOnClickListener(this);
    }


    /**
     * With no properties yet, every row keeps its layout visibility until the first "AllProperty"
     * result arrives.
     */
    private void initData() {
        Log.e(TAG, "smartDetectionInit: 111111111111111111111");
        if (mDevicePropertiesBean != null) {
            Log.e(TAG, "smartDetectionInit: 22222222222");
            soundAlarmInitData();
            smartDetectionInitData();
            intrusionInitData();
            crossDetectionData();
            wanderingInitData();
            gatheringInitData();
        }
    }

    private void refresh() {
        initData();
    }

    @Override
    protected void onDestroy() {
        ChannelManager.getInstance().unRegisterListener(iMobileMsgListener);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        ChannelManager.getInstance().unRegisterListener(iMobileMsgListener);
    }

    @Override
    public void onEventMainThread(EventResult result) {

        LogUtils.d("DeviceSettingEventResult11 == " + result);
        super.onEventMainThread(result);

        // Runs for every event, so it also closes the dialog shown when a mode change was
        // submitted.
        dismissProgressDialog();

        if ("AllProperty".equals(result.getRequestUrl())) {
            DevicePropertiesBean resultObj = (DevicePropertiesBean) result.getObject();
            // A null payload leaves the previous properties and row states in place.
            if (resultObj == null) {
                return;
            }
            mDevicePropertiesBean = resultObj;
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sound_alarm:
                Intent intent = new Intent(this, SoundAlarmSettingActivity.class);
                intent.putExtra("device",intentDevice);
                intent.putExtra("soundAlarmBean",mSoundAlarmBean);
                startActivity(intent);
                break;
            case R.id.smart_switch:
                smartSwitchPopup(v);
                break;
            case R.id.regional_intrusion_detection:
                // The bean passed here is whatever the latest fetch stored, not necessarily the
                // one given in the intent.
                SkipActivityManager.startIntrusionDetectionActivity(this, intentDevice, mDevicePropertiesBean);
                break;
            case R.id.cross_border_detection:
                SkipActivityManager.startCrossDetectionActivity(this, intentDevice, mDevicePropertiesBean);
                break;
            case R.id.wandering_detection:
                SkipActivityManager.startWanderingDetectionActivity(this, intentDevice, mDevicePropertiesBean);
                break;
            case R.id.people_gathering_detection:
                SkipActivityManager.startGatheringDetectionActivity(this, intentDevice, mDevicePropertiesBean);
                break;
            default:
                break;
        }

    }
    private void soundAlarmInitData() {
        if(mSoundAlarmBean == null){
            mSoundAlarm.setVisibility(View.GONE);
        }else{
            mSoundAlarm.setVisibility(View.VISIBLE);
        }
    }
    private void smartDetectionInitData(){
        // The row is shown only when the chain is present and smartDetSupport is exactly 1; any
        // other value, or a missing part, hides it.
        if (mDevicePropertiesBean.getSmartDetection() == null||mDevicePropertiesBean.getSmartDetection().getValue() == null||mDevicePropertiesBean.getSmartDetection().getValue().getSmartDetSupport()!= 1) {
            mSmartSwitch.setVisibility(View.GONE);
        }else{
            mValueBean = mDevicePropertiesBean.getSmartDetection().getValue();
            if(smartSwitchArrayList!=null){
                // Cleared before rebuilding so that repeated refreshes do not add the same options
                // twice.
                smartSwitchArrayList.clear();
            }
            // Option 0 is always offered first, whatever the device supports.
            smartSwitchArrayList.add(smartSwitchArray[0]);
            Log.e(TAG, "smartDetectionInitData: 22222"+smartSwitchArrayList.size());
            mSmartSwitch.setVisibility(View.VISIBLE);
            if(mValueBean.getCurrentMode() == 0){
                mSmartSwitchTV.setText(smartSwitchArray[0]);
            }else{
                // A mode past the end of the label array leaves the previous label text unchanged.
                if(mValueBean.getCurrentMode()<smartSwitchArray.length){
                    mSmartSwitchTV.setText(smartSwitchArray[mValueBean.getCurrentMode()]);
                }
            }
            // Each supported mode adds its label in order. For example, with supportDetectionMode
            // "13" the list is entries 0, 1 and 3, so mode 3 sits at list position 2.
            if(mValueBean.getSupportDetectionMode().contains("1")){
                smartSwitchArrayList.add(smartSwitchArray[1]);
            }
            if(mValueBean.getSupportDetectionMode().contains("2")){
                smartSwitchArrayList.add(smartSwitchArray[2]);
            }
            if(mValueBean.getSupportDetectionMode().contains("3")){
                smartSwitchArrayList.add(smartSwitchArray[3]);
            }
        }
    }
    private void intrusionInitData(){
        // Each of the following rows uses the same test: shown only when the property and its
        // value exist and isSupport is exactly 1.
        if(mDevicePropertiesBean.getIntrusionDetection() == null||mDevicePropertiesBean.getIntrusionDetection().getValue() == null||mDevicePropertiesBean.getIntrusionDetection().getValue().getIsSupport() != 1 ){
            mRegionalIntrusionDetection.setVisibility(View.GONE);
        }else{
            mRegionalIntrusionDetection.setVisibility(View.VISIBLE);
        }

    }
    private void crossDetectionData(){
        if(mDevicePropertiesBean.getCrossDetection() == null||mDevicePropertiesBean.getCrossDetection().getValue() == null||mDevicePropertiesBean.getCrossDetection().getValue().getIsSupport() != 1){
            mCrossBorderDetection.setVisibility(View.GONE);
        }else{
            mCrossBorderDetection.setVisibility(View.VISIBLE);
        }

    }
    private void wanderingInitData(){
        if(mDevicePropertiesBean.getWanderingDetection() == null||mDevicePropertiesBean.getWanderingDetection().getValue() == null||mDevicePropertiesBean.getWanderingDetection().getValue().getIsSupport() != 1){
            mWanderingDetection.setVisibility(View.GONE);
        }else{
            mWanderingDetection.setVisibility(View.VISIBLE);
        }
    }
    private void gatheringInitData(){
        if(mDevicePropertiesBean.getGatheringDetection() == null||mDevicePropertiesBean.getGatheringDetection().getValue() == null||mDevicePropertiesBean.getGatheringDetection().getValue().getIsSupport() != 1){
            mPeopleGatheringDetection.setVisibility(View.GONE);
        }else{
            mPeopleGatheringDetection.setVisibility(View.VISIBLE);
        }
    }
    private void smartSwitchPopup(View parent) {
        if (smartSwitchPopup == null) {
            smartSwitchPopup = (BottomSelectPopup) new BottomSelectPopup(this).createPopup();
        }
        smartSwitchPopup.settingContent(smartSwitchArrayList);
        smartSwitchPopup.setShowChoose(false);
        // A new listener replaces the old one on each opening, so it always reads the current list
        // and label.
        smartSwitchPopup.setOkClickListener(new BottomSelectPopup.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                int chooseResult = smartSwitchPopup.getChooseResult();
                // -1 means nothing was chosen, so the popup just closes.
                if (chooseResult == -1) {
                    smartSwitchPopup.dismiss();
                    return;
                }
                // Choosing the mode already shown sends no request.
                if (smartSwitchArrayList.get(chooseResult).contentEquals(mSmartSwitchTV.getText())) {
                    smartSwitchPopup.dismiss();
                    return;
                }
                // The chosen label is matched back to its index in the full array, because that
                // index is the mode number. With list entries 0, 1 and 3, picking position 2 finds
                // entry 3 and stores currentMode 3.
                for (int i = 0; i < smartSwitchArray.length;i++) {
                    if(smartSwitchArray[i].equals(smartSwitchArrayList.get(chooseResult))){
                        smartSwitchParams.put(CURRENT_MODE,i);
                    }
                }
                smartSwitchPopup.dismiss();
                showProgressDialog();
                // The progress dialog stays up until the next event reaches onEventMainThread, or
                // until checkSubmitData finds no value bean.
                SettingsCtrl.getInstance().updateSettings(intentDevice.iotId, checkSubmitData());
            }
        });
        smartSwitchPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
    private JSONObject checkSubmitData() {
        // Without a value bean there is nothing to complete the update from, so the dialog started
        // by the caller is closed and null is returned.
        if (smartSwitchParams != null && mValueBean!= null) {
            // Keys already in the map are kept, so the user's chosen currentMode is not
            // overwritten by the device's reported one.
            if(!smartSwitchParams.containsKey(SMART_DET_SUPPORT)){
                smartSwitchParams.put(SMART_DET_SUPPORT, mValueBean.getSmartDetSupport());
            }
            if(!smartSwitchParams.containsKey(SUPPORT_DETECTION_MODE)){
                smartSwitchParams.put(SUPPORT_DETECTION_MODE, mValueBean.getSupportDetectionMode());
            }
            if(!smartSwitchParams.containsKey(CURRENT_MODE)){
                smartSwitchParams.put(CURRENT_MODE, mValueBean.getCurrentMode());
            }
            JSONObject jsonObject = new JSONObject();
            // The three fields are sent together under "SmartDetection", so the device receives
            // the whole value object rather than only the changed mode.
            jsonObject.put("SmartDetection",smartSwitchParams);
            return jsonObject;
        }
        dismissProgressDialog();
        return null;
    }
}
