/*
 * Lets the user edit one smart-detection alarm of a camera over its muted live video. For each of
 * four warning areas it shows either a four-corner region (AreaView) or, for alarm type 3, a
 * two-point line with a crossing direction (DirectionAreaView), along with that area's threshold,
 * sensitivity, proportion or direction. Device properties arrive first from the intent and then
 * from SettingsCtrl through onEventMainThread's "AllProperty" result, and initDataType splits each
 * semicolon-joined setting into one string per area. Edits write back into those arrays and into
 * the parsed SmartAlarmAreaBean, and each one rebuilds an entry of smartAlarmParams. Saving passes
 * that map with the current type's bean through SmartAlarmBusiness to SettingsCtrl.updateSettings,
 * while an MQTT "/thing/properties" message triggers a fresh property fetch.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.media.player.view.PlayerView;
import com.aliyun.iot.ilop.herospeed.media.setting.alarm.SmartAlarmAreaBean;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.SmartAlarmCallbackResult;
import com.aliyun.iot.ilop.herospeed.pop.BottomSelectPopup;
import com.aliyun.iot.ilop.herospeed.pop.NumberSelectPopup;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.AreaView;
import com.aliyun.iot.ilop.herospeed.view.DirectionAreaView;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.beans.PlayerStoppedDrawingMode;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;
import com.aliyun.iotx.linkvisual.media.video.player.LivePlayer;
import com.aliyun.iotx.linkvisual.mqtt.ChannelManager;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置智能侦测画区域界面
 */
public class SmartAlarmAreaActivity extends BaseActivity implements View.OnClickListener, SmartAlarmBusiness.SmartAlarmInterface {

  private static final String TAG = "SmartAlarmAreaActivity";
  private TextView mSaveTx;
  private PlayerView playerView;
  /**
   * Created in initPlayer, stopped in onStop, prepared again in onRestart and released in
   * onDestroy; playLive needs it to exist.
   */
  private LivePlayer players;
  private LinearLayout mWarningArea;
  private TextView mWarningAreaTV;
  private ImageView mWarningAreaImg;
  private DirectionAreaView mDirectionAreaView;
  private RelativeLayout mDirectionLayout;
  private TextView mDirectionTV;
  private LinearLayout mWarningEdit;
  private LinearLayout mWarningClear;
  private AreaView mAreaView;
  private RelativeLayout mTimeThresholdLayout;
  private TextView mTimeThresholdTV;
  private RelativeLayout mSensitiveRel;
  private TextView mSensitiveTV;
  private RelativeLayout mProportionLayout;
  private TextView mProportionTV;
  /**
   * Copied from deviceInfoBean in initData; left empty if no device extra was passed.
   */
  private String iotId = "";
  //告警区域
  private List<String> mWaringString = new ArrayList<>();
  //告警方向
  private List<String> mDirectionString = new ArrayList<>();
  //阈值
  private String[] timeThresholdInt;
  //灵敏度
  private String[] sensitivityInt;
  //方向
  private String[] directionInt;
  //占比
  private String[] proportionInt;
  /**
   * Pending changes sent on save, keyed "areaSetting", "direction", "proportion", "timeThreshold"
   * and "sensitivity". Each value holds the string for all areas at once, so a later put for a key
   * replaces the earlier one.
   */
  private Map<String, Object> smartAlarmParams = new HashMap<>();
  //当前告警区域
  private int mCurrentWaring = 0;
  //当前告警方向
  private int mCurrentDirection = 0;
  //当前阈值
  private int currentThreshold = 0;
  //当前灵敏度
  private int currentSensitivity = 0;
  //当前占比
  private int currentProportion = 0;
  //当前选择的告警类型
  private int currentAlarmType;
  /**
   * Popups are created on first use and then reused, but their OK listeners are set again on every
   * show.
   */
  private BottomSelectPopup mWarningPopup;
  private BottomSelectPopup mDirectionPopup;
  private BottomSelectPopup mSensitivePopup;
  private NumberSelectPopup mTimeSelectPopup;
  private NumberSelectPopup mProportionPopup;
  /**
   * Device from the intent extra "intent_device"; its iotId selects the live stream, the property
   * fetches and the updates.
   */
  private HomeBean.DeviceBean deviceInfoBean;
  private int deviceStatus;
  /**
   * Labels from R.array.MotionDetectSensitivity; an index into it is a device sensitivity value
   * divided by 20.
   */
  private String[] alarmSensiStr;
  /**
   * Replaced by each non-null "AllProperty" result; initDataType reads the current type's
   * detection bean from it.
   */
  private DevicePropertiesBean mDevicePropertiesBean;
  private DevicePropertiesBean.IntrusionDetectionBean.ValueBean mIntrusionDetectionBean;
  private DevicePropertiesBean.GatheringDetectionBean.ValueBean mGatheringDetectionBean;
  private DevicePropertiesBean.CrossDetectionBean.ValueBean mCrossDetectionBean;
  private DevicePropertiesBean.WanderingDetectionBean.ValueBean mWanderingDetectionBean;
  /**
   * Parsed areaSetting of the current alarm type. Its areas list is indexed by mCurrentWaring, and
   * its points are changed in place by save, clear and area switches before the whole bean is
   * serialized back.
   */
  private SmartAlarmAreaBean mSmartAlarmAreaBean;
  /**
   * The entry of mSmartAlarmAreaBean.areas for the current area, passed to initAreaPoint or
   * initDirectionAreaPoint.
   */
  private SmartAlarmAreaBean.AreaBean mAreaBean;
  private SmartAlarmBusiness mSmartAlarmBusiness;
  private TitleView mAlarmAreaTitle;
  /**
   * Drawing bean handed to mAreaView; it is created in the layout listener, so initAreaPoint
   * cannot run before the first layout.
   */
  private AreaView.AreaBean areaBean;
  private AreaView.AreaPoint[] areaPoints;
  /**
   * Scale between the device's integer coordinates and the view's fractions: a stored 2500 is
   * drawn at 0.25, and a drawn 0.75 is stored as 7500.
   */
  private static final int MULTIPLE = 10000;
  private DirectionAreaView.AreaPoint[] mDirectionAreaPoints;
  private DirectionAreaView.AreaBean mDirectionAreaBean;
  /**
   * Set by initAreaPoint and initDirectionAreaPoint when an area has too few points or all points
   * are at (0,0), which they read as no region set.
   */
  private boolean isPointZero;
  private StringBuffer direction;
  private StringBuffer proportion;
  private StringBuffer sensitivity;
  private StringBuffer threshold;
  /**
   * True while an overlay is shown for editing. warning_edit returns early while it is set, and it
   * decides whether an empty area gets default points or stays hidden.
   */
  private boolean isDrawPointing;
  /**
   * True after warning_clear zeroed the current area. It keeps save from copying the hidden
   * overlay's points back over the zeros and makes the init methods hide the overlay for a stored
   * area.
   */
  private boolean isClearPoint = false;
  private TipPop mTipPop;
  //告警区域个数
  private static final int WARING_AREA_NUMBER = 4;

