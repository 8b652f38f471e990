/*
 * Motion-detection settings screen for the device passed in the "device" extra: it shows the alarm
 * switch, sensitivity, alarm frequency, detection area and the per-weekday alarm time plan. Each
 * change is sent as a one-key map through SettingsCtrl.updateSettings and a progress dialog is
 * shown. Results come back through the SharePreferenceManager listener, which re-reads the cached
 * values in refreshUI and closes the dialog. A "/thing/properties" message on ChannelManager
 * triggers a fresh getProperties, which ends in the same refresh. Both listeners are registered in
 * onCreate and removed in onDestroy, and initView must run before initData and initAlarm because
 * it creates the adapter and picks the frequency label array they use.
 */
package com.aliyun.iot.ilop.herospeed.media.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.ilop.herospeed.media.setting.alarm.AlarmTimeAdapter;
import com.aliyun.iot.ilop.herospeed.media.setting.alarm.AlarmTimeInfo;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.AlarmAreaActivity;
import com.aliyun.iot.ilop.herospeed.pop.AlarmWeekSelectPopup;
import com.aliyun.iot.ilop.herospeed.pop.BottomSelectPopup;
import com.aliyun.iot.ilop.herospeed.pop.DeviceSettingPop;
import com.aliyun.iot.ilop.herospeed.pop.TimeSelectPopup;
import com.aliyun.iot.ilop.herospeed.utils.DateToWeekUtil;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.SwitchButton;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iotx.linkvisual.mqtt.ChannelManager;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移动侦测设置页。
 */
