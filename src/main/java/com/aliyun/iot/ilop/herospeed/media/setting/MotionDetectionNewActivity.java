/*
 * Motion-detection settings screen for the device passed in the intent under "device". The alarm
 * switch, alarm frequency and sensitivity rows show values cached by SharePreferenceManager.
 * Changes go to the device through SettingsCtrl.updateSettings, and the screen redraws when the
 * preference manager's OnCallSetListener fires. Detection time plans are read and written through
 * SmartAlarmBusiness.querryDetectionTime, and its notyfySmartAlarm callback filters them by the
 * chosen weekday into the adapter. After a write, the isWriteTime flag makes that callback query
 * again. Both listeners registered in onCreate are removed in onDestroy.
 */
package com.aliyun.iot.ilop.herospeed.media.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.media.setting.alarm.SmartAlarmAdapter;
import com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm.SmartAlarmBusiness;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.SmartAlarmCallbackResult;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.AlarmAreaActivity;
import com.aliyun.iot.ilop.herospeed.pop.AlarmWeekSelectPopup;
import com.aliyun.iot.ilop.herospeed.pop.BottomSelectPopup;
import com.aliyun.iot.ilop.herospeed.pop.DeviceSettingPop;
import com.aliyun.iot.ilop.herospeed.pop.DoubleDatePickerPopup;
import com.aliyun.iot.ilop.herospeed.utils.DateToWeekUtil;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.SwitchButton;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iotx.linkvisual.devmodel.bean.TimePlansInfo;
import com.aliyun.iotx.linkvisual.mqtt.ChannelManager;
import com.rdsmart.bitpark.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MotionDetectionNewActivity extends BaseActivity implements View.OnClickListener, SmartAlarmBusiness.SmartAlarmInterface {

    private static final String TAG = "MotionDetectionActivity";

    private TitleView alarmTitle;
    private SwitchButton alarmswitch;
    private HomeBean.DeviceBean deviceInfoBean;

    /**
     * Weekday labels from R.array.week_array; weekDay indexes this list and is also the value
     * matched against TimePlansInfo.getWeek(), so both must use the same numbering.
     */
    private List<String> weeks = new ArrayList<>();
    private int weekDay;
    private TextView alarmWeek, alarmfraqu, alarmSensi;
    private AlarmWeekSelectPopup weekSelectPopup;
    private DoubleDatePickerPopup timePop;
    private RelativeLayout alarmWeekSelect;
    private RecyclerView mAlarmTimeSelectRecy;
    private SmartAlarmAdapter mAlarmAdapter;
    /**
     * Plans of the current weekday only, handed to the adapter by setData; adapter positions are
     * indices into this list, which is how onItemClick and setAlarmTime find the edited plan.
     */
    private List<TimePlansInfo> weekInfos;
    /**
     * Full plan list from the last query result; null until the first query callback arrives.
     */
    private List<TimePlansInfo> mTimePlansInfos;
    private SmartAlarmBusiness mSmartAlarmBusiness;
    private SmartAlarmCallbackResult mSmartAlarmCallbackResult;

    /**
     * 86340 seconds is 23:59 (23*3600 + 59*60); MAX_END_TIME, 86400 seconds, is 24:00.
     */
    private static final int END_TIME = 86340;
    private static final int MAX_END_TIME = 86400;
    /**
     * Adapter position of the plan being edited, set in showTimePickerPop and read in
     * setAlarmTime.
     */
    private int schedulId;
    private DeviceSettingPop sourcePop;

    private RelativeLayout alarmAreaRel, alarmfrequRel;

    private String[] alarmfraquStr, alarmSensiStr;
    /**
     * Eighteen area cells filled from the "AlarmArea" array callback and passed to
     * AlarmAreaActivity.
     */
    private int[] areams = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private BottomSelectPopup mAlarmfrequRelPopup;
    private BottomSelectPopup mSensitivePopup;
    /**
     * Plans sent with querryDetectionTime: one edited plan for a write, and empty for a query.
     */
    private List<TimePlansInfo> newTimes = new ArrayList<>();
    /**
     * True only between sending a time write and receiving its result, so an operate-type-0
     * callback then starts a fresh query.
     */
    private boolean isWriteTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The string arrays are loaded before initView because initView replaces alarmfraquStr for
        // GATEWAY devices, and initData indexes the array afterwards.
        setContentView(R.layout.activity_alarm_setting);
        alarmSensiStr = getResources().getStringArray(R.array.MotionDetectSensitivity);
        alarmfraquStr = getResources().getStringArray(R.array.AlarmFrequencyLevel);
        // The "device" extra is required: initView and initData dereference deviceInfoBean at
        // once.
        deviceInfoBean = (HomeBean.DeviceBean) getIntent().getSerializableExtra("device");
        // initView must run first: it creates the views and mAlarmAdapter, which initData and
        // initAlarm use.
        initView();
        initListener();
        initData();
        initAlarm();
        initPop();
        // Cached value changes arrive here and redraw the screen through refreshUI; this also ends
        // the progress dialog opened by updateSettings.
        SharePreferenceManager.getInstance().registerOnCallSetListener(mOnCallListener);
        //  从服务器获取一次数据
        SettingsCtrl.getInstance().getProperties(deviceInfoBean.iotId);
        // Property push messages from the channel trigger a new getProperties call.
        ChannelManager.getInstance().registerListener(iMobileMsgListener);
        // The area row stays hidden until an "AlarmArea" array arrives in onCallSetArrayValue.
        alarmAreaRel.setVisibility(View.GONE);
    }

    private void initPop() {
        if (sourcePop == null) {
            sourcePop = (DeviceSettingPop) new DeviceSettingPop(this).createPopup();
        }
    }

    private void initData() {
        alarmswitch.setChecked(SharePreferenceManager.getInstance().getAlarmSwitch());
        // Device names containing "_" hide both the frequency row and the area row.
        if (deviceInfoBean.deviceName.contains("_")) {
            alarmfrequRel.setVisibility(View.GONE);
            alarmAreaRel.setVisibility(View.GONE);
        } else {
            if ("GATEWAY".equals(deviceInfoBean.nodeType)) {
                // GATEWAY devices read the NVR level, and alarmfraquStr already holds the NVR
                // labels from initView; the cached level must be a valid index into that array.
                String s = alarmfraquStr[SharePreferenceManager.getInstance().getNVRAlarmFrequencyLevel()];
                alarmfraqu.setText(s);
                alarmAreaRel.setVisibility(View.GONE);
            } else {
                String s = alarmfraquStr[SharePreferenceManager.getInstance().getAlarmFrequencyLevel()];
                alarmfraqu.setText(s);
            }

        }
        // Only sensitivities above 5 are clamped, so 7 displays alarmSensiStr[5] and 3 displays
        // alarmSensiStr[3].
        String s = SharePreferenceManager.getInstance().getMotionDetectSensitivity() > 5 ? alarmSensiStr[5] : alarmSensiStr[SharePreferenceManager.getInstance().getMotionDetectSensitivity()];
        alarmSensi.setText(s);
    }

    private void initAlarm() {
        if (mSmartAlarmBusiness == null) {
            mSmartAlarmBusiness = new SmartAlarmBusiness(this);
        }
        // Dismissed in notyfySmartAlarm when the query result comes back.
        showProgressDialog();
        // Opening query with an empty newTimes list; the result fills mTimePlansInfos through
        // notyfySmartAlarm.
        mSmartAlarmBusiness.querryDetectionTime(deviceInfoBean.iotId, 0, 1, newTimes); //  0 移动侦测

        weekInfos = new ArrayList<>();
        weeks.addAll(Arrays.asList(getResources().getStringArray(R.array.week_array)));
        // The current weekday index selects both the label shown here and the plans shown once the
        // query returns.
        weekDay = DateToWeekUtil.DataToWeek();
        alarmWeek.setText(weeks.get(weekDay));
        alarmWeekSelect.setOnClickListener(this);
        mAlarmTimeSelectRecy.setNestedScrollingEnabled(false); //  禁用嵌套滚动
        mAlarmTimeSelectRecy.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // mAlarmAdapter was created in initView, so initView has to run before this method.
        mAlarmTimeSelectRecy.setAdapter(mAlarmAdapter);
    }

    private void initListener() {
        alarmswitch.setOnCheckedChangeListener(
                new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                        Map<String, Object> params = new HashMap<>();
                        // The switch state goes to the device as 1 or 0; the checked state is
                        // redrawn from the cache once the preference callback fires.
                        params.put("AlarmSwitch", isChecked ? 1 : 0);
                        SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId, params);
                        // Closed by refreshUI when the preference callback reports the change.
                        showProgressDialog();
                    }
                }
        );
    }


    private void refreshUI(String key) {
        // The key is ignored: every cached value is redrawn, then the dialog opened by any pending
        // request is closed.
        initData();
        dismissProgressDialog();
    }


    private void initView() {
        alarmTitle = (TitleView) findViewById(R.id.alarmTitle);
        alarmTitle.setRightImgVisibility(View.GONE);
        alarmTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        alarmTitle.setTitle(getResources().getString(R.string.move_event_setting));

        alarmWeek = findViewById(R.id.alarm_week_tv);
        alarmSensi = findViewById(R.id.alarmSensi);
        alarmfraqu = (TextView) findViewById(R.id.alarmfraqu);
        alarmswitch = (SwitchButton) findViewById(R.id.alarmswitch);
        alarmfrequRel = (RelativeLayout) findViewById(R.id.alarmfrequRel);
        alarmWeekSelect = findViewById(R.id.alarm_week_select);
        alarmAreaRel = (RelativeLayout) findViewById(R.id.alarmAreaRel);
        mAlarmTimeSelectRecy = findViewById(R.id.alarm_time_select_recy);

        alarmAreaRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MotionDetectionNewActivity.this, AlarmAreaActivity.class);
                // Passes the area cells as last received; the array stays all zeros if no
                // "AlarmArea" callback has arrived.
                intent.putExtra("alarmArea", areams);
                intent.putExtra("deviceBean", deviceInfoBean);
                startActivity(intent);
            }
        });

        // GATEWAY devices have no switch or sensitivity row and use the NVR frequency labels.
        if ("GATEWAY".equals(deviceInfoBean.nodeType)) {
            findViewById(R.id.switch_alarm_layout).setVisibility(View.GONE);
            findViewById(R.id.alarmSensitiRel).setVisibility(View.GONE);
            alarmfraquStr = getResources().getStringArray(R.array.NVRAlarmFrequencyLevel);
        }
        if (deviceInfoBean.isNVRChannel()) {
            alarmfrequRel.setVisibility(View.GONE);
        }
        mAlarmAdapter = new SmartAlarmAdapter(this);
        mAlarmAdapter.chooseTimeClickListener(new SmartAlarmAdapter.SelectTimeClickListener() {
            @Override
            public void onItemClick(int postion) {
                // Plan times are seconds-of-day strings; a value of 86400 (24:00) is reduced to
                // 86399 so the formatter gets a time inside the day.
                long startTimeBefore = Long.parseLong(weekInfos.get(postion).getStartTime());
                long endTimeBefore = Long.parseLong(weekInfos.get(postion).getEndTime());
                if (endTimeBefore == 86400) {
                    endTimeBefore -= 1;
                }
                if (startTimeBefore == 86400) {
                    startTimeBefore -= 1;
                }
                String startTime = DateToWeekUtil.generateTime(startTimeBefore);
                String endTime = DateToWeekUtil.generateTime(endTimeBefore);
                // The popup's sure button is handled by onClick, which calls setAlarmTime for this
                // position.
                showTimePickerPop(startTime, endTime, postion);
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

    private void showSensitivePopup() {
        if (mSensitivePopup == null) {
            mSensitivePopup = (BottomSelectPopup) new BottomSelectPopup(MotionDetectionNewActivity.this).createPopup();
        }
        // The popup is reused, but its content and selection are reset on each show from the
        // current cached value.
        mSensitivePopup.settingContent(Arrays.asList(alarmSensiStr));
        mSensitivePopup.setShowChoose(false);
        int sensitivity = SharePreferenceManager.getInstance().getMotionDetectSensitivity();
        mSensitivePopup.setChoosePosition(sensitivity);
        mSensitivePopup.setOkClickListener(new BottomSelectPopup.OnItemClickListener() {
            @Override
            public void itemClick(int pos) {
                int value = mSensitivePopup.getChooseResult();
                // -1 means nothing was picked, so the popup closes without a request.
                if (value == -1) {
                    mSensitivePopup.dismiss();
                    return;
                }
                int before = SharePreferenceManager.getInstance().getMotionDetectSensitivity();
                // An unchanged value closes the popup without a request.
                if (value == before) {
                    mSensitivePopup.dismiss();
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("MotionDetectSensitivity", value);
                // The displayed value changes only when the device confirms and the preference
                // callback redraws the screen.
                SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId, params);
                showProgressDialog();
                mSensitivePopup.dismiss();
            }
        });
        mSensitivePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void showAlarmfrequRelPopup() {
        if (mAlarmfrequRelPopup == null) {
            mAlarmfrequRelPopup = (BottomSelectPopup) new BottomSelectPopup(MotionDetectionNewActivity.this).createPopup();
        }
        mAlarmfrequRelPopup.settingContent(Arrays.asList(alarmfraquStr));
        mAlarmfrequRelPopup.setShowChoose(false);
        // The preselected level comes from the NVR level for GATEWAY devices and from the regular
        // level otherwise.
        if ("GATEWAY".equals(deviceInfoBean.nodeType)) {
            mAlarmfrequRelPopup.setChoosePosition(SharePreferenceManager.getInstance().getNVRAlarmFrequencyLevel());
        } else {
            mAlarmfrequRelPopup.setChoosePosition(SharePreferenceManager.getInstance().getAlarmFrequencyLevel());
        }

        mAlarmfrequRelPopup.setOkClickListener(new BottomSelectPopup.OnItemClickListener() {
            @Override
            public void itemClick(int pos) {
                int value = mAlarmfrequRelPopup.getChooseResult();
                if (value == -1) {
                    mAlarmfrequRelPopup.dismiss();
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                int before;
                // GATEWAY devices send AlarmPushInterval and other devices send
                // AlarmFrequencyLevel; the map is filled before the comparison but sent only when
                // the value changed.
                if ("GATEWAY".equals(deviceInfoBean.nodeType)) {
                    before = SharePreferenceManager.getInstance().getNVRAlarmFrequencyLevel();
                    params.put("AlarmPushInterval", value);
                    if (value == before) {
                        mAlarmfrequRelPopup.dismiss();
                        return;
                    }
                } else {
                    before = SharePreferenceManager.getInstance().getAlarmFrequencyLevel();
                    params.put("AlarmFrequencyLevel", value);
                    if (value == before) {
                        mAlarmfrequRelPopup.dismiss();
                        return;
                    }
                }
                // The dialog opened next is closed by the preference callback through refreshUI.
                SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId, params);
                showProgressDialog();
                mAlarmfrequRelPopup.dismiss();
            }
        });
        mAlarmfrequRelPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void getWeekInfos(int week) {
        // weekInfos is cleared in place because the adapter holds the same list instance.
        weekInfos.clear();
        // A null mTimePlansInfos leaves an empty list, so the adapter shows no rows.
        for (TimePlansInfo weekInfo : mTimePlansInfos != null ? mTimePlansInfos : new ArrayList<TimePlansInfo>()) {
            Log.e(TAG, "getWeekInfos: week ==" + week);
            if (weekInfo.getWeek() == week) {
                weekInfos.add(weekInfo);
            }
        }
        Log.e(TAG, "getWeekInfos: 2  " + weekInfos.size());
        mAlarmAdapter.setData(weekInfos);
    }

    private void showWeekSelectPop(final List<String> strings) {
        // A new popup is built on each open, using the same labels as the weekday row.
        weekSelectPopup = (AlarmWeekSelectPopup) new AlarmWeekSelectPopup(this, strings).createPopup();
        weekSelectPopup.setTitleText(getString(R.string.week));
        weekSelectPopup.showAtAnchorView(findViewById(R.id.alarm_setting_ly), 0, 0);
        weekSelectPopup.setAlarmWeekClickListener(new AlarmWeekSelectPopup.AlarmWeekItemClickListener() {
            @Override
            public void onItemClick(int week) {
                weekSelectPopup.dismiss();
                // The chosen index becomes the weekday for later time writes and for filtering
                // plans.
                weekDay = week;
                alarmWeek.setText(strings.get(week));
                getWeekInfos(weekDay);
            }
        });
    }

    private void showTimePickerPop(String startTime, String endTime, int postion) {
        schedulId = postion;
        // The picker is built from formatted start and end strings of the chosen plan.
        timePop = (DoubleDatePickerPopup) new DoubleDatePickerPopup(MotionDetectionNewActivity.this, startTime, endTime).createPopup();
        timePop.sureTextOnClickListener(this);
        timePop.showAtAnchorView(findViewById(R.id.alarm_setting_ly), 0, 0);
    }

    public void setAlarmTime() {
        // Closed first, so the picker also goes away when validation below fails.
        timePop.dismiss();
        // Times are compared as HHmm integers: start 08:30 and end 07:00 give 830 >= 700 and are
        // rejected. A start of 00:00 is never rejected, and equal times are rejected unless the
        // start is 00:00.
        if (Integer.valueOf(timePop.getStartTimeText().replace(":", "")) >= Integer.valueOf(timePop.getEndTimeText().replace(":", ""))
                && !timePop.getStartTimeText().replace(":", "").equals("0000")) {
            Toast.makeText(this, getString(R.string.time_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // The times are formatted in the device's default zone and parsed back in GMT, so getTime
        // equals milliseconds since midnight; "08:30" gives 30600000 ms, which is 30600 seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String startTime = dateFormat.format(timePop.getStartTimeMill());
        String endTime = dateFormat.format(timePop.getEndTimeMill());
        try {

            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

            Date a = dateFormat.parse(startTime);
            Date b = dateFormat.parse(endTime);
            String presetStartTime = String.valueOf(a.getTime() / 1000); //  转换为秒并保存为字符串
            //  23:59 作为结束时间时按 24:00 保存
            long endTimeMill = b.getTime() / 1000 == END_TIME ? MAX_END_TIME * 1000L : b.getTime();

            String presetEndTime = String.valueOf(endTimeMill / 1000); //  转换为秒并保存为字符串
            Log.d(TAG, "setAlarmTime --- 1 --- " + " --- " + weekInfos.get(schedulId).getStartTime() + " --- " + startTime + " --- " + endTime + " --- " + presetStartTime + " --- " + presetEndTime + " --- " + weekDay);
            // The edited plan's timeNum is carried into the new plan, along with the current
            // weekDay.
            int timeNum = weekInfos.get(schedulId).getTimeNum();

            TimePlansInfo mTimePlansInfo = new TimePlansInfo(presetStartTime, presetEndTime, timeNum, weekDay);
            // newTimes holds only the single edited plan before the write is sent.
            if (newTimes.size() > 0){
                newTimes.clear();
                newTimes = new ArrayList<>();
            }
            newTimes.add(mTimePlansInfo);
            Log.d(TAG, "querryPresets: ArrayList == " + newTimes.toString());
            if (mSmartAlarmBusiness == null) {
                mSmartAlarmBusiness = new SmartAlarmBusiness(this);
            }
            showProgressDialog();
            // Set before the call, so the write result can be told apart from a query result.
            isWriteTime = true;  //  设置完成后在回调中重新查询
            mSmartAlarmBusiness.querryDetectionTime(deviceInfoBean.iotId, 0, 0, newTimes); //  0:移动侦测  0:设置
        } catch (Exception e) {
            Log.e(TAG, "setAlarmTime --- 2 --- " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_week_select:
                showWeekSelectPop(weeks);
                break;
            // R.id.sure comes from the time picker popup, which was given this activity as its
            // click listener.
            case R.id.sure:
                setAlarmTime();

                break;

            default:
                break;
        }
    }

    private ChannelManager.IMobileMsgListener iMobileMsgListener = new ChannelManager.IMobileMsgListener() {
        @Override
        public void onCommand(String channel, String msg) {
            LogUtils.d("imgandvoice ChannelManager.IMobileMsgListener" + "    topic:" + channel + "     msg:" + msg);
            // Only property messages trigger a refetch; the new values come back through the
            // preference listener.
            if (channel.equals("/thing/properties")) {
                SettingsCtrl.getInstance().getProperties(deviceInfoBean.iotId);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes both listeners added in onCreate, so a destroyed activity gets no callbacks.
        SharePreferenceManager.getInstance().unRegisterOnCallSetListener(mOnCallListener);
        ChannelManager.getInstance().unRegisterListener(iMobileMsgListener);
        super.onDestroy();
    }

    private SharePreferenceManager.OnCallSetListener mOnCallListener = new SharePreferenceManager.OnCallSetListener() {
        @Override
        public void onCallSet(final String key) {
            Log.d(TAG, "key is " + key);
            // Posted to the UI thread because refreshUI touches views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUI(key);
                }
            });

        }

        @Override
        public void onCallSetValue(String key, String value, String name) {

        }

        @Override
        public void onCallSetArrayValue(String key, String uuid, Object[] values) {
            if (values != null) {
                if (key.equals("AlarmArea")) {
                    Log.d(TAG, "values size is " + values.length);
                    // At most 18 values are copied; a shorter array leaves the remaining cells at
                    // their earlier values. Each element must be an Integer, or the cast throws.
                    for (int i = 0; i < values.length && i < 18; i++) {
                        areams[i] = ((Integer) values[i]).intValue();
                    }
                    MotionDetectionNewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The area row becomes visible only for devices that initData does not
                            // hide it for: a name without "_" and a node type other than GATEWAY.
                            if (!deviceInfoBean.deviceName.contains("_") && !"GATEWAY".equals(deviceInfoBean.nodeType)) {
                                alarmAreaRel.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }
            }
        }
    };

    //  回调
    @Override
    public void notyfySmartAlarm(final SmartAlarmCallbackResult result) {
        // Every result is handled on the UI thread, and the progress dialog is closed whatever the
        // result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (result != null) {
                    mSmartAlarmCallbackResult = result;
                    // Only query results for detection type 0 refresh the plans; an empty or null
                    // plan list leaves the list and weekday row as they were.
                    if (mSmartAlarmCallbackResult.getOperateType() == 1 && mSmartAlarmCallbackResult.getDetectionType() == 0) {

                        mTimePlansInfos = mSmartAlarmCallbackResult.getTimePlans();
                        Log.e("setAlarmTime", "setAlarmTime --- 0 ---" + String.valueOf(mTimePlansInfos));
                        if (mTimePlansInfos != null && mTimePlansInfos.size() > 0) {
                            getWeekInfos(weekDay);  //  更新界面
                            mAlarmTimeSelectRecy.setVisibility(View.VISIBLE);
                            alarmWeekSelect.setVisibility(View.VISIBLE);
                        }
                    } else if (mSmartAlarmCallbackResult.getOperateType() == 0 && isWriteTime) {
                        isWriteTime = false; //  重新设置标志值
                        showProgressDialog();
                        // newTimes is emptied so the follow-up query sends no plans.
                        if (newTimes != null && newTimes.size() > 0){
                            newTimes.clear();
                            newTimes = new ArrayList<>();
                        }
                        mSmartAlarmBusiness.querryDetectionTime(deviceInfoBean.iotId, 0, 1, newTimes); //  0:移动侦测 1:查询
                    }
                } else {
                    //  隐藏
                    mAlarmTimeSelectRecy.setVisibility(View.GONE);
                    // A null result hides the plan list and the weekday selector.
                    alarmWeekSelect.setVisibility(View.GONE);
                }

            }
        });
    }
}
