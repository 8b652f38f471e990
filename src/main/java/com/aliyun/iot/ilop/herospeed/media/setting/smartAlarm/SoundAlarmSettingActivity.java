/*
 * Screen that shows and edits a device's sound alarm settings. On creation it takes the device
 * from the intent, subscribes to EventBus and asks SettingsCtrl for all properties. A matching
 * "AllProperty" event stores the properties bean and fills the switch, sound type, language and
 * delay rows from it. Each change from the switch, a popup or the audition button puts its key and
 * an "action" into the shared soundParams map. checkSubmitData then merges that map with the
 * device's current values into one SoundAlarm JSON object for SettingsCtrl.updateSettings.
 * soundParams is never cleared, so a value chosen once is repeated in every later submit from this
 * screen.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.pop.BottomSelectPopup;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.SwitchButton;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 发声报警设置界面
 */
public class SoundAlarmSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SoundAlarmSetting";
    private TitleView titleView;
    private LinearLayout mEnableSwitchContent;
    private SwitchButton mEnableSwitch;
    /**
     * Mirrors openSoundAlarm == 1 from the last loaded properties, and decides which rows
     * refreshView shows.
     */
    private boolean isSoundSwitch = false;
    private RelativeLayout mSoundTypeSetting, mRecordSoundSetting, mDelayTimeSetting, mBroadcastLanguageSetting;
    private LinearLayout mAuditionContext;
    private TextView mAuditionButton, mCustomizeTV, mBroadcastLanguageTV, mSecond;
    /**
     * Label arrays loaded in onCreate. Device values are used directly as indexes into them:
     * soundType into soundTypeArray and soundLan into soundLanArray, while soundTimeArray entries
     * are numbers of seconds.
     */
    private String[] soundTypeArray, soundLanArray, soundTimeArray;
    /**
     * Created lazily and then reused, so each popup keeps its object across openings and only its
     * content and listener are set again.
     */
    private BottomSelectPopup sourcePop, languagePop, timePop;
    /**
     * Collects the keys the user has changed on this screen. checkSubmitData copies it and fills
     * in every key that is absent from the device's current value.
     */
    private Map<String, Object> soundParams = new HashMap<>();
    private HomeBean.DeviceBean intentDevice;
    /**
     * soundType value for which the record-sound row is shown and the broadcast-language row is
     * hidden.
     */
    public static final int CUSTOMIZE = 8;
    private TipPop mTipPop;
    /**
     * Intent extra key for the sound alarm bean. The record row uses the same string as a literal.
     */
    public static final String SOUND_ALARM_BEAN = "soundAlarmBean";


    /**
     * Stays null until the first "AllProperty" event for this device's iotId arrives. onClick
     * ignores clicks while it is null.
     */
    private DevicePropertiesBean mDevicePropertiesBean;

    public DevicePropertiesBean getDevicePropertiesBean() {
        return mDevicePropertiesBean;
    }

    /**
     * Also writes the bean onto intentDevice, so the device passed to SoundRecordActivity carries
     * the latest properties.
     */
    public void setDevicePropertiesBean(DevicePropertiesBean devicePropertiesBean) {
        mDevicePropertiesBean = devicePropertiesBean;
        if (null != intentDevice)  intentDevice.setDevicePropertiesBean(mDevicePropertiesBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_alarm_activity);
        // The "device" extra must be present, because its iotId is read a few lines below.
        intentDevice = (HomeBean.DeviceBean) getIntent().getSerializableExtra("device");
        soundTypeArray = getResources().getStringArray(R.array.soundType);
        soundLanArray = getResources().getStringArray(R.array.soundLan);
        soundTimeArray = getResources().getStringArray(R.array.soundTime);
        initView();
        initListener();
        initPop();
        // The UI is filled only when the "AllProperty" event for this iotId arrives. Until then
        // getDevicePropertiesBean() returns null. Subscribed before the request, so an answer that
        // comes before onStart is not lost.
        EventBus.getDefault().register(this);
        SettingsCtrl.getInstance().getProperties(intentDevice.iotId);
    }

    /**
     * The progress dialog is dismissed for any event delivered here, before the URL and iotId are
     * checked. Results for another iotId are ignored.
     */
    @Override
    public void onEventMainThread(EventResult eventResult) {
        LogUtils.d("DeviceSettingEventResult11 == " + eventResult);
        super.onEventMainThread(eventResult);
        dismissProgressDialog();
        if ("AllProperty".equals(eventResult.getRequestUrl())) {
            DevicePropertiesBean devicePropertiesBean = (DevicePropertiesBean) eventResult.getObject();
            if (null == devicePropertiesBean) {
                return;
            }
            if (intentDevice.iotId.equals(devicePropertiesBean.getIotId())) {
                setDevicePropertiesBean(devicePropertiesBean);
                Log.e(TAG, "onEventMainThread11111111: " + devicePropertiesBean.getSoundAlarm());
                refreshUI();
            }

        }
    }

    private void refreshUI() {
        initData();
    }

    private void initView() {
        titleView = findViewById(R.id.alarmTitle);
        titleView.setRightImgVisibility(View.GONE);
        titleView.setTitle(R.string.sound_alarm_settings);
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEnableSwitchContent = findViewById(R.id.enable_switch_content);
        mEnableSwitch = findViewById(R.id.enable_switch);
        mSoundTypeSetting = findViewById(R.id.sound_type_setting);
        mRecordSoundSetting = findViewById(R.id.record_sound_setting);
        mDelayTimeSetting = findViewById(R.id.delay_time_setting);
        mBroadcastLanguageSetting = findViewById(R.id.broadcast_language_setting);
        mAuditionContext = findViewById(R.id.audition_context);
        mAuditionButton = findViewById(R.id.audition_button);
        mCustomizeTV = findViewById(R.id.customize_tv);
        mBroadcastLanguageTV = findViewById(R.id.broadcast_language_tv);
        mSecond = findViewById(R.id.second_tv);
        mSoundTypeSetting.setOnClickListener(this);
        mRecordSoundSetting.setOnClickListener(this);
        mDelayTimeSetting.setOnClickListener(this);
        mBroadcastLanguageSetting.setOnClickListener(this);
        mEnableSwitchContent.setOnClickListener(this);
        mAuditionButton.setOnClickListener(this);
    }

    /**
     * Precondition: the properties bean is non-null, which holds because it is called only after
     * setDevicePropertiesBean. If the SoundAlarm value is missing, every view keeps its current
     * state.
     */
    private void initData() {
        if (null != getDevicePropertiesBean().getSoundAlarm() && null != getDevicePropertiesBean().getSoundAlarm().getValue()){
            if (getDevicePropertiesBean().getSoundAlarm().getValue().getOpenSoundAlarm() == 1){
                isSoundSwitch = true;
            }else
                isSoundSwitch = false;
            refreshView(isSoundSwitch);
            // Index into soundTypeArray, so the device's soundType must lie within the array's
            // length.
            mCustomizeTV.setText(soundTypeArray[getDevicePropertiesBean().getSoundAlarm().getValue().getSoundType()]);
            // For example, soundType 8 (CUSTOMIZE) shows the record row and hides the language
            // row, and any other type does the opposite.
            if (getDevicePropertiesBean().getSoundAlarm().getValue().getSoundType() == CUSTOMIZE){
                mRecordSoundSetting.setVisibility(View.VISIBLE);
                mBroadcastLanguageSetting.setVisibility(View.GONE);
            }else{
                mRecordSoundSetting.setVisibility(View.GONE);
                mBroadcastLanguageSetting.setVisibility(View.VISIBLE);
            }
            // Values above 2 fall back to the first label. For example, soundLan 5 shows
            // soundLanArray[0].
            if (getDevicePropertiesBean().getSoundAlarm().getValue().getSoundLan() <= 2){
                mBroadcastLanguageTV.setText(soundLanArray[getDevicePropertiesBean().getSoundAlarm().getValue().getSoundLan()]);
            }else{
                mBroadcastLanguageTV.setText(soundLanArray[0]);
            }
            // Delay is shown in seconds. For example, delayDuration 10 displays "10s".
            mSecond.setText(getDevicePropertiesBean().getSoundAlarm().getValue().getDelayDuration() + "s");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The switch state and the visibility of the switch-content and audition rows all follow the
     * one flag.
     */
    private void refreshView(boolean isSoundSwitch) {
        if (isSoundSwitch) {
            mEnableSwitch.setChecked(true);
            mEnableSwitchContent.setVisibility(View.VISIBLE);
            mAuditionContext.setVisibility(View.VISIBLE);
        } else {
            mEnableSwitch.setChecked(false);
            mEnableSwitchContent.setVisibility(View.GONE);
            mAuditionContext.setVisibility(View.GONE);
        }
    }

    /**
     * Null check makes repeat calls from the sound-type click reuse the popup made in onCreate.
     */
    private void initPop() {
        if (sourcePop == null) {
            sourcePop = (BottomSelectPopup) new BottomSelectPopup(this).createPopup();
        }
    }

    @Override
    public void onClick(View v) {
        // Every action below reads the loaded properties, so clicks do nothing until the first
        // matching event.
        if (null == getDevicePropertiesBean()) {
            return;
        }
        switch (v.getId()) {
            case R.id.audition_button:
                showProgressDialog();
                // Audition submits the merged current settings with action 1. Later edits
                // overwrite action with 0.
                soundParams.put("action", 1);
                SettingsCtrl.getInstance().updateSettings(intentDevice.iotId, checkSubmitData());
                break;
            case R.id.enable_switch_content:
                break;
            case R.id.broadcast_language_setting:
                if (languagePop == null) {
                    languagePop = (BottomSelectPopup) new BottomSelectPopup(SoundAlarmSettingActivity.this).createPopup();
                }
                // The list and the preselected position are set again on every opening, from the
                // device's current soundLan.
                languagePop.settingContent(Arrays.asList(soundLanArray));
                languagePop.setChoosePosition(getDevicePropertiesBean().getSoundAlarm().getValue().getSoundLan());
                languagePop.setOkClickListener(new BottomSelectPopup.OnItemClickListener() {
                    @Override
                    public void itemClick(int position) {
                        int choosePosition = languagePop.getChooseResult();
                        // -1 from getChooseResult means no entry was chosen, so the popup only
                        // closes.
                        if (choosePosition == -1) {
                            languagePop.dismiss();
                            return;
                        }
                        // Choosing the value already on the device closes the popup without
                        // sending a request.
                        if (choosePosition == getDevicePropertiesBean().getSoundAlarm().getValue().getSoundLan()) {
                                languagePop.dismiss();
                            return;
                        }
                        languagePop.dismiss();
                        showProgressDialog();
                        soundParams.put("action", 0);
                        soundParams.put("soundLan", choosePosition);
                        SettingsCtrl.getInstance().updateSettings(intentDevice.iotId, checkSubmitData());
                    }
                });
                languagePop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.delay_time_setting:
                if (timePop == null) {
                    timePop = (BottomSelectPopup) new BottomSelectPopup(SoundAlarmSettingActivity.this).createPopup();
                }
                timePop.settingContent(Arrays.asList(soundTimeArray));
                if (getDevicePropertiesBean().getSoundAlarm()!= null){
                    // The stored delay in seconds preselects its entry in soundTimeArray, and a
                    // chosen position is sent as the number parsed from that entry.
                    timePop.setChoosePosition(Arrays.asList(soundTimeArray).indexOf(String.valueOf(getDevicePropertiesBean().getSoundAlarm().getValue().getDelayDuration())));
                    timePop.setOkClickListener(new BottomSelectPopup.OnItemClickListener() {
                        @Override
                        public void itemClick(int position) {
                            int choosePosition = timePop.getChooseResult();
                            if (choosePosition == -1) {
                                timePop.dismiss();
                                return;
                            }
                            // The chosen entry is parsed as an int and compared with the current
                            // delay. For example, "10" against a delay of 10 is equal, so nothing
                            // is sent.
                            if (Integer.valueOf(soundTimeArray[choosePosition]) == getDevicePropertiesBean().getSoundAlarm().getValue().getDelayDuration()) {
                                timePop.dismiss();
                                return;
                            }
                            timePop.dismiss();
                            showProgressDialog();
                            soundParams.put("action", 0);
                            soundParams.put("delayDuration", Integer.valueOf(soundTimeArray[timePop.getChooseResult()]));
                            SettingsCtrl.getInstance().updateSettings(intentDevice.iotId, checkSubmitData());
                        }
                    });
                }
                timePop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            // Opens SoundRecordActivity with the device and the current sound alarm bean.
            case R.id.record_sound_setting:
                Intent intent = new Intent(this, SoundRecordActivity.class);
                intent.putExtra("device", intentDevice);
                intent.putExtra("soundAlarmBean",getDevicePropertiesBean().getSoundAlarm());
                startActivity(intent);
                break;
            case R.id.sound_type_setting:
                initPop();
                sourcePop.settingContent(Arrays.asList(soundTypeArray));
                if (getDevicePropertiesBean().getSoundAlarm()!= null){
                    sourcePop.setChoosePosition(getDevicePropertiesBean().getSoundAlarm().getValue().getSoundType());
                    sourcePop.setOkClickListener(new BottomSelectPopup.OnItemClickListener() {
                        @Override
                        public void itemClick(int position) {
                            int choosePosition = sourcePop.getChooseResult();
                            if (choosePosition == -1) {
                                sourcePop.dismiss();
                                return;
                            }
                            if (choosePosition == getDevicePropertiesBean().getSoundAlarm().getValue().getSoundType()) {
                                sourcePop.dismiss();
                                return;
                            }
                            // The request is sent before the popup is dismissed. The progress
                            // dialog closes when the next event reaches onEventMainThread.
                            showProgressDialog();
                            soundParams.put("action", 0);
                            soundParams.put("soundType", choosePosition);
                            SettingsCtrl.getInstance().updateSettings(intentDevice.iotId, checkSubmitData());
                            sourcePop.dismiss();
                        }
                    });
                }
                sourcePop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

                break;
        }
    }

    private void initListener() {
        // Each toggle submits immediately: openSoundAlarm is 1 when checked and 0 otherwise, sent
        // with action 0.
        mEnableSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                showProgressDialog();
                soundParams.put("action", 0);
                soundParams.put("openSoundAlarm", isChecked ? 1 : 0);
                SettingsCtrl.getInstance().updateSettings(intentDevice.iotId, checkSubmitData());
            }
        });

    }

    /**
     * Result has the form {"SoundAlarm": {...}} with seven keys, and keys already in soundParams
     * win. For example, after choosing language 2 the map holds {action: 0, soundLan: 2}, and
     * soundType, delayDuration and the rest come from the device. It requires a loaded SoundAlarm
     * value.
     */
    private JSONObject checkSubmitData() {
        if (null != soundParams){
            // Filled into a copy, so a field not chosen here is read from the device on each submit.
            Map<String, Object> soundParams = new HashMap<>(this.soundParams);
            if (!soundParams.containsKey("openSoundAlarm")){
                soundParams.put("openSoundAlarm", getDevicePropertiesBean().getSoundAlarm().getValue().getOpenSoundAlarm());
            }
            if (!soundParams.containsKey("soundType")){
                soundParams.put("soundType", getDevicePropertiesBean().getSoundAlarm().getValue().getSoundType());
            }
            if (!soundParams.containsKey("soundLan")){
                soundParams.put("soundLan", getDevicePropertiesBean().getSoundAlarm().getValue().getSoundLan());
            }
            if (!soundParams.containsKey("delayDuration")){
                soundParams.put("delayDuration", getDevicePropertiesBean().getSoundAlarm().getValue().getDelayDuration());
            }
            if (!soundParams.containsKey("action")){
                soundParams.put("action", getDevicePropertiesBean().getSoundAlarm().getValue().getAction());
            }
            if (!soundParams.containsKey("customSoundUrl")){
                soundParams.put("customSoundUrl", getDevicePropertiesBean().getSoundAlarm().getValue().getCustomSoundUrl());
            }
            if (!soundParams.containsKey("soundFileOperate")){
                soundParams.put("soundFileOperate", getDevicePropertiesBean().getSoundAlarm().getValue().getSoundFileOperate());
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SoundAlarm", soundParams);

            return jsonObject;
        }
        dismissProgressDialog();
        return null;
    }

    /**
     * Centered tip popup. Confirm opens SoundRecordActivity with the device and the sound alarm
     * bean, and cancel only closes the tip.
     */
    private void setTipPop() {
        mTipPop = (TipPop) new TipPop(this).createPopup();
        mTipPop.setContentText(getString(R.string.sound_record_tip)).sureTextOnClickListener(v -> {
            mTipPop.dismiss();
            Intent intent = new Intent(SoundAlarmSettingActivity.this, SoundRecordActivity.class);
            intent.putExtra("device", intentDevice);
            intent.putExtra(SOUND_ALARM_BEAN,getDevicePropertiesBean().getSoundAlarm());
            startActivity(intent);
        }).cancelTextOnClickListener(v -> mTipPop.dismiss());
        mTipPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }
}