  /**
   * initView must run first because it reads the intent extras everything else uses; initPlayer
   * must come before playLive, which uses players. initData draws the intent's properties right
   * away, and getProperties requests fresh ones that come back in onEventMainThread.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_smart_alarm_area);
    initView();
    initPlayer();
    initData();
    playLive(deviceInfoBean);
    SettingsCtrl.getInstance().getProperties(deviceInfoBean.iotId);
    ChannelManager.getInstance().registerListener(iMobileMsgListener);
  }

  /**
   * Reads the device, its properties bean and the alarm type, which defaults to 1. The overlay
   * views only register layout listeners here, so drawing waits until they have a size.
   */
  private void initView() {
    deviceInfoBean = (HomeBean.DeviceBean) getIntent().getSerializableExtra("intent_device");
    mDevicePropertiesBean = (DevicePropertiesBean) getIntent().getSerializableExtra("device_properties_bean");
    currentAlarmType = getIntent().getIntExtra("device_alarm_type", 1);
    alarmSensiStr = getResources().getStringArray(R.array.MotionDetectSensitivity);
    mSmartAlarmBusiness = new SmartAlarmBusiness(this);
    mAlarmAreaTitle = findViewById(R.id.alarm_area_title);
    mSaveTx = findViewById(R.id.save_tx);
    playerView = findViewById(R.id.hs_player_playerRel);
    mWarningArea = findViewById(R.id.warning_area);
    mWarningAreaTV = findViewById(R.id.warning_area_tv);
    mWarningAreaImg = findViewById(R.id.warning_area_img);
    mDirectionAreaView = findViewById(R.id.dot_view);
    mDirectionLayout = findViewById(R.id.direction_layout);
    mDirectionTV = findViewById(R.id.direction_tv);
    mWarningEdit = findViewById(R.id.warning_edit);
    mWarningClear = findViewById(R.id.warning_clear);
    mAreaView = findViewById(R.id.area_view);
    mTimeThresholdLayout = findViewById(R.id.time_threshold_layout);
    mSensitiveRel = findViewById(R.id.sensitive_Rel);
    mTimeThresholdTV = findViewById(R.id.time_threshold_tv);
    mSensitiveTV = findViewById(R.id.sensitive_tv);
    mProportionLayout = findViewById(R.id.proportion_layout);
    mProportionTV = findViewById(R.id.proportion_tv);
    // Type 3 edits a line with a direction, and every other type edits a four-corner region.
    if (currentAlarmType != 3) {
      initAreaView();
    } else {
      initDirectionAreaView();
    }


    mAlarmAreaTitle.setTitle(deviceInfoBean.deviceName);
    mAlarmAreaTitle.setRightImgVisibility(View.GONE);
    mAlarmAreaTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    mSaveTx.setOnClickListener(this);
    mWarningArea.setOnClickListener(this);
    mDirectionLayout.setOnClickListener(this);
    mWarningEdit.setOnClickListener(this);
    mWarningClear.setOnClickListener(this::onClick);
    mTimeThresholdLayout.setOnClickListener(this);
    mSensitiveRel.setOnClickListener(this);
    mProportionLayout.setOnClickListener(this);

    // Type 2 shows proportion in place of sensitivity and threshold. Type 3 shows direction and
    // hides threshold but keeps sensitivity.
    if (currentAlarmType == 2) {
      mProportionLayout.setVisibility(View.VISIBLE);
      mSensitiveRel.setVisibility(View.GONE);
      mTimeThresholdLayout.setVisibility(View.GONE);
    } else if (currentAlarmType == 3) {
      mDirectionLayout.setVisibility(View.VISIBLE);
      mTimeThresholdLayout.setVisibility(View.GONE);

    }


  }

  /**
   * With true, only the current area's values are picked from arrays already split. With false,
   * everything is parsed again from mDevicePropertiesBean.
   */
  private void refreshUI(boolean isFirst) {
    initDataType(isFirst);
  }

  /**
   * Stops the stream while the screen is hidden; the player keeps its last frame.
   */
  @Override
  protected void onStop() {
    super.onStop();
    Log.e(TAG, "onStop: ");
    if (players != null) {
      players.stop();
    }
  }

  /**
   * Prepares the stream again after onStop stopped it.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    if (players != null) {
      playLive(deviceInfoBean);
    }
  }

  /**
   * Builds four area labels by appending 1 to 4 to R.string.warning_area and shows the current
   * one. It then fills the three direction labels, whose positions 0, 1 and 2 match the device's
   * direction values, and parses the intent's properties.
   */
  private void initData() {
    if (deviceInfoBean != null) {
      iotId = deviceInfoBean.iotId;
      deviceStatus = deviceInfoBean.status;
    }
    // Clearing first keeps a second call from growing the list past four labels.
    if (mWaringString != null && mWaringString.size() > 0) {
      mWaringString.clear();
    }
    for (int i = 0; i < WARING_AREA_NUMBER; i++) {
      mWaringString.add(getString(R.string.warning_area) + (i + 1));
    }
    if(mWaringString != null){
    	if(mWaringString.size() > mCurrentWaring){
    		mWarningAreaTV.setText(mWaringString.get(mCurrentWaring));
    	}
    }
    
    mDirectionString.clear();
    mDirectionString.add("A<->B");
    mDirectionString.add("A->B");
    mDirectionString.add("B->A");
    initDataType(false);

  }

