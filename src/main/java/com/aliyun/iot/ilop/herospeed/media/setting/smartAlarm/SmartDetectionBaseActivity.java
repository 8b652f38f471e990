/*
 * Abstract activity base for a device's smart-detection alarm settings screen, where subclasses
 * supply the detection type through getDetectionType. onCreate reads the device from the intent,
 * requests its properties, and registers a channel listener that requests them again on each
 * "/thing/properties" message. initAlarm requests the time plans with flag 1 and binds the list,
 * and getWeekInfos filters mTimePlansInfos by weekDay into weekInfos, which the adapter shows.
 * Editing a row opens a popup, and confirming puts a single TimePlansInfo into newTimes and sends
 * it with flag 0. Times are seconds after midnight, and 86400 marks the end of the day.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.media.setting.alarm.SmartAlarmAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.SmartAlarmCallbackResult;
import com.aliyun.iot.ilop.herospeed.pop.AlarmWeekSelectPopup;
import com.aliyun.iot.ilop.herospeed.pop.DoubleDatePickerPopup;
import com.aliyun.iot.ilop.herospeed.pop.TimeSelectPopup;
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
import java.util.List;
import java.util.TimeZone;

public abstract class SmartDetectionBaseActivity extends BaseActivity implements View.OnClickListener, SmartAlarmBusiness.SmartAlarmInterface {
    private static final String TAG = "RegionalActivity";
    private static final String IS_ENABLE = "isEnable";
    /**
     * Seconds in one day; a stored end time of 86400 means the end of the day.
     */
    private static final int MAX_END_TIME = 86400;
    /**
     * 86340 seconds, which is 23:59; a picked end time equal to this is stored as MAX_END_TIME.
     */
    private static final int END_TIME = 86400 - 60;

    public TitleView alarmTitle;
    public SwitchButton alarmswitch;
    public RelativeLayout mSwitchLayout;
    public TextView mSwitchTV;
    public RelativeLayout mAreaRel;

    public SmartAlarmBusiness mSmartAlarmBusiness;
    public HomeBean.DeviceBean deviceInfoBean;
    public DevicePropertiesBean mDevicePropertiesBean;

    public TextView mWeekTv;
    public RelativeLayout mWeekSelect;
    private AlarmWeekSelectPopup weekSelectPopup;
    /**
     * Weekday labels from R.array.week_array, indexed by weekDay.
     */
    private List<String> weeks = new ArrayList<>();


    public RecyclerView mAlarmTimeSelectRecy;
    public SmartAlarmAdapter mAlarmAdapter;
    private DoubleDatePickerPopup timePop;
    public int weekDay;
    /**
     * Plans for the shown weekday only; adapter positions and schedulId index into this list, so
     * it must match what the adapter was last given.
     */
    private List<TimePlansInfo> weekInfos;
    /**
     * Plans for every day; it is not assigned in this class, and getWeekInfos treats null as an
     * empty list.
     */
    public List<TimePlansInfo> mTimePlansInfos;
    /**
     * Payload passed to querryDetectionTime; each save replaces it with a list holding just the
     * edited plan.
     */
    private List<TimePlansInfo> newTimes = new ArrayList<>();

    /**
     * Index into weekInfos of the row being edited, stored when a popup opens and read when it is
     * confirmed.
     */
    public int schedulId;
    /**
     * Set to true just before each save request.
     */
    public boolean isWriteTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_detection);
        // The intent must carry "intent_device"; if it is absent, getSerializableExtra returns
        // null and initView throws a NullPointerException on nodeType.
        deviceInfoBean = (HomeBean.DeviceBean) getIntent().getSerializableExtra("intent_device");
        mDevicePropertiesBean = (DevicePropertiesBean) getIntent().getSerializableExtra("device_properties_bean");
        initView();
        SettingsCtrl.getInstance().getProperties(deviceInfoBean.iotId);
        // The same listener instance is unregistered in onDestroy, so it must stay this field.
        ChannelManager.getInstance().registerListener(iMobileMsgListener);
    }

    protected void initView() {
        alarmTitle = (TitleView) findViewById(R.id.alarmTitle);
        alarmTitle.setRightImgVisibility(View.GONE);
        alarmTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSwitchLayout = findViewById(R.id.switch_layout);
        mSwitchTV = findViewById(R.id.switch_tv);
        mWeekTv = (TextView) findViewById(R.id.week_tv);
        alarmswitch = (SwitchButton) findViewById(R.id.alarmswitch);
        mWeekSelect = (RelativeLayout) findViewById(R.id.week_select);
        mAreaRel = (RelativeLayout) findViewById(R.id.areaRel);
        mAlarmTimeSelectRecy = (RecyclerView) findViewById(R.id.alarm_time_select_recy);

        mSwitchLayout.setOnClickListener(this);
        mAreaRel.setOnClickListener(this);
        // Gateway devices hide the switch row.
        if ("GATEWAY".equals(deviceInfoBean.nodeType)) {
            mSwitchLayout.setVisibility(View.GONE);
        }
        mAlarmAdapter = new SmartAlarmAdapter(this);
        mAlarmAdapter.chooseTimeClickListener(new SmartAlarmAdapter.SelectTimeClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is used directly as an index into weekInfos, which holds string
                // second counts parsed here.
                long start = Long.parseLong(weekInfos.get(position).getStartTime());
                long end = Long.parseLong(weekInfos.get(position).getEndTime());
                // An end-of-day value is handed to the popup as the last second of the same day,
                // for example 86400 becomes 86399.
                if (start == MAX_END_TIME) {
                    start = MAX_END_TIME - 1;
                }

                if (end == MAX_END_TIME) {
                    end = MAX_END_TIME - 1;
                }

                initTimeSelectPopup(start, end, position, getDetectionType());
            }
        });
    }

    /**
     * Creates the business object lazily, shows progress and requests the plans with flag 1 and
     * the current newTimes, then selects today through DateToWeekUtil and binds the adapter.
     */
    public void initAlarm(int detectionType) {
        if (mSmartAlarmBusiness == null) {
            mSmartAlarmBusiness = new SmartAlarmBusiness(this);
        }
        showProgressDialog();
        mSmartAlarmBusiness.querryDetectionTime(deviceInfoBean.iotId, detectionType, 1, newTimes);
        weekInfos = new ArrayList<>();
        weeks.addAll(Arrays.asList(getResources().getStringArray(R.array.week_array)));
        weekDay = DateToWeekUtil.DataToWeek();
        // The DateToWeekUtil result is used as an index into weeks, so it must stay within
        // week_array.
        mWeekTv.setText(weeks.get(weekDay));
        mWeekSelect.setOnClickListener(this);
        mAlarmTimeSelectRecy.setNestedScrollingEnabled(false);
        mAlarmTimeSelectRecy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAlarmTimeSelectRecy.setAdapter(mAlarmAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only week_select is handled; clicks on switch_layout and areaRel reach the default
        // branch and do nothing here unless a subclass overrides this method.
        switch (v.getId()) {
            case R.id.week_select:
                showWeekSelectPop(weeks);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(EventResult eventResult) {
        // Only logs, then defers to BaseActivity.
        LogUtils.d("DeviceSettingEventResult11 == " + eventResult);
        super.onEventMainThread(eventResult);
    }

    /**
     * Keeps only the plans whose week matches the selected day and hands them to the adapter;
     * before mTimePlansInfos is set there are none. weekInfos is cleared first so a day change
     * never mixes in entries from another day.
     */
    public void getWeekInfos(int week) {
        weekInfos.clear();
        for (TimePlansInfo info : mTimePlansInfos != null ? mTimePlansInfos : new ArrayList<TimePlansInfo>()) {
            Log.d(TAG, "getWeekInfos: " + "week ==" + week);
            if (info.getWeek() == week) {
                weekInfos.add(info);
            }
        }
        Log.d(TAG, "getWeekInfos: " + 2 + "  " + weekInfos.size());
        mAlarmAdapter.setData(weekInfos);
    }

    public void showWeekSelectPop(List<String> weeks) {
        // A new popup is built on every tap, and its item listener is attached after it is shown.
        weekSelectPopup = (AlarmWeekSelectPopup) new AlarmWeekSelectPopup(this, weeks).createPopup();
        weekSelectPopup.setTitleText(getString(R.string.week));
        weekSelectPopup.showAtAnchorView(findViewById(R.id.alarm_setting_ly), 0, 0);
        weekSelectPopup.setAlarmWeekClickListener(new AlarmWeekSelectPopup.AlarmWeekItemClickListener() {
            @Override
            public void onItemClick(int weekId) {
                weekSelectPopup.dismiss();
                // The picked id serves both as the label index and as the week value that
                // getWeekInfos matches against.
                weekDay = weekId;
                mWeekTv.setText(weeks.get(weekId));
                getWeekInfos(weekDay);
            }
        });
    }

    /**
     * Opens a start/end picker with this activity as its confirm listener; nothing is saved until
     * setAlarmTime runs.
     */
    public void showTimePickerPop(String starTime, String endTime, int schedulId) {
        this.schedulId = schedulId;
        timePop = (DoubleDatePickerPopup) new DoubleDatePickerPopup(this, starTime, endTime)
                .createPopup();
        timePop.sureTextOnClickListener(this);
        timePop.showAtAnchorView(findViewById(R.id.alarm_setting_ly), 0, 0);
    }

    public void setAlarmTime(int detectionType) {
        timePop.dismiss();
        // Compares the HH:mm texts as integers, so "08:30" against "17:00" becomes 830 < 1700 and
        // passes; a start of "00:00" passes whatever the end is, and any other case shows the time
        // error.
        if (Integer.valueOf(timePop.getStartTimeText().replace(":", "")) < Integer.valueOf(timePop.getEndTimeText().replace(":", ""))
                || timePop.getStartTimeText().replace(":", "").equals("0000")) {

            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            String startTime = simpleDateFormat.format(Long.valueOf(timePop.getStartTimeMill()));
            String endTime = simpleDateFormat.format(Long.valueOf(timePop.getEndTimeMill()));
            try {
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                Date mStartTime = simpleDateFormat.parse(startTime);
                Date mEndTime = simpleDateFormat.parse(endTime);
                String startTimes = String.valueOf((mStartTime.getTime()) / 1000);
                // 23:59 is stored as the end of the day (one minute later)
                long time = mEndTime.getTime();
                // An end of 23:59 (86340 seconds) is pushed forward one minute to 86400.
                if (mEndTime.getTime() / 1000 == MAX_END_TIME-60) {
                    time += 60 * 1000;
                }
                String endTimes = String.valueOf((time) / 1000);
                Log.d(TAG, "setAlarmTime --- 1 --- " + " --- " + weekInfos.get(schedulId).getStartTime() + " --- " + startTime + " --- " + endTime
                        + " --- " + startTimes + " --- " + endTimes + " --- " + weekDay);
                // The timeNum of the edited row is carried over; only the times and weekDay come
                // from the popup.
                int timeNum = weekInfos.get(schedulId).getTimeNum();
                TimePlansInfo timePlansInfo = new TimePlansInfo(startTimes, endTimes, timeNum, weekDay);
                // The old list object is emptied before it is replaced, so newTimes ends up
                // holding exactly one entry.
                if (newTimes.size() > 0) {
                    newTimes.clear();
                    newTimes = new ArrayList<>();
                }
                newTimes.add(timePlansInfo);
                Log.d(TAG, "querryPresets: ArrayList == " + newTimes.toString());
                if (mSmartAlarmBusiness == null) {
                    mSmartAlarmBusiness = new SmartAlarmBusiness(this);
                }
               showProgressDialog();
                isWriteTime = true;
                // Flag 0 here, against flag 1 in initAlarm, with newTimes holding the edited plan.
                mSmartAlarmBusiness.querryDetectionTime(deviceInfoBean.iotId, detectionType, 0, newTimes);
            } catch (Exception ex) {
                // Parse errors and an out-of-range schedulId land here, and then no request is
                // sent and no progress dialog is shown.
                Log.e(TAG, "setAlarmTime --- 2 --- " + ex.getMessage());
            }
        } else {
            Toast.makeText(this, getString(R.string.time_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void notyfySmartAlarm(SmartAlarmCallbackResult smartAlarmCallbackResult) {

    }

    private ChannelManager.IMobileMsgListener iMobileMsgListener = new ChannelManager.IMobileMsgListener() {
        @Override
        public void onCommand(String topic, String message) {
            LogUtils.d("imgandvoice ChannelManager.IMobileMsgListener    topic:" + topic + "     msg:" + message);
            // Only this exact topic triggers a property refresh; other topics are only logged.
            if (topic.equals("/thing/properties")) {
                SettingsCtrl.getInstance().getProperties(deviceInfoBean.iotId);
            }
        }
    };

    @Override
    protected void onDestroy() {
        ChannelManager.getInstance().unRegisterListener(iMobileMsgListener);
        super.onDestroy();
    }

    private TimeSelectPopup mTimeSelectPopup;


    /**
     * Start and end are seconds after midnight, and schedulId is the weekInfos index of the row
     * being edited.
     */
    protected void initTimeSelectPopup(long start, long end, int schedulId, int detectionType) {
        this.schedulId = schedulId;
        mTimeSelectPopup = (TimeSelectPopup) new TimeSelectPopup(this, start, end).createPopup();
        mTimeSelectPopup.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTime = mTimeSelectPopup.getStartTime();
                long endTime = mTimeSelectPopup.getEndTime();
                Log.e(TAG, "initTimeSelectPopup: 开始时间：" + startTime + "  结束时间：" + endTime);
                // Only a start later than the end is rejected; equal start and end are saved.
                if (startTime > endTime) {
                    mTimeSelectPopup.dismiss();
                    showToast(SmartDetectionBaseActivity.this, R.string.time_error);
                    return;
                }
                // An end of 23:59 from the popup is saved as 86400, mirroring the clamp applied
                // when the popup opens.
                if (endTime == END_TIME) {
                    endTime = MAX_END_TIME;
                }
                String startTimeStr = String.valueOf(startTime);
                String endTimeStr = String.valueOf(endTime);
                Log.e(TAG, "initTimeSelectPopup --- 1 --- " + " --- " + weekInfos.get(SmartDetectionBaseActivity.this.schedulId).getStartTime() + " --- " + startTimeStr + " --- " + endTimeStr
                        + " --- " + startTime + " --- " + endTime + " --- " + weekDay);
                int timeNum = weekInfos.get(SmartDetectionBaseActivity.this.schedulId).getTimeNum();
                TimePlansInfo timePlansInfo = new TimePlansInfo(startTimeStr, endTimeStr, timeNum, weekDay);
                if (newTimes.size() > 0) {
                    newTimes.clear();
                    newTimes = new ArrayList<>();
                }
                newTimes.add(timePlansInfo);
                Log.d(TAG, "querryPresets: ArrayList == " + newTimes.toString());
                if (mSmartAlarmBusiness == null) {
                    mSmartAlarmBusiness = new SmartAlarmBusiness(SmartDetectionBaseActivity.this);
                }
                isWriteTime = true;
                // The request is sent before the popup is dismissed and the progress dialog is
                // shown.
                mSmartAlarmBusiness.querryDetectionTime(deviceInfoBean.iotId, detectionType, 0, newTimes);
                mTimeSelectPopup.dismiss();
                showProgressDialog();
            }
        });
        mTimeSelectPopup.showAtAnchorView(getWindow().getDecorView(), 0, 0);
    }

    /**
     * Detection type that subclasses supply; it is passed to initTimeSelectPopup when a row is
     * tapped.
     */
    protected abstract int getDetectionType();

}