public class MotionDetectionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MotionDetectionActivity";

    private TitleView alarmTitle;

    private SwitchButton alarmswitch;

    private RelativeLayout alarmfrequRel;

    private TextView alarmSensi;

    private TextView alarmfraqu;

    /**
     * Sensitivity labels, indexed directly by the cached sensitivity level.
     */
    private String[] alarmSensiStr;

    /**
     * Frequency labels; initView swaps in the NVR array for gateway devices, so the same index
     * means a different level set there.
     */
    private String[] alarmfraquStr;

    private RecyclerView mAlarmTimeSelectRecy;

    private RelativeLayout alarmWeekSelect;

    private RelativeLayout alarmAreaRel;


    private AlarmTimeAdapter mAlarmAdapter;

    private TextView alarmWeek;

    /**
     * Full alarm plan parsed from the cached "AlarmNotifyPlan" JSON, covering every weekday.
     */
    private List<AlarmTimeInfo> alarmTimeInfos;

    /**
     * Entries of alarmTimeInfos whose day matches weekDay; adapter positions index into this list,
     * so it is refilled in place rather than replaced.
     */
    private List<AlarmTimeInfo> weekInfos;

    /**
     * Index into weeks and the value matched against AlarmTimeInfo.getDayOfWeek; starts at today's
     * index and changes when a day is picked.
     */
    private int weekDay;

    /**
     * Position in weekInfos of the row being edited, read back when the time popup's OK is
     * pressed.
     */
    private int schedulId;

    private List<String> weeks = new ArrayList<>();

    private TimeSelectPopup mTimeSelectPopup;

    private BottomSelectPopup mSensitivePopup;

    private BottomSelectPopup mAlarmfrequRelPopup;

    private DeviceSettingPop sourcePop;

    private AlarmWeekSelectPopup weekSelectPopup;

    private HomeBean.DeviceBean deviceInfoBean;

    /**
     * Detection-area values handed to AlarmAreaActivity; filled by onCallSetArrayValue, at most 18
     * entries.
     */
    private int areams[] = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

    private static final String AREA_CHANGED = "AlarmArea";

    /**
     * 86340 seconds, i.e. 23:59, the latest end the time picker offers.
     */
    private static final int END_TIME = 60 * 60 * 24 - 60;
    /**
     * 86400 seconds, i.e. 24:00, how a plan that runs to the end of the day is stored.
     */
    private static final int MAX_END_TIME = 60 * 60 * 24;

    /**
     * Device replies reach this listener off the main thread, so each UI update is posted with
     * runOnUiThread.
     */
    private SharePreferenceManager.OnCallSetListener mOnCallListener = new SharePreferenceManager.OnCallSetListener() {
        // Fires for any updated key; refreshUI decides what to reload, and this is also where the
        // progress dialog closes after a write.
        @Override
        public void onCallSet(String key) {
            Log.d(TAG, "key is " + key);
            MotionDetectionActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUI(key);
                }
            });
        }

        @Override
        public void onCallSetValue(String field, String action, String value) {

        }

        // Only the "AlarmArea" field is used; entries beyond 18 are ignored, and if fewer than 18
        // arrive the remaining slots keep their previous values.
        @Override
        public void onCallSetArrayValue(final String field, String action, Object[] value) {
            if (value == null || !field.equals(AREA_CHANGED)) {
                return;
            }
            Log.d(TAG, "values size is " + value.length);
            for (int i = 0; i < value.length && i < 18; i++) {
                areams[i] = (int)value[i];
            }
            MotionDetectionActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The area row is hidden in onCreate and shown only once area data has
                    // arrived, so AlarmAreaActivity never opens with the all-zero default.
                    // Gateways and device names containing "_" keep it hidden, as in initData.
                    if (!deviceInfoBean.deviceName.contains("_") && !"GATEWAY".equals(deviceInfoBean.nodeType)) {
                        alarmAreaRel.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    };

    /**
     * Any "/thing/properties" push causes a full property re-fetch, whose results arrive through
     * mOnCallListener.
     */
    private ChannelManager.IMobileMsgListener iMobileMsgListener = new ChannelManager.IMobileMsgListener() {
        @Override
        public void onCommand(String topic, String json) {
            LogUtils.d("imgandvoice ChannelManager.IMobileMsgListener    topic:" + topic + "     msg:" + json);
            if(topic.equals("/thing/properties")){
                SettingsCtrl.getInstance().getProperties(deviceInfoBean.iotId);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        alarmSensiStr = getResources().getStringArray(R.array.MotionDetectSensitivity);
        alarmfraquStr = getResources().getStringArray(R.array.AlarmFrequencyLevel);
        deviceInfoBean = (HomeBean.DeviceBean) getIntent().getSerializableExtra("device");
        initView();
        initListener();
        initData();
        initAlarm();
        initPop();
        // Registered before getProperties so the reply to that request is not missed.
        SharePreferenceManager.getInstance().registerOnCallSetListener(mOnCallListener);
        SettingsCtrl.getInstance().getProperties(deviceInfoBean.iotId);
        ChannelManager.getInstance().registerListener(iMobileMsgListener);
        // Hidden after initData on purpose, since initData may leave it visible; only area data
        // arriving in onCallSetArrayValue shows it again.
        alarmAreaRel.setVisibility(View.GONE);

    }

    private void initPop() {
        if (sourcePop == null) {
            sourcePop = (DeviceSettingPop) new DeviceSettingPop(this)
                    .createPopup();
        }
    }

    /**
     * Runs at startup and on every refresh, re-reading cached values. Device names containing "_"
     * hide frequency and area rows; gateways read the NVR frequency level and hide the area row;
     * other devices use the normal frequency level.
     */
    private void initData() {
        alarmswitch.setChecked(SharePreferenceManager.getInstance().getAlarmSwitch());
        if(deviceInfoBean.deviceName.contains("_")){
            alarmfrequRel.setVisibility(View.GONE);
            alarmAreaRel.setVisibility(View.GONE);
        }else {
            if("GATEWAY".equals(deviceInfoBean.nodeType)){
                String alarmfraq = alarmfraquStr[SharePreferenceManager.getInstance().getNVRAlarmFrequencyLevel()];
                alarmfraqu.setText(alarmfraq);
                alarmAreaRel.setVisibility(View.GONE);
            }else {
                String alarmfraq = alarmfraquStr[SharePreferenceManager.getInstance().getAlarmFrequencyLevel()];
                alarmfraqu.setText(alarmfraq);
            }
        }
        // Levels above 5 are clamped to the last label, so a cached level of 7 shows
        // alarmSensiStr[5].
        String alarmSensi = SharePreferenceManager.getInstance().getMotionDetectSensitivity() > 5 ? alarmSensiStr[5] : alarmSensiStr[SharePreferenceManager.getInstance().getMotionDetectSensitivity()];
        this.alarmSensi.setText(alarmSensi);
    }

    /**
     * The week row starts on today; the time list stays empty until an "AlarmNotifyPlan" refresh
     * fills weekInfos.
     */
    private void initAlarm() {
        weekInfos = new ArrayList<>();
        String [] bell_week = this.getResources().getStringArray(R.array.week_array);
        weeks.addAll(Arrays.asList(bell_week));
        weekDay = DateToWeekUtil.DataToWeek();
        alarmWeek.setText(weeks.get(weekDay));

        alarmWeekSelect.setOnClickListener(this);

        //时间段
        mAlarmTimeSelectRecy.setNestedScrollingEnabled(false);
        // Nested scrolling is off so the list scrolls with its parent layout rather than by
        // itself.
        mAlarmTimeSelectRecy.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mAlarmTimeSelectRecy.setAdapter(mAlarmAdapter);
    }

    /**
     * Toggling the switch sends AlarmSwitch 1 or 0 and waits in the progress dialog until the
     * device reply arrives through onCallSet.
     */
    private void initListener() {
        alarmswitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                Map<String, Object> setting = new HashMap<>();
                if (isChecked) {
                    setting.put("AlarmSwitch", 1);
                } else {
                    setting.put("AlarmSwitch", 0);
                }
                SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId, setting);
                showProgressDialog();
            }
        });
    }

    /**
     * Called for every key; initAlarms acts only on "AlarmNotifyPlan", while initData reloads
     * switch, frequency and sensitivity each time.
     */
    private void refreshUI(String key) {
        initAlarms(key);
        initData();
        dismissProgressDialog();
    }

    private void initView() {
        alarmTitle = findViewById(R.id.alarmTitle);
        alarmTitle.setRightImgVisibility(View.GONE);
        alarmTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MotionDetectionActivity.this.finish();
            }
        });
        alarmTitle.setTitle(getResources().getString(R.string.move_event_setting));

        alarmWeek = findViewById(R.id.alarm_week_tv);
        alarmSensi = findViewById(R.id.alarmSensi);
        alarmfraqu = findViewById(R.id.alarmfraqu);
        alarmswitch = findViewById(R.id.alarmswitch);
        alarmfrequRel = findViewById(R.id.alarmfrequRel);
        alarmWeekSelect = findViewById(R.id.alarm_week_select);
        alarmAreaRel = findViewById(R.id.alarmAreaRel);
        mAlarmTimeSelectRecy = findViewById(R.id.alarm_time_select_recy);
        alarmAreaRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MotionDetectionActivity.this, AlarmAreaActivity.class);
                intent.putExtra("alarmArea", areams);
                intent.putExtra("deviceBean", deviceInfoBean);
                startActivity(intent);
            }
        });

        // Gateways have no switch or sensitivity rows here and use their own frequency scale,
        // which initData and the frequency popup both index.
        if("GATEWAY".equals(deviceInfoBean.nodeType)){
            findViewById(R.id.switch_alarm_layout).setVisibility(View.GONE);
            findViewById(R.id.alarmSensitiRel).setVisibility(View.GONE);
            alarmfraquStr = getResources().getStringArray(R.array.NVRAlarmFrequencyLevel);
        }
        if(deviceInfoBean.isNVRChannel()){
            alarmfrequRel.setVisibility(View.GONE);
        }

        mAlarmAdapter = new AlarmTimeAdapter(this);
        // A stored end of 86400 is beyond the picker's range, so it opens at 86399 instead; e.g. a
        // 0–86400 plan opens as 0–86399.
        mAlarmAdapter.chooseTimeClickListener(new AlarmTimeAdapter.SelectTimeClickListener() {
            @Override
            public void onItemClick(int position) {
                long startTime = Long.parseLong(weekInfos.get(position).getBeginTime());
                long endTime = Long.parseLong(weekInfos.get(position).getEndTime());
                if(startTime == MAX_END_TIME){
                    startTime --;
                }
                if(endTime == MAX_END_TIME){
                    endTime --;
                }
                initTimeSelectPopup(startTime,endTime, position);
            }
        });

        alarmfrequRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlarmfrequRelPopup();
            }
        });

        findViewById(R.id.alarmSensitiRel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSensitivePopup();
            }
        });
    }

    /**
     * The popup is created once and reused, but its content and chosen row are reset on each show
     * so they follow the latest cached level.
     */
    private void showSensitivePopup() {
        if (mSensitivePopup == null) {
            mSensitivePopup = (BottomSelectPopup) new BottomSelectPopup(this)
                    .createPopup();
        }
        mSensitivePopup.settingContent(Arrays.asList(alarmSensiStr));
        //选中哪一项
        mSensitivePopup.setShowChoose(false);
        mSensitivePopup.setChoosePosition(SharePreferenceManager.getInstance().getMotionDetectSensitivity());
        mSensitivePopup.setOkClickListener(new BottomSelectPopup.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                int result = mSensitivePopup.getChooseResult();
                // -1 means no row was chosen; nothing is sent.
                if(result == -1){
                    mSensitivePopup.dismiss();
                    return;
                }
                // Re-selecting the current level just closes the popup, avoiding a request and a
                // progress dialog with nothing to wait for.
                if(result == SharePreferenceManager.getInstance().getMotionDetectSensitivity()){
                    mSensitivePopup.dismiss();
                    return;
                }
                Map<String, Object> sensiStr = new HashMap<>();
                sensiStr.put("MotionDetectSensitivity", result);
                SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId, sensiStr);
                showProgressDialog();
                mSensitivePopup.dismiss();
            }
        });
        mSensitivePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Same reuse pattern as the sensitivity popup, but gateways use the NVR level and write
     * "AlarmPushInterval" while other devices write "AlarmFrequencyLevel".
     */
    private void showAlarmfrequRelPopup() {
        if (mAlarmfrequRelPopup == null) {
            mAlarmfrequRelPopup = (BottomSelectPopup) new BottomSelectPopup(this)
                    .createPopup();
        }
        mAlarmfrequRelPopup.settingContent(Arrays.asList(alarmfraquStr));
        mAlarmfrequRelPopup.setShowChoose(false);
        if("GATEWAY".equals(deviceInfoBean.nodeType)){
            mAlarmfrequRelPopup.setChoosePosition(SharePreferenceManager.getInstance().getNVRAlarmFrequencyLevel());
        }else{
            mAlarmfrequRelPopup.setChoosePosition(SharePreferenceManager.getInstance().getAlarmFrequencyLevel());
        }
        mAlarmfrequRelPopup.setOkClickListener(new BottomSelectPopup.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                int result = mAlarmfrequRelPopup.getChooseResult();
                if(result == -1){
                    mAlarmfrequRelPopup.dismiss();
                    return;
                }
                // The map is filled before the unchanged-value check; on an early return it is
                // simply dropped.
                Map<String, Object> AlarmPushInterval = new HashMap<>();
                if("GATEWAY".equals(deviceInfoBean.nodeType)){
                    AlarmPushInterval.put("AlarmPushInterval", result);
                    if(result == SharePreferenceManager.getInstance().getNVRAlarmFrequencyLevel()){
                        mAlarmfrequRelPopup.dismiss();
                        return;
                    }
                }else {
                    AlarmPushInterval.put("AlarmFrequencyLevel", result);
                    if(result == SharePreferenceManager.getInstance().getAlarmFrequencyLevel()){
                        mAlarmfrequRelPopup.dismiss();
                        return;
                    }
                }
                SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId, AlarmPushInterval);
                showProgressDialog();
                mAlarmfrequRelPopup.dismiss();
            }
        });
        mAlarmfrequRelPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Gateways never show the time plan here. Any exception while parsing the cached plan or
     * filtering it hides both the time list and the week selector; success shows them.
     */
    private void initAlarms(String key){
        if("AlarmNotifyPlan".equals(key)){
            if(!"GATEWAY".equals(deviceInfoBean.nodeType)){
                try {
                    dismissProgressDialog();
                    alarmTimeInfos = JSON.parseArray(SharePreferenceManager.getInstance().getAlarmTimes(), AlarmTimeInfo.class);
                    Log.e("setAlarmTime", "setAlarmTime --- 0 ---" + alarmTimeInfos.toString());
                    getWeekInfos(weekDay);
                    mAlarmTimeSelectRecy.setVisibility(View.VISIBLE);
                    alarmWeekSelect.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    mAlarmTimeSelectRecy.setVisibility(View.GONE);
                    alarmWeekSelect.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * weekInfos is cleared and refilled in place, then handed to the adapter, so adapter positions
     * stay aligned with weekInfos.
     */
    private void getWeekInfos(int weekDay){
        weekInfos.clear();
        for (AlarmTimeInfo info : alarmTimeInfos){
            if(info.getDayOfWeek() == weekDay){
                weekInfos.add(info);
            }
        }
        mAlarmAdapter.setData(weekInfos);
    }

    /**
     * A new popup is built on each open; the picked position becomes weekDay, so its order must
     * match both weeks and the day values in the plan.
     */
    private void showWeekSelectPop(final List<String> weeks) {
        weekSelectPopup = (AlarmWeekSelectPopup) new AlarmWeekSelectPopup(this,weeks).createPopup();
        weekSelectPopup.setTitleText(getString(R.string.week));
        weekSelectPopup.showAtAnchorView(findViewById(R.id.alarm_setting_ly), 0, 0);

        weekSelectPopup.setAlarmWeekClickListener(new AlarmWeekSelectPopup.AlarmWeekItemClickListener() {
            @Override
            public void onItemClick(int position) {
                weekSelectPopup.dismiss();
                MotionDetectionActivity.this.weekDay = position;

                alarmWeek.setText(weeks.get(weekDay));
                getWeekInfos(weekDay);
            }
        });
    }

    /**
     * Only the week row registers the activity itself as its click listener.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.alarm_week_select){
            showWeekSelectPop(weeks);
        }
    }

    @Override
    protected void onDestroy() {
        // Both managers are process-wide singletons, so the listeners are removed here to stop
        // callbacks into a finished activity.
        SharePreferenceManager.getInstance().unRegisterOnCallSetListener(mOnCallListener);
        ChannelManager.getInstance().unRegisterListener(iMobileMsgListener);
        super.onDestroy();
    }

    /**
     * Opens a picker seeded with the row's current times; on OK, a start later than the end is
     * rejected with a toast, while equal times are accepted.
     */
    private void initTimeSelectPopup(long startTime,long endTime, int position) {
        schedulId = position;
        mTimeSelectPopup = (TimeSelectPopup) new TimeSelectPopup(this, startTime, endTime)
                .createPopup();

        mTimeSelectPopup.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTime = mTimeSelectPopup.getStartTime();// 开始时间
                long endTime = mTimeSelectPopup.getEndTime();// 结束时间

                Log.e(TAG, "initTimeSelectPopup: 开始时间：" + startTime + "  结束时间：" + endTime);
                if (startTime > endTime) {
                    mTimeSelectPopup.dismiss();
                    showToast(MotionDetectionActivity.this, R.string.time_error);
                } else {
                    // Picking 23:59 as the end is stored as 24:00, e.g. 0 to 86340 is sent as "0"
                    // and "86400", the reverse of the adjustment made when the picker opens.
                    if (endTime == END_TIME) {
                        endTime = MAX_END_TIME;
                    }
                    String beginTime = String.valueOf(startTime);
                    String endeTime = String.valueOf(endTime);

                    Log.e(TAG, "initTimeSelectPopup --- 1 --- "  + " --- " + weekInfos.get(schedulId).getDayOfWeek() + " --- " +
                            beginTime + " --- " + endeTime + " --- " + startTime + " --- " + endTime + " --- " + weekDay);

                    int planType = weekInfos.get(schedulId).getPlanType();
                    int planNum = weekInfos.get(schedulId).getPlanNum();

                    // Only the edited entry is sent, keeping its planNum and planType and using
                    // the currently shown weekday; the refreshed plan arrives through onCallSet.
                    AlarmTimeInfo info = new AlarmTimeInfo(planNum,planType,weekDay,beginTime,endeTime);
                    List<AlarmTimeInfo> items = new ArrayList<>();
                    items.add(info);

                    Map<String, Object> time = new HashMap<>();
                    time.put("AlarmNotifyPlan", items);
                    SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId, time);
                    mTimeSelectPopup.dismiss();
                    showProgressDialog();
                }
            }
        });
        mTimeSelectPopup.showAtAnchorView(getWindow().getDecorView(), 0, 0);
    }

}