  /**
   * For the current type, isFirst false parses areaSetting and splits each semicolon-joined
   * setting into one string per area. It also puts each setting into smartAlarmParams through the
   * update helpers, so unchanged values are sent with the save too. Both modes then copy the
   * current area's entries into the current* fields and text views. Type 1 uses threshold and
   * sensitivity, type 2 proportion, type 3 sensitivity and direction, and type 4 sensitivity and
   * threshold.
   */
  private void initDataType(boolean isFirst) {
    if (currentAlarmType == 1) {
      mIntrusionDetectionBean = mDevicePropertiesBean.getIntrusionDetection().getValue();
      Log.d(TAG, "initView: " + mIntrusionDetectionBean);
      if (mIntrusionDetectionBean != null) {
        if (!isFirst) {
          if (mIntrusionDetectionBean.getAreaSetting() != null) {
            mSmartAlarmAreaBean = SmartAlarmAreaBean.parseBean(mIntrusionDetectionBean.getAreaSetting());
          }
          // For example "5;3;10;2;" splits into ["5","3","10","2"], because String.split drops the
          // trailing empty string.
          timeThresholdInt = mIntrusionDetectionBean.getTimeThreshold().split("\\;");
          thresholdUpdate(timeThresholdInt);
          sensitivityInt = mIntrusionDetectionBean.getSensitivity().split("\\;");
          sensitivityUpdate(sensitivityInt);
        }
        // If the device sent fewer entries than areas, the previous currentThreshold is kept.
        if (mCurrentWaring < timeThresholdInt.length) {
          currentThreshold = Integer.parseInt(timeThresholdInt[mCurrentWaring]);
          Log.d(TAG, "initDataType:currentThreshold " + currentThreshold);
        }
        if (mCurrentWaring < sensitivityInt.length) {
          // Maps the device value onto a label index by dividing by 20 and rounding up: 40 gives
          // 2, and 50 gives 2.5, which rounds up to 3.
          currentSensitivity = (int) Math.ceil(Double.valueOf(Integer.parseInt(sensitivityInt[mCurrentWaring])) / 20);
          Log.e(TAG, "initDataType: currentSensitivity == " + currentSensitivity + " mCurrentWaring == " + sensitivityInt[mCurrentWaring] + " sensitivityInt==" + Double.valueOf(Integer.parseInt(sensitivityInt[mCurrentWaring])));
        }
      }
    } else if (currentAlarmType == 2) {
      if (mDevicePropertiesBean.getGatheringDetection() != null) {
        mGatheringDetectionBean = mDevicePropertiesBean.getGatheringDetection().getValue();
        Log.d(TAG, "initView: " + mGatheringDetectionBean);
        if (mGatheringDetectionBean != null) {
          if (!isFirst) {
            if (mGatheringDetectionBean.getAreaSetting() != null) {
              mSmartAlarmAreaBean = SmartAlarmAreaBean.parseBean(mGatheringDetectionBean.getAreaSetting());
            }
            proportionInt = mGatheringDetectionBean.getProportion().split("\\;");
            proportionUpdate(proportionInt);
          }
          // A missing entry for this area keeps the previous proportion, which is then shown as a
          // percentage such as "30%".
          if (mCurrentWaring < proportionInt.length) {
            currentProportion = Integer.parseInt(proportionInt[mCurrentWaring]);
          }
          mProportionTV.setText(currentProportion + "%");
        }
      }
    } else if (currentAlarmType == 3) {
      mCrossDetectionBean = mDevicePropertiesBean.getCrossDetection().getValue();
      Log.d(TAG, "initView: " + mCrossDetectionBean);
      if (mCrossDetectionBean != null) {
        if (!isFirst) {
          if (mCrossDetectionBean.getAreaSetting() != null) {
            mSmartAlarmAreaBean = SmartAlarmAreaBean.parseBean(mCrossDetectionBean.getAreaSetting());
          }
          sensitivityInt = mCrossDetectionBean.getSensitivity().split("\\;");
          sensitivityUpdate(sensitivityInt);
          directionInt = mCrossDetectionBean.getDirection().split("\\;");
          directionUpdate(directionInt);
        }
        // The direction value doubles as the index into mDirectionString; an out-of-range value
        // leaves the direction text unchanged.
        if (mCurrentWaring < directionInt.length) {
          mCurrentDirection = Integer.parseInt(directionInt[mCurrentWaring]);
        }
        if (mDirectionString != null) {
          if (mDirectionString.size() > mCurrentDirection) {
            mDirectionTV.setText(mDirectionString.get(mCurrentDirection));
          }
        }
        if (mCurrentWaring < sensitivityInt.length) {
          currentSensitivity = (int) Math.ceil(Double.valueOf(Integer.parseInt(sensitivityInt[mCurrentWaring])) / 20);
          Log.d(TAG, "initDataType: currentSensitivity == " + currentSensitivity + " mCurrentWaring == " + sensitivityInt[mCurrentWaring] + " sensitivityInt==" + Double.valueOf(Integer.parseInt(sensitivityInt[mCurrentWaring])));
        }
      }
    } else if (currentAlarmType == 4) {
      mWanderingDetectionBean = mDevicePropertiesBean.getWanderingDetection().getValue();
      if (mWanderingDetectionBean != null) {
        if (!isFirst) {
          if (mWanderingDetectionBean.getAreaSetting() != null) {
            mSmartAlarmAreaBean = SmartAlarmAreaBean.parseBean(mWanderingDetectionBean.getAreaSetting());
          }
          sensitivityInt = mWanderingDetectionBean.getSensitivity().split("\\;");
          sensitivityUpdate(sensitivityInt);
          timeThresholdInt = mWanderingDetectionBean.getTimeThreshold().split("\\;");
          thresholdUpdate(timeThresholdInt);
        }
        if (mCurrentWaring < timeThresholdInt.length) {
          currentThreshold = Integer.parseInt(timeThresholdInt[mCurrentWaring]);
        }
        if (mCurrentWaring < sensitivityInt.length) {
          currentSensitivity = (int) Math.ceil(Double.valueOf(Integer.parseInt(sensitivityInt[mCurrentWaring])) / 20);
          Log.d(TAG, "initDataType: currentSensitivity == " + currentSensitivity + " mCurrentWaring == " + sensitivityInt[mCurrentWaring] + " sensitivityInt==" + Double.valueOf(Integer.parseInt(sensitivityInt[mCurrentWaring])));
        }
      }
    }

    // Set for every type, including those whose threshold row is hidden.
    mTimeThresholdTV.setText(currentThreshold + getString(R.string.second));

    // sensitivityInt stays null until a type with sensitivity has been parsed, and an index past
    // the labels leaves the old text.
    if (sensitivityInt != null) {
      if (currentSensitivity < alarmSensiStr.length) {
        mSensitiveTV.setText(alarmSensiStr[currentSensitivity]);
      }
    }

    // Selects the current area's stored points for the next call to initAreaPoint or
    // initDirectionAreaPoint.
    if (mSmartAlarmAreaBean != null) {
      if (mSmartAlarmAreaBean.areas != null && mSmartAlarmAreaBean.areas.size() > 0) {
        mAreaBean = mSmartAlarmAreaBean.areas.get(mCurrentWaring);
      }
    }


  }

  @Override
  protected void onDestroy() {
    // Unregisters before release, so no MQTT message can start a property fetch for a screen that
    // is being destroyed.
    ChannelManager.getInstance().unRegisterListener(iMobileMsgListener);
    if (players != null) {
      players.release();
    }
    super.onDestroy();
  }

  /**
   * Keeps the last frame when stopped so the overlay still has a picture behind it, mutes the
   * sound and allows zooming up to 4x. Errors are only logged, and state 4, logged as ended,
   * clears the surface.
   */
  private void initPlayer() {
    players = new LivePlayer(this.getApplicationContext());
    players.setPlayerStoppedDrawingMode(PlayerStoppedDrawingMode.ALWAYS_KEEP_LAST_FRAME);
    players.setVideoScalingMode(1);

    // 设置最大4倍的缩放比例。
    playerView.getZoomableTextureView().setMaxScale(4.0f);
    players.setTextureView(playerView.getZoomableTextureView());
    playerView.dismissPlayButton();//设置不显示继续播放按钮
    players.setVolume(0);
    players.setOnErrorListener(new OnErrorListener() {
      @Override
      public void onError(PlayerException e) {
        Log.d("AlarmAreaActivity", "onPlayerStateChange errorcode is " + e.getSubCode() + " message is "
          + e.getLocalizedMessage());

      }
    });
    players.setOnPlayerStateChangedListener(new OnPlayerStateChangedListener() {
      @Override
      public void onPlayerStateChange(int state) {
        switch (state) {
          case 2:
            Log.i("AlarmAreaActivity", "STATE_BUFFERING");
            break;
          case 3:
            Log.i("AlarmAreaActivity", "STATE_READY");
            break;
          case 4:
            Log.i("AlarmAreaActivity", "STATE_ENDED");
            players.clearSurfaceView();
            break;
          case 1:
            Log.i("AlarmAreaActivity", "STATE_IDLE");
            break;
          default:
            break;
        }
      }
    });
  }

  /**
   * Empty: the SmartAlarmBusiness interface requires this callback, but this screen reacts only to
   * events and MQTT messages.
   */
  @Override
  public void notyfySmartAlarm(SmartAlarmCallbackResult result) {

  }

  /**
   * 播放直播
   *
   * @param device
   */
  private void playLive(HomeBean.DeviceBean device) {

    // Uses channel 0 of the device's live stream; start is called only from the prepared callback,
    // after prepare.
    players.setIPCLiveDataSource(device.iotId, 0);
    players.setOnPreparedListener(new OnPreparedListener() {
      @Override
      public void onPrepared() {
        Log.d("AlarmAreaActivity", "player start......");
        players.start();
      }
    });
    Log.d("AlarmAreaActivity", "player start.....prepare.");
    players.prepare();
  }

  /**
   * Waits for the first layout so the view has a size before a region is drawn, then removes
   * itself so the setup runs once. By then initData has set mAreaBean from the intent's
   * properties.
   */
  private void initAreaView() {
    mAreaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        areaBean = new AreaView.AreaBean();
        areaBean.setAreaId(0);
        areaBean.setAreaName("");
        areaBean.setAreaBorderColor(Color.parseColor("#FE6800"));
        areaBean.setAreaFillColor(Color.parseColor("#33000000"));
        areaBean.setNullArea(true);
        // Four slots, one per corner of the region.
        areaPoints = new AreaView.AreaPoint[4];
        initAreaPoint(mAreaBean);
        mAreaView.setNeedGridLine(true);
        mAreaView.setGridColor(Color.WHITE);
        mAreaView.setBgColor(Color.parseColor("#4D000000"));
        mAreaView.getAreaBean();
        mAreaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
  }

  /**
   * Converts one area's stored corners into view fractions, for example (2500, 7500) into (0.25,
   * 0.75), and picks the overlay's visibility. With no region set, the overlay gets a default
   * square if editing and is hidden otherwise. A stored region is hidden after a clear, and
   * otherwise shown with isDrawPointing set so a later edit tap is ignored.
   */
  private void initAreaPoint(SmartAlarmAreaBean.AreaBean areaBean) {
    // A fresh array each time keeps corners of a previously shown area from carrying over.
    if (areaPoints != null) {
      areaPoints = null;
      areaPoints = new AreaView.AreaPoint[4];
    }
    isPointZero = true;
    if (areaBean != null) {
      if (areaBean.mAreaPointBeans != null) {
        List<SmartAlarmAreaBean.AreaBean.AreaPointBean> list = areaBean.mAreaPointBeans;
        Log.d(TAG, "onGlobalLayout: == " + areaBean.mAreaPointBeans.size());
        // An area with fewer than four points is left as an empty region.
        if (areaBean.mAreaPointBeans.size() >= 4) {
          for (int i = 0; i < areaBean.mAreaPointBeans.size(); i++) {
            if (list.get(i).x != 0 || list.get(i).y != 0) {
              isPointZero = false;
            }
            Log.d(TAG, "onGlobalLayout:== " + (float) list.get(i).x / MULTIPLE);
            Log.d(TAG, "onGlobalLayout:== " + (float) list.get(i).y / MULTIPLE);
            areaPoints[i] = new AreaView.AreaPoint((float) list.get(i).x / MULTIPLE, (float) areaBean.mAreaPointBeans.get(i).y / MULTIPLE);
          }
        }
      }
    }
    if (isPointZero) {
      if (isDrawPointing) {
        // The default square covers the middle half of the picture in both directions, with
        // corners listed in drawing order.
        areaPoints[0] = new AreaView.AreaPoint(0.25f, 0.25f);
        areaPoints[1] = new AreaView.AreaPoint(0.25f, 0.75f);
        areaPoints[2] = new AreaView.AreaPoint(0.75f, 0.75f);
        areaPoints[3] = new AreaView.AreaPoint(0.75f, 0.25f);
        mAreaView.setVisibility(View.VISIBLE);
      } else {
        mAreaView.setVisibility(View.GONE);
      }
    } else {
      if (isClearPoint) {
        mAreaView.setVisibility(View.GONE);
      } else {
        mAreaView.setVisibility(View.VISIBLE);
        isDrawPointing = true;
      }
    }

    // The parameter shadows the field, so this.areaBean is the drawing bean from the layout
    // listener.
    this.areaBean.setAreaPoints(areaPoints);
    mAreaView.setAreaBean(this.areaBean);
  }

  /**
   * Same one-time layout setup as initAreaView, but for a two-point line drawn with the current
   * direction.
   */
  private void initDirectionAreaView() {
    mDirectionAreaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        mDirectionAreaBean = new DirectionAreaView.AreaBean();
        mDirectionAreaBean.setAreaId(0);
        mDirectionAreaBean.setAreaName("");
        mDirectionAreaBean.setAreaBorderColor(Color.parseColor("#FE6800"));
        mDirectionAreaBean.setAreaFillColor(Color.parseColor("#33000000"));
        mDirectionAreaBean.setNullArea(true);
        mDirectionAreaPoints = new DirectionAreaView.AreaPoint[2];
        initDirectionAreaPoint(mAreaBean, mCurrentDirection);
        mDirectionAreaView.setNeedGridLine(true);
        mDirectionAreaView.setGridColor(Color.WHITE);
        mDirectionAreaView.setBgColor(Color.parseColor("#4D000000"));
        mDirectionAreaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
  }

  /**
   * Builds the line's two endpoints the same way initAreaPoint builds corners. An empty line being
   * edited gets a default vertical line from (0.5, 0.1) to (0.5, 0.9).
   */
  private void initDirectionAreaPoint(SmartAlarmAreaBean.AreaBean areaBean, int direction) {
    if (mDirectionAreaPoints != null) {
      mDirectionAreaPoints = null;
      mDirectionAreaPoints = new DirectionAreaView.AreaPoint[2];
    }
    isPointZero = true;
    if (areaBean != null) {
      if (areaBean.mAreaPointBeans != null) {
        List<SmartAlarmAreaBean.AreaBean.AreaPointBean> list = areaBean.mAreaPointBeans;
        Log.d(TAG, "onGlobalLayout: == " + areaBean.mAreaPointBeans.size());
        // An area with fewer than two points is left as an empty line.
        if (areaBean.mAreaPointBeans.size() >= 2) {
          for (int i = 0; i < areaBean.mAreaPointBeans.size(); i++) {
            if (list.get(i).x != 0 || list.get(i).y != 0) {
              isPointZero = false;
            }
            Log.d(TAG, "onGlobalLayout:== " + (float) list.get(i).x / MULTIPLE);
            Log.d(TAG, "onGlobalLayout:== " + (float) list.get(i).y / MULTIPLE);
            mDirectionAreaPoints[i] = new DirectionAreaView.AreaPoint((float) list.get(i).x / MULTIPLE, (float) areaBean.mAreaPointBeans.get(i).y / MULTIPLE);
          }
        }
      }
    }
    if (isPointZero) {
      if (isDrawPointing) {
        mDirectionAreaPoints[0] = new DirectionAreaView.AreaPoint(0.5f, 0.1f);
        mDirectionAreaPoints[1] = new DirectionAreaView.AreaPoint(0.5f, 0.9f);
        mDirectionAreaView.setVisibility(View.VISIBLE);
      } else {
        mDirectionAreaView.setVisibility(View.GONE);
      }
    } else {
      if (isClearPoint) {
        mDirectionAreaView.setVisibility(View.GONE);
      } else {
        mDirectionAreaView.setVisibility(View.VISIBLE);
      }
    }

    // The direction index goes to the bean with the points, so the view draws the line for that
    // choice.
    mDirectionAreaBean.setCurrentDirection(direction);
    mDirectionAreaBean.setAreaPoints(mDirectionAreaPoints);
    mDirectionAreaView.setAreaBean(mDirectionAreaBean);
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      // The progress dialog is dismissed when the next event reaches onEventMainThread. The
      // overlay's points are copied only if the area was not cleared, because clear already queued
      // zeros that the hidden overlay's points would overwrite.
      case R.id.save_tx:
        showProgressDialog();
        if (!isClearPoint) {
          if (currentAlarmType != 3) {
            UpdateAreaPoint(mCurrentWaring);
          } else {
            UpdateDirectionAreaPoint(mCurrentWaring);
          }
        }
        // Sends everything in smartAlarmParams, including settings changed for other areas.
        updateSetting(smartAlarmParams);
        break;
      case R.id.warning_area:
        showWarningPopup();
        break;
      // Ignored while already editing; mSmartAlarmAreaBean must already have been parsed.
      // isDrawPointing is set before the init call, so an empty area gets the default shape.
      case R.id.warning_edit:
        if (isDrawPointing) {
          return;
        }
        isDrawPointing = true;
        isClearPoint = false;
        mAreaBean = mSmartAlarmAreaBean.areas.get(mCurrentWaring);
        Log.d(TAG, "onClick: 333333 == " + SmartAlarmAreaBean.modelToString(mSmartAlarmAreaBean));
        if (currentAlarmType == 3) {
          mDirectionAreaView.setVisibility(View.VISIBLE);
          // The direction comes from this area's entry in directionInt, not from
          // mCurrentDirection.
          initDirectionAreaPoint(mAreaBean, Integer.parseInt(directionInt[mCurrentWaring]));
        } else {
          mAreaView.setVisibility(View.VISIBLE);
          initAreaPoint(mAreaBean);
        }
        break;
      // Zeroes every point of the current area in the model and queues the serialized model. An
      // all-zero area is what initAreaPoint later reads as no region.
      case R.id.warning_clear:
        if (isClearPoint) {
          return;
        }
        isDrawPointing = false;
        isClearPoint = true;
        List<SmartAlarmAreaBean.AreaBean.AreaPointBean> list = mSmartAlarmAreaBean.areas.get(mCurrentWaring).mAreaPointBeans;
        for (int i = 0; i < list.size(); i++) {
          list.get(i).x = 0;
          list.get(i).y = 0;
        }
        Log.d(TAG, "onClick: 22222222 == " + SmartAlarmAreaBean.modelToString(mSmartAlarmAreaBean));
        if (currentAlarmType == 3) {
          mDirectionAreaView.setVisibility(View.GONE);
        } else {
          mAreaView.setVisibility(View.GONE);
        }
        smartAlarmParams.put("areaSetting", SmartAlarmAreaBean.modelToString(mSmartAlarmAreaBean));
        break;
      case R.id.direction_layout:
        showDirectionPopup();
        break;
      case R.id.sensitive_Rel:
        showSensitivePopup();
        break;
      case R.id.time_threshold_layout:
        showTimeSelectPopup();
        break;
      case R.id.proportion_layout:
        showProportionPopup();
        break;
    }
  }

  /**
   * Any event dismisses the progress dialog. A non-null "AllProperty" result replaces the
   * properties, parses everything again and resets both editing flags, so the stored region
   * decides visibility when the current area is redrawn.
   */
  @Override
  public void onEventMainThread(EventResult result) {
    LogUtils.d("DeviceSettingEventResult11 == " + result);
    dismissProgressDialog();
    super.onEventMainThread(result);
    if ("AllProperty".equals(result.getRequestUrl())) {
      DevicePropertiesBean attrObject = (DevicePropertiesBean) result.getObject();
      if (attrObject == null) {
        return;
      }
      mDevicePropertiesBean = attrObject;
      // Parsing and redrawing touch views, so they run on the UI thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          refreshUI(false);
          isDrawPointing = false;
          isClearPoint = false;
          if (mSmartAlarmAreaBean != null) {
            if (mSmartAlarmAreaBean.areas != null) {
              if (mSmartAlarmAreaBean.areas.size() > mCurrentWaring) {
                mAreaBean = mSmartAlarmAreaBean.areas.get(mCurrentWaring);
                if (currentAlarmType != 3) {
                  initAreaPoint(mAreaBean);
                } else {
                  // The direction comes from directionInt, which refreshUI(false) has just split
                  // again.
                  initDirectionAreaPoint(mAreaBean, Integer.parseInt(directionInt[mCurrentWaring]));
                }
              }
            }
          }
        }
      });
    }
  }

  /**
   * Sends the pending map combined with the current type's detection bean; nothing is sent if
   * either the device or that bean is null.
   */
  private void updateSetting(Map<String, Object> mSmartAlarmParams) {
    if (deviceInfoBean != null) {
      if (currentAlarmType == 1) {
        if(mIntrusionDetectionBean != null){
          SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId, mSmartAlarmBusiness.checkSubmitIntrusionData(mSmartAlarmParams, mIntrusionDetectionBean));
        }
      } else if (currentAlarmType == 2) {
        if(mGatheringDetectionBean != null){
          SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId, mSmartAlarmBusiness.checkSubmitGatheringData(mSmartAlarmParams, mGatheringDetectionBean));
        }
      } else if (currentAlarmType == 3) {
        if(mCrossDetectionBean != null){
          SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId, mSmartAlarmBusiness.checkSubmitCrossData(mSmartAlarmParams, mCrossDetectionBean));
        }
      } else if (currentAlarmType == 4) {
        if(mWanderingDetectionBean != null){
          SettingsCtrl.getInstance().updateSettings(deviceInfoBean.iotId, mSmartAlarmBusiness.checkSubmitWanderingData(mSmartAlarmParams, mWanderingDetectionBean));
        }
      }
    }
  }

  /**
   * 弹出告警区域选择弹框
   */
  private void showWarningPopup() {
    // The OK listener is set on each show so it works with the current mCurrentWaring.
    if (mWarningPopup == null) {
      mWarningPopup = (BottomSelectPopup) new BottomSelectPopup(SmartAlarmAreaActivity.this).createPopup();
    }
    mWarningPopup.settingContent(mWaringString);
    mWarningPopup.setShowChoose(false);
    mWarningPopup.setOkClickListener(new BottomSelectPopup.OnItemClickListener() {
      @Override
      public void itemClick(int value) {
        // -1 means no item was chosen, and picking the current area only closes the popup.
        int currentSelect = mWarningPopup.getChooseResult();
        if (currentSelect == -1) {
          mWarningPopup.dismiss();
          return;
        }
        if (currentSelect == mCurrentWaring) {
          mWarningPopup.dismiss();
          return;
        }
        // Resets the flags so the new area's stored points decide whether its overlay shows.
        isDrawPointing = false;
        isClearPoint = false;
        // Copies the visible overlay's points into the old area before the index changes;
        // otherwise dragged edits would be lost on switching.
        if (currentAlarmType != 3) {
          if (mAreaView.getVisibility() == View.VISIBLE) {
            UpdateAreaPoint(mCurrentWaring);
          }
        } else {
          if (mDirectionAreaView.getVisibility() == View.VISIBLE) {
            UpdateDirectionAreaPoint(mCurrentWaring);
          }
        }
        mCurrentWaring = currentSelect;
        if (mWaringString != null) {
          if (mWaringString.size() > mCurrentWaring) {
            mWarningAreaTV.setText(mWaringString.get(mCurrentWaring));
            Log.d(TAG, "onClick: " + SmartAlarmAreaBean.modelToString(mSmartAlarmAreaBean));
            if (mSmartAlarmAreaBean != null) {
              if (mSmartAlarmAreaBean.areas != null) {
                if (mSmartAlarmAreaBean.areas.size() > mCurrentWaring) {
                  mAreaBean = mSmartAlarmAreaBean.areas.get(mCurrentWaring);
                  if (currentAlarmType != 3) {
                    initAreaPoint(mAreaBean);
                  } else {
                    initDirectionAreaPoint(mAreaBean, Integer.parseInt(directionInt[mCurrentWaring]));
                  }
                  // Re-reads threshold, sensitivity, proportion and direction for the new index
                  // from the cached arrays. A full re-parse would overwrite edits still waiting to
                  // be saved.
                  refreshUI(true);
                }
              }
            }
          }
        }
        mWarningPopup.dismiss();
      }
    });
    mWarningPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
  }

  /**
   * 弹出告警方向选择弹框
   */
  private void showDirectionPopup() {
    // Preselects the current direction so the wheel opens on it.
    if (mDirectionPopup == null) {
      mDirectionPopup = (BottomSelectPopup) new BottomSelectPopup(SmartAlarmAreaActivity.this).createPopup();
    }
    mDirectionPopup.settingContent(mDirectionString);
    mDirectionPopup.setShowChoose(false);
    mDirectionPopup.setChoosePosition(mCurrentDirection);
    mDirectionPopup.setOkClickListener(new BottomSelectPopup.OnItemClickListener() {
      @Override
      public void itemClick(int value) {
        int currentSelect = mDirectionPopup.getChooseResult();
        if (currentSelect == -1) {
          mDirectionPopup.dismiss();
          return;
        }
        if (currentSelect == mCurrentDirection) {
          mDirectionPopup.dismiss();
          return;
        }
        // Keeps any dragged endpoints before the line is redrawn with the new direction.
        if (mDirectionAreaView.getVisibility() == View.VISIBLE) {
          UpdateDirectionAreaPoint(mCurrentWaring);
        }
        mCurrentDirection = currentSelect;
        if (mDirectionString != null) {
          if (mDirectionString.size() > mCurrentDirection) {
            mDirectionTV.setText(mDirectionString.get(mCurrentDirection));
          }
        }
        if (mSmartAlarmAreaBean != null) {
          if (mSmartAlarmAreaBean.areas != null) {
            if (mSmartAlarmAreaBean.areas.size() > mCurrentWaring) {
              mAreaBean = mSmartAlarmAreaBean.areas.get(mCurrentWaring);
              initDirectionAreaPoint(mAreaBean, mCurrentDirection);
            }
          }
        }
        // Stores the choice only for the current area and queues the joined string; choosing 2 for
        // area 0 turns "0;1;0;2;" into "2;1;0;2;".
        directionInt[mCurrentWaring] = String.valueOf(mCurrentDirection);
        directionUpdate(directionInt);
        mDirectionPopup.dismiss();
      }
    });
    mDirectionPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
  }

  /**
   * 弹出灵敏度弹框
   */
  private void showSensitivePopup() {
    // Offers the sensitivity labels, starting at the current index.
    if (mSensitivePopup == null) {
      mSensitivePopup = (BottomSelectPopup) new BottomSelectPopup(SmartAlarmAreaActivity.this).createPopup();
    }
    mSensitivePopup.settingContent(Arrays.asList(alarmSensiStr));
    mSensitivePopup.setShowChoose(false);
    mSensitivePopup.setChoosePosition(currentSensitivity);
    mSensitivePopup.setOkClickListener(new BottomSelectPopup.OnItemClickListener() {
      @Override
      public void itemClick(int value) {
        int currentSelect = mSensitivePopup.getChooseResult();
        if (currentSelect == -1) {
          mSensitivePopup.dismiss();
          return;
        }
        if (currentSelect == currentSensitivity) {
          mSensitivePopup.dismiss();
          return;
        }
        currentSensitivity = currentSelect;
        if (mCurrentWaring < sensitivityInt.length) {
          // Stores index times 20, so label 3 becomes "60". Dividing 60 by 20 gives back index 3
          // for the label.
          sensitivityInt[mCurrentWaring] = String.valueOf(currentSensitivity * 20);
          if (Integer.parseInt(sensitivityInt[mCurrentWaring]) / 20 < alarmSensiStr.length) {
            mSensitiveTV.setText(alarmSensiStr[Integer.parseInt(sensitivityInt[mCurrentWaring]) / 20]);
          }
        }
        sensitivityUpdate(sensitivityInt);
        Log.d(TAG, "mSensitivePopup: value" + currentSelect);
        mSensitivePopup.dismiss();
      }
    });
    mSensitivePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
  }

  /**
   * show阈值弹框
   */
  private void showTimeSelectPopup() {
    // The wheel is built with bounds 1 and 10, and its position is seconds minus one: 5 seconds
    // opens at position 4, and the chosen position plus one gives back seconds.
    if (mTimeSelectPopup == null) {
      mTimeSelectPopup = (NumberSelectPopup) new NumberSelectPopup(SmartAlarmAreaActivity.this, 1, 10).createPopup();
    }
    mTimeSelectPopup.setCurrentSelect(currentThreshold - 1);
    mTimeSelectPopup.setWheelLabel(getString(R.string.second));
    mTimeSelectPopup.setOkClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int currentSelect = mTimeSelectPopup.getCurrentSelect() + 1;
        Log.d(TAG, "onClick: currentSelect == " + currentSelect);

        if (currentSelect == -1) {
          mTimeSelectPopup.dismiss();
          return;
        }
        if (currentSelect == currentThreshold) {
          mTimeSelectPopup.dismiss();
          return;
        }
        currentThreshold = currentSelect;
        mTimeThresholdTV.setText(currentThreshold + getString(R.string.second));
        // Changes only the current area's entry, then queues all areas as "timeThreshold".
        timeThresholdInt[mCurrentWaring] = String.valueOf(currentThreshold);
        thresholdUpdate(timeThresholdInt);
        mTimeSelectPopup.dismiss();
      }
    });
    mTimeSelectPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
  }

  /**
   * show占比弹框
   */
  private void showProportionPopup() {
    // Same offset as the threshold wheel, with bounds 1 and 100 for a percentage.
    if (mProportionPopup == null) {
      mProportionPopup = (NumberSelectPopup) new NumberSelectPopup(SmartAlarmAreaActivity.this, 1, 100).createPopup();
    }
    mProportionPopup.setCurrentSelect(currentProportion - 1);
    mProportionPopup.setWheelLabel("%");
    mProportionPopup.setOkClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int currentSelect = mProportionPopup.getCurrentSelect() + 1;
        Log.d(TAG, "onClick: currentSelect == " + currentSelect);
        if (currentSelect == -1) {
          mProportionPopup.dismiss();
          return;
        }
        if (currentSelect == currentProportion) {
          mProportionPopup.dismiss();
          return;
        }
        currentProportion = currentSelect;
        mProportionTV.setText(currentProportion + "%");
        // Changes only the current area's entry, then queues all areas as "proportion".
        proportionInt[mCurrentWaring] = String.valueOf(currentProportion);
        proportionUpdate(proportionInt);
        mProportionPopup.dismiss();
      }
    });
    mProportionPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
  }

  /**
   * 告警区域拖动后，更新数据
   *
   * @param waringNum
   */
  private void UpdateAreaPoint(int waringNum) {
    // Reads the corners from the view, which the user may have dragged. Each one is scaled by
    // MULTIPLE and cut off toward zero, so 0.33337 becomes 3333, and the result is written into
    // the model point with the same index. The model list therefore needs at least as many entries
    // as the view has corners.
    AreaView.AreaBean bean = mAreaView.getAreaBean();
    Log.d(TAG, "onClick: " + bean);
    if (bean != null) {
      AreaView.AreaPoint[] mAreaPoints = bean.getAreaPoints();
      List<SmartAlarmAreaBean.AreaBean.AreaPointBean> list = mSmartAlarmAreaBean.areas.get(waringNum).mAreaPointBeans;

      if (mAreaPoints != null) {
        for (int i = 0; i < mAreaPoints.length; i++) {
          float m = mAreaPoints[i].x;
          float n = mAreaPoints[i].y;
          if (list != null) {
            list.get(i).setX((int) (m * MULTIPLE));
            list.get(i).setY((int) (n * MULTIPLE));
          }
        }
      }
      // The whole model is serialized, so regions stored earlier for other areas are sent as well.
      smartAlarmParams.put("areaSetting", SmartAlarmAreaBean.modelToString(mSmartAlarmAreaBean));
    }
  }

  /**
   * 告警区域拖动后，更新数据
   *
   * @param waringNum
   */
  private void UpdateDirectionAreaPoint(int waringNum) {
    // Same copy as UpdateAreaPoint, for the two endpoints of the direction line.
    DirectionAreaView.AreaBean bean = mDirectionAreaView.getAreaBean();
    Log.d(TAG, "onClick: " + bean);
    if (bean != null) {
      DirectionAreaView.AreaPoint[] mAreaPoints = bean.getAreaPoints();
      List<SmartAlarmAreaBean.AreaBean.AreaPointBean> list = mSmartAlarmAreaBean.areas.get(waringNum).mAreaPointBeans;

      if (mAreaPoints != null) {
        for (int i = 0; i < mAreaPoints.length; i++) {
          float m = mAreaPoints[i].x;
          float n = mAreaPoints[i].y;
          if (list != null) {
            list.get(i).setX((int) (m * MULTIPLE));
            list.get(i).setY((int) (n * MULTIPLE));
          }
        }
      }
      smartAlarmParams.put("areaSetting", SmartAlarmAreaBean.modelToString(mSmartAlarmAreaBean));
    }
  }

  /**
   * Joins the values with a trailing ';': ["0","1"] becomes "0;1;", which split("\\;") reads back
   * into the same array.
   */
  private void directionUpdate(String[] value) {
    direction = new StringBuffer();
    for (int i = 0; i < value.length; i++) {
      direction.append(value[i]).append(";");
    }
    smartAlarmParams.put("direction", direction.toString());
  }

  /**
   * Same join as directionUpdate, stored under "proportion".
   */
  private void proportionUpdate(String[] value) {
    proportion = new StringBuffer();
    for (int i = 0; i < value.length; i++) {
      proportion.append(value[i]).append(";");
    }
    smartAlarmParams.put("proportion", proportion.toString());
  }

  /**
   * Same join as directionUpdate, stored under "timeThreshold".
   */
  private void thresholdUpdate(String[] value) {
    threshold = new StringBuffer();
    for (int i = 0; i < value.length; i++) {
      threshold.append(value[i]).append(";");
    }
    smartAlarmParams.put("timeThreshold", threshold.toString());
  }

  /**
   * Same join as directionUpdate, stored under "sensitivity".
   */
  private void sensitivityUpdate(String[] value) {
    sensitivity = new StringBuffer();
    for (int i = 0; i < value.length; i++) {
      sensitivity.append(value[i]).append(";");
    }
    smartAlarmParams.put("sensitivity", sensitivity.toString());
  }


  /**
   * Registered in onCreate and removed in onDestroy. A "/thing/properties" message requests all
   * properties again; the result comes back as an "AllProperty" event that re-parses every setting
   * and replaces changes not yet saved.
   */
  private ChannelManager.IMobileMsgListener iMobileMsgListener = new ChannelManager.IMobileMsgListener() {
    @Override
    public void onCommand(String topic, String message) {
      LogUtils.d("imgandvoice ChannelManager.IMobileMsgListener    topic:" + topic + "     msg:" + message);
      if (topic.equals("/thing/properties")) {
        SettingsCtrl.getInstance().getProperties(deviceInfoBean.iotId);
      }
    }
  };
}
