/*
 * Plays back recordings stored on the cards of up to four devices, side by side, and keeps each
 * window index i tied to playerViews[i], players[i], videoList[i] and, when present, devices[i]. A
 * window's load begins from a record-types callback, a confirmed calendar date, a record-type
 * choice or a play tap. queryVideoForSomeday asks the device for a whole day page by page,
 * processCardVideoListResponse caches and sorts the records, and queryAndPlayVideo then either
 * sets a new data source and prepares or seeks. Only the selected window (currentPlayerSelect)
 * drives the shared time ruler, date label, title, voice icon and record-type label. A one-thread
 * scheduler ticks every 250 ms and posts to PlayHandler, which moves the ruler cursor on the main
 * thread.
 */
package com.aliyun.iot.ilop.herospeed.media.player;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.ilop.herospeed.media.player.calendar.AnimationTools;
import com.aliyun.iot.ilop.herospeed.page.adapter.CustomeDayViewAdapter;
import com.aliyun.iot.ilop.herospeed.media.player.calendar.DateDecorator;
import com.aliyun.iot.ilop.herospeed.page.bean.VideoInfo;
import com.aliyun.iot.ilop.herospeed.media.dialog.SnapshotPreviewDialog;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.utils.StringUtil;
import com.aliyun.iot.ilop.herospeed.utils.TimeUtil;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.HSApplication;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.widget.scaletimebar.RecordDataExistTimeSegment;
import com.aliyun.iot.ilop.herospeed.page.widget.scaletimebar.NewScalableTimebarView;
import com.aliyun.iot.ilop.herospeed.pop.VideoTypeChoosePopup;
import com.aliyun.iot.ilop.herospeed.utils.FileUtils;
import com.aliyun.iot.ilop.herospeed.media.player.view.PlayerBackView;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.listener.OnCompletionListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;
import com.aliyun.iotx.linkvisual.media.video.player.VodPlayer;
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView;
import com.rdsmart.bitpark.R;
import com.savvi.rangedatepicker.CalendarCellDecorator;
import com.savvi.rangedatepicker.CalendarPickerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * PlayerBackActivity.java
 * 卡片录像多窗口回放界面
 **/
public class PlayerBackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the write-storage prompt started by requestWritePermission;
     * onRequestPermissionsResult ignores any result that carries another code.
     */
    private final int REQUESTCODE_WRITE_EXTERNAL = 0x1112;
    /**
     * This private field is assigned only here, so in this class every list query goes through
     * queryCardTimeList and isVodByTime is always true.
     */
    private EnumPlayOrderMode currentPlayOrderMode = EnumPlayOrderMode.PLAY_ORDER_MODE_BY_TIME;
    protected TextView dateTv;
    private TextView titleDateTv;
    private ImageView closeIv;
    private Button okBtn;
    protected CalendarPickerView calendarPickerView;
    private ArrayList<CalendarCellDecorator> decorators;
    private DateDecorator calendarDecorator;
    private Handler mHandler;
    private LinearLayout playerBottomLin, playerTopLin;
    private RelativeLayout timeControlRl;
    private LinearLayout record_rl;
    private LinearLayout muiltParent;
    private TextView currentPage;
    /**
     * Set when a texture view reports its first edge touch. Together with edgeTimemills it gates
     * switching windows by an edge fling.
     */
    private boolean flingEdge;
    /**
     * Wall-clock time in ms of the last edge-fling switch; the next switch needs more than 1500 ms
     * since this value.
     */
    private long edgeTimemills;

    /**
     * Unchecked generic cast of findViewById, so a caller can assign the result to any View
     * subtype; an id paired with the wrong type fails with ClassCastException at the assignment.
     */
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    private AppCompatImageView recordBtn, captureBtn;
    private AppCompatImageView fourVideoBtn;
    private Animation alphaAnimation;
    private TextView mVideoTypeTx;

    /**
     * Runs beeper at a fixed rate; the returned handle is kept in timelineUpdateHandle so
     * stopTimeBeat can cancel it.
     */
    ScheduledExecutorService scheduledExecutorService; //实现定时Timer接口的父接口

    /**
     * One inner list per window, at the same index as playerViews and players. initPlayer adds
     * four empty ArrayLists, addVideoInfos appends and sorts, and resetVideoView clears. Only the
     * outer list is copy-on-write; the inner lists are plain ArrayLists.
     */
    private List<List<VideoInfo>> videoList = new CopyOnWriteArrayList<>();//每个播放窗口查询到的录像列表

    private CalendarPickerView.FluentInitializer calendarInitializer;
    SimpleDateFormat timeLineFormatter; //时间只显示分钟和秒钟
    /**
     * Formats the label above the ruler; no zone is set, so it uses the device default zone.
     */
    private SimpleDateFormat zeroTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private AppCompatImageView voice_setting, exo_zoom;
    /**
     * initPlayer fills playerViews, players and videoList together to four entries, so any index
     * below 4 is valid in all three. devices may be shorter, which is why many paths also check
     * index < devices.size().
     */
    private List<PlayerBackView> playerViews = new ArrayList<>();
    private List<VodPlayer> players = new ArrayList<>();

    /**
     * Millisecond constants; setTimeForTimeline uses ONE_DAY_IN_MS to snap the ruler to whole
     * days.
     */
    private static long ONE_MINUTE_IN_MS = 60 * 1000l;
    private static long ONE_HOUR_IN_MS = ONE_MINUTE_IN_MS * 60;
    private static long ONE_DAY_IN_MS = ONE_HOUR_IN_MS * 24;
    /**
     * Index of the highlighted window. Only this window drives the ruler, date label, title, voice
     * icon and record-type label.
     */
    private int currentPlayerSelect = 0;//当前选中的播放窗口
    /**
     * Volume set when the voice button unmutes a window; muting sets 0.
     */
    private static final int voiceValue = 8;
    SimpleDateFormat dateFormatter;
    public static final String TAG = "PlayerBackActivity";

    private int selectRecordType = 3;
    private TitleView titleTv;
    /**
     * The device at index i belongs to window i. onCreate replaces this list with the intent extra
     * "playback". Windows at or above devices.size() have no device.
     */
    private List<HomeBean.DeviceBean> devices = new ArrayList<>();

    private ImageView landspace_screenshot;

    private ImageView landspace_video;

    private ImageView landspace_voice;

    private ImageView landspace_orignscreen;
    private PopupWindow landspacePop;
    /**
     * True while only one window is shown. Edge flings switch windows only in this mode, and the
     * four-window button toggles it.
     */
    private boolean currentSinglePlayers = false;
    private int muiltViewWidth = 0;
    private int muiltViewHeight = 0;
    /**
     * Public static and overwritten each time a recording starts; it is the prefix of the
     * recording and thumbnail file names.
     */
    public static String deviceName;

    /**
     * The steps run in a set order. The record-types listener is registered before getProperties
     * runs. beeper exists before anything can schedule it. initView fills playerViews and players
     * before anything indexes them. mHandler is built here on the main thread, so PlayHandler
     * handles its messages there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs_player_playback_layout);
        if (getIntent() != null) {
            devices = (List<HomeBean.DeviceBean>) getIntent().getSerializableExtra("playback");
        }

        // The onCallSetArrayValue method of this listener is the only shown caller of initData, so
        // each window's first query starts from that callback and not from onCreate.
        SharePreferenceManager.getInstance().registerOnCallSetListener(definitionChangeListener);

        timeLineFormatter = new SimpleDateFormat("mm:ss");
        timeLineFormatter.setTimeZone(TimeZone.getDefault());
        Log.d(TAG, "Local defalut zoom is " + TimeZone.getDefault());
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        dateFormatter.setTimeZone(TimeZone.getDefault());
        // A single thread is enough because the only scheduled job is beeper, which only sends a
        // message.
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Runs on the scheduler thread, so it must not touch views; updateTimelineOnUIThread
        // passes the work to mHandler.
        beeper = new Runnable() {
            @Override
            public void run() {
                updateTimelineOnUIThread();
            }
        };
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_loop);
        initView();
        mHandler = new PlayHandler(PlayerBackActivity.this);
        // Only marks windows that have no device; windows with a device are loaded later from the
        // record-types callback.
        startConnectPlayback();//处理多窗口的回放
        // Sends a property request for each device's iotId; nothing is read back here. The answer
        // indexes the windows, so it is sent once initView has built them.
        getProperties();
    }

    /**
     * Loops over devices, so an empty list sends no request.
     */
    private void getProperties() {
        for (int i = 0; i < devices.size(); i++) {
            SettingsCtrl.getInstance().getProperties(devices.get(i).iotId);
        }
    }

    /**
     * With four windows and two devices, windows 2 and 3 get their play button; nothing starts
     * loading windows 0 and 1 here.
     */
    private void startConnectPlayback() {
        for (int i = 0; i < playerViews.size(); i++) {
            if (i >= devices.size()) {//无设备就显示播放图标
                playerViews.get(i).setPlayBtn(true);
            }
        }
    }

    /**
     * Reads devices.get(0) for the title, so at least one device must be present. It binds the
     * shared controls and then builds the ruler, the calendar and the four players in that order.
     * initDataParam needs calendarPickerView from initCalendar and playerViews from initPlayer.
     */
    private void initView() {
        titleTv = (TitleView) findView(R.id.playbackTitle);
        titleTv.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Log.d(TAG, "devices.get(0).nickName is " + devices.get(0).nickName + " deviceName is " + devices.get(0).deviceName);
        // Falls back to deviceName only when nickName is null; an empty nickName is still shown.
        titleTv.setTitle(devices.get(0).nickName == null ? devices.get(0).deviceName : devices.get(0).nickName);
        titleTv.setRightImgVisibility(View.GONE);

        timeControlRl = (RelativeLayout) findView(R.id.rl_time_control);
        record_rl = (LinearLayout) findViewById(R.id.record_rl);
        dateTv = (TextView) findView(R.id.tv_date);
        recordBtn = (AppCompatImageView) findViewById(R.id.record_btn);
        playerTopLin = (LinearLayout) findViewById(R.id.playertopLin);
        playerBottomLin = (LinearLayout) findViewById(R.id.playerbottomLin);
        muiltParent = (LinearLayout) findViewById(R.id.video_panel_rl);

        fourVideoBtn = (AppCompatImageView) findViewById(R.id.four_videos_btn);
        captureBtn = (AppCompatImageView) findViewById(R.id.capture_btn);

        recordBtn.setOnClickListener(PlayerBackActivity.this);
        captureBtn.setOnClickListener(PlayerBackActivity.this);

        fourVideoBtn.setOnClickListener(PlayerBackActivity.this);

        voice_setting = (AppCompatImageView) findViewById(R.id.voice_setting);
        exo_zoom = (AppCompatImageView) findViewById(R.id.exo_zoom);
        currentPage = (TextView) findViewById(R.id.currentpage);
        mVideoTypeTx = (TextView) findViewById(R.id.video_type_tx);
        mVideoTypeTx.setOnClickListener(this);
        // Voice toggle for the selected window. It acts only when that window has a device and its
        // view state is 3. Unmuting passes voiceValue, which first mutes every other device
        // window. In both branches a second call redraws the icon, because the mute path does not
        // redraw it.
        voice_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, " btn voice_setting click");
                if (currentPlayerSelect < devices.size()) {//如果选中的player有设备，那么可以操作，音量
                    Log.d(TAG, "playerTextureViews state = " + playerViews.get(currentPlayerSelect).getmPlayerState());
                    if (playerViews.get(currentPlayerSelect).getmPlayerState() == 3) {
                        Log.d(TAG, "click volume = " + players.get(currentPlayerSelect).getVolume());
                        if (players.get(currentPlayerSelect).getVolume() == 0) {//已经是关闭状态，希望打开
                            showVoiceBtnStatus(currentPlayerSelect, true, voiceValue);
                            showVoiceBtnStatus(currentPlayerSelect, false, -1);
                        } else {//已经是开启状态，希望关闭
                            showVoiceBtnStatus(currentPlayerSelect, true, 0);
                            showVoiceBtnStatus(currentPlayerSelect, false, -1);
                        }
                    }
                }
            }
        });
        // Only asks for landscape; the chrome is hidden later, in onConfigurationChanged, once the
        // new orientation arrives.
        exo_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    PlayerBackActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });


        // Removes itself on the first layout pass so it runs once; it only logs the size fields.
        muiltParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                muiltParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Log.d(TAG, "parentView muiltViewWidth = " + muiltViewWidth + "muiltViewHeight " + muiltViewHeight);
            }
        });
        initTimeRulerView();
        initCalendar();
        initPlayer();//只能初始化player，不能加载数据

        // After initPlayer the list holds four views and currentPlayerSelect starts at 0, so the
        // calendar is normally seeded from window 0's selected date.
        if (playerViews.size() <= currentPlayerSelect) {
            initDataParam(new Date());
        } else {
            initDataParam(playerViews.get(currentPlayerSelect).getCurrentSelectDate());
        }
        // Highlights window 0 to match the initial selection; selectPlayer repaints the highlight
        // when the selection changes.
        playerViews.get(0).setBackgroundColor(getResources().getColor(R.color.test));//一开始给一个test颜色
    }

    /**
     * 只有在播放界面，才可以使用声音
     * 只显示当前选中的声音
     *
     * @param playNum
     * @param openOR  true 设置音量，false 只刷新按钮状态
     */
    private void showVoiceBtnStatus(int playNum, boolean openOR, int settingValue) {
        // With openOR true and settingValue 0, only window playNum is muted and the icon is left
        // as it is. Any other value mutes every other device window that is audible, sets playNum
        // to that value and redraws the icon. Example: unmuting window 2 to 8 while window 0 is at
        // 8 leaves window 0 at 0 and window 2 at 8, so at most one device window plays sound.
        if (openOR) {
            if (settingValue == 0) {
                players.get(playNum).setVolume(settingValue);
            } else {//当前选中的才可以打开,把其它窗口的音量关掉
                for (int i = 0; i < players.size(); i++) {
                    if (i != playNum && i < devices.size()) {
                        if (players.get(i).getVolume() > 0) {
                            players.get(i).setVolume(0);
                        }
                    }
                }
                players.get(playNum).setVolume(settingValue);
                showVoiceBtnStatus(playNum);
            }
            Log.d(TAG, "voice is " + players.get(playNum).getVolume() + " settingValue is " + settingValue);
        } else {//查询
            showVoiceBtnStatus(playNum);
        }
    }

    /**
     * The icon is drawn only for the selected window; calls for other windows change nothing.
     * Portrait draws on voice_setting. Landscape draws on landspace_voice, which stays null until
     * the popup is first built. A window shows the open icon only when it has a device, its view
     * state is 3 and its volume is above 0.
     */
    private void showVoiceBtnStatus(int playNum) {
        // A window with no device always shows the closed icon, and neither its player nor its
        // view state is read.
        if (playNum >= devices.size()) {//无设备的窗口，显示关闭状态
            if (currentPlayerSelect == playNum) {
                if (currentOrientation()) {
                    voice_setting.setImageResource(R.drawable.hs_player_audio_close);
                } else {
                    if (landspace_voice != null) {
                        landspace_voice.setImageResource(R.drawable.hs_landspace_voice_close);
                    }
                }
            }
            return;
        }

        if (playerViews.get(playNum).getmPlayerState() == 3) {
            if (players.get(playNum).getVolume() == 0) {
                if (currentPlayerSelect == playNum) {
                    if (currentOrientation()) {
                        voice_setting.setImageResource(R.drawable.hs_player_audio_close);
                    } else {
                        if (landspace_voice != null) {
                            landspace_voice.setImageResource(R.drawable.hs_landspace_voice_close);
                        }
                    }
                }
            } else {//当前选中的才可以打开
                if (currentPlayerSelect == playNum) {
                    if (currentOrientation()) {
                        voice_setting.setImageResource(R.drawable.hs_player_audio_open);
                    } else {
                        if (landspace_voice != null) {
                            landspace_voice.setImageResource(R.drawable.hs_landspace_voice_open);
                        }
                    }
                }
            }
        } else {//显示关闭状态
            if (currentPlayerSelect == playNum) {
                if (currentOrientation()) {
                    voice_setting.setImageResource(R.drawable.hs_player_audio_close);
                } else {
                    if (landspace_voice != null) {
                        landspace_voice.setImageResource(R.drawable.hs_landspace_voice_close);
                    }
                }
            }
        }

    }

    /**
     * Brings the shared controls in line with window currPlayNum after a selection change: record
     * blink, record-type label, title, ruler and voice icon. The record-type checks read
     * currentPlayerSelect, and every caller runs selectPlayer before this.
     */
    private void changeUiState(final int currPlayNum) {
        // The looping alpha animation follows the window's record flag, on the portrait button and
        // on the landscape button if the popup has been built.
        if (playerViews.get(currPlayNum).getRecordState()) {
            if (landspace_video != null) {
                landspace_video.startAnimation(alphaAnimation);
            }
            recordBtn.startAnimation(alphaAnimation);
        } else {
            if (landspace_video != null) {
                landspace_video.clearAnimation();
            }
            recordBtn.clearAnimation();
        }
        // For a window with no device the type label is hidden and the title shows the generic
        // replay string.
        if (currPlayNum < devices.size()) {
            //恢复是否可以切换录像计划
            if (!playerViews.get(currentPlayerSelect).isSupportChangeRecordType()) {//不支持的需要隐藏录像类型
                mVideoTypeTx.setVisibility(View.INVISIBLE);
            } else {
                mVideoTypeTx.setVisibility(View.VISIBLE);
                mVideoTypeTx.setText(playerViews.get(currentPlayerSelect).getCurrentRecordType());
            }
            if (devices.get(currPlayNum).nickName != null) {
                titleTv.setTitle(devices.get(currPlayNum).nickName);
            } else {
                titleTv.setTitle(devices.get(currPlayNum).deviceName);
            }
        } else {
            mVideoTypeTx.setVisibility(View.INVISIBLE);
            titleTv.setTitle(getResources().getString(R.string.hs_player_replay));
        }

        // Runs at once when already on the main thread; otherwise it is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeTimeRecord(currPlayNum);
            }
        });
        showVoiceBtnStatus(currPlayNum, false, -1);//查询音量状态
    }

    /**
     * The result of getDefLocale is discarded. The choice rests on getLanguage() alone: 351 gives
     * Locale.ENGLISH and any other value gives Simplified Chinese.
     */
    private Locale getAPPLocale() {
        HSApplication.ctx.getDefLocale();
        if (HSApplication.ctx.getLanguage() == 351) {
            return Locale.ENGLISH;
        } else {
            return Locale.SIMPLIFIED_CHINESE;//默认使用中文
        }
    }

    /**
     * Redraws the ruler from the window's cached list and shows its selected date; no new query is
     * sent. The 250 ms tick is started only when the cache is not empty, and updateTimeline also
     * requires view state 3.
     */
    private void changeTimeRecord(int playNum) {//切换了列表之后，仅仅是显示不同的时间轴，并不是去重去请求录像
        if (playNum < devices.size()) {
            List<VideoInfo> timePart = videoList.get(playNum);
            Log.d(TAG, "setTimeParts timePart data is " + timePart);

            setRecordTimeForTimeline(timePart);
            dateTv.setText(TimeUtil.getFormatDay(playerViews.get(playNum).getCurrentSelectDate(), getAPPLocale()));
            if (timePart.size() > 0) {
                updateTimeline(true, playNum);//切换播放列表时，应该主动开始定时
            }
        } else {
            // An empty list clears the ruler segments, and the date label falls back to today.
            setRecordTimeForTimeline(new ArrayList<VideoInfo>());
            dateTv.setText(TimeUtil.getFormatDay(new Date(), getAPPLocale()));
        }
    }


    /**
     * Loads today for window playNum. The Calendar's midnight goes through
     * TimeUtil.timeBeijingZoon; the result is stored as the window's day start and used as the
     * query start. The record type is the window's own current one, mapped through its
     * getRecordTypePos. Buffering stays visible until the list reply plays the window or resets
     * it.
     */
    protected void initData(int playNum) {
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tempCalendar.set(Calendar.MINUTE, 0);
        tempCalendar.set(Calendar.SECOND, 0);
        playerViews.get(playNum).setBeginTimeOfThisDayInMS(TimeUtil.timeBeijingZoon(tempCalendar.getTimeInMillis()));//更新今天的时间戳

        queryVideoForSomeday(TimeUtil.timeBeijingZoon(tempCalendar.getTimeInMillis()), playNum, playerViews.get(playNum).getRecordTypePos(playerViews.get(playNum).getCurrentRecordType()));
        Log.d(TAG, "curShownDate first is " + TimeUtil.timeBeijingZoon(tempCalendar.getTimeInMillis()));//就是今天的0点

        playerViews.get(playNum).showBuffering(PlayerBackActivity.this);//显示加载的
    }

    /**
     * Shows both rows and all four windows whatever num is, clears the single-window flag and
     * hides the page counter.
     */
    private void setMuiltScreen(int num) {
        playerBottomLin.setVisibility(View.VISIBLE);
        playerTopLin.setVisibility(View.VISIBLE);
        for (int i = 0; i < players.size(); i++) {
            playerViews.get(i).setVisibility(View.VISIBLE);
        }
        currentSinglePlayers = false;
        fourVideoBtn.setImageResource(R.drawable.hs_player_operation_winone);
        currentPage.setVisibility(View.GONE);
    }

    /**
     * Windows 0 and 1 sit in the top row and 2 and 3 in the bottom row, so the row without num is
     * hidden. The counter reads currentPlayerSelect and the device count: selection 2 with 3
     * devices shows "3/3".
     */
    public void setSingleScreen(int num) {
        for (int i = 0; i < players.size(); i++) {
            if (num == i) {
                playerViews.get(i).setVisibility(View.VISIBLE);
            } else {
                playerViews.get(i).setVisibility(View.GONE);
            }
            if (num < 2) {
                playerBottomLin.setVisibility(View.GONE);
                playerTopLin.setVisibility(View.VISIBLE);
            } else {
                playerTopLin.setVisibility(View.GONE);
                playerBottomLin.setVisibility(View.VISIBLE);
            }

        }
        currentSinglePlayers = true;
        fourVideoBtn.setImageResource(R.drawable.hs_player_operation_winfour);
        currentPage.setVisibility(View.VISIBLE);
        currentPage.setText(currentPlayerSelect + 1 + "/" + devices.size());
    }

    /**
     * Selecting the window that is already selected does nothing. Otherwise an audible previous
     * window is muted, so sound does not stay with the old window, and the highlight colour moves
     * to num.
     */
    private void selectPlayer(int num) {
        if (num == currentPlayerSelect) {//If this player is select then ,nothing to do
            return;
        }
        if (currentPlayerSelect < players.size()) {
            if (players.get(currentPlayerSelect).getVolume() > 0) {//上一个已经打开的 应该关闭
                showVoiceBtnStatus(currentPlayerSelect, true, 0);
            }
        }
        for (int i = 0; i < players.size(); i++) {//其他的设置为黑色
            if (num == i) {
                playerViews.get(i).setBackgroundColor(getResources().getColor(R.color.test));
            } else {
                playerViews.get(i).setBackgroundColor(getResources().getColor(R.color.color_333333));//同主体的颜色
            }
        }
        currentPlayerSelect = num;
    }

    /**
     * Landscape hides the portrait chrome and portrait brings it back. Both paths redraw the voice
     * icon, because which view carries it depends on orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideOtherView();
        } else {
            showOtherView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * onStop paused every device window. This resumes those whose player state is 3 and restarts
     * the tick for the selected one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        allPlayerRestart();
    }

    /**
     * The loop stops at the shorter of devices and playerViews, so windows with no device are
     * skipped. resumeVideo starts only players whose position is above 0.
     */
    private void allPlayerRestart() {
        for (int i = 0; i < devices.size() && i < playerViews.size(); i++) {
            if (players.get(i).getPlayState() == 3) {
                playerViews.get(i).showPauseButton();
                if (i == currentPlayerSelect) {
                    if (i < devices.size()) {
                        updateTimeline(true, i);
                    }
                }
                resumeVideo(i);
            }
        }
    }

    /**
     * Pauses each device window; pauseVideo skips players that are still at position 0.
     */
    @Override
    public void onStop() {
        super.onStop();

        for (int i = 0; i < devices.size() && i < playerViews.size(); i++) {
            pauseAndStopBeat(i);
        }
    }

    /**
     * The listener is removed and the tick cancelled first. Then device windows are stopped, which
     * ends any recording, and all four players are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SharePreferenceManager.getInstance().unRegisterOnCallSetListener(definitionChangeListener);
        stopTimeBeat();
        scheduledExecutorService.shutdownNow();
        stopAllVideo();
        releaseAll();
    }

    /**
     * Releases all four players, including those of windows with no device, which stopAllVideo
     * does not reach.
     */
    private void releaseAll() {
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i) != null) {
                players.get(i).release();
            }
        }
    }

    /**
     * Handles the controls that use this activity as their listener: calendar close and OK,
     * window-mode toggle, record, capture, the date label and the record-type label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Closing without OK slides the calendar down. If a date was tapped but not
                // confirmed, the calendar is set back to the confirmed date so the next opening
                // shows it.
                AnimationTools.with().moveToViewBottom(calendarLl, calendarFl, 400);  //start calendar close recover
                if (playerViews.get(currentPlayerSelect).getCurrentSelectDate().getTime() != playerViews.get(currentPlayerSelect).getCurShownDate().getTime()) {//日历需要重新选中上次点击ok之后使用的日期
                    calendarInitializer.withSelectedDate(playerViews.get(currentPlayerSelect).getCurShownDate());
                }
                break;
            // OK confirms the tapped date. It becomes the window's shown date and the label
            // changes. A device window is reset with buffering, which stops playback and any
            // recording, and a whole-day query starts with the type from the label; a window with
            // no device only shows its play button.
            case R.id.btn_ok:
                AnimationTools.with().moveToViewBottom(calendarLl, calendarFl, 400);  //start calendar close recover
                //点击OK之后，重新查询视频列表，并保存日期，
                playerViews.get(currentPlayerSelect).setCurShownDate(playerViews.get(currentPlayerSelect).getCurrentSelectDate());//确定从日历选中时间到ShowTime。并保存。
                dateTv.setText(TimeUtil.getFormatDay(playerViews.get(currentPlayerSelect).getCurrentSelectDate(),getAPPLocale()));
                resetVideoView(currentPlayerSelect, currentPlayerSelect < devices.size());
                Log.d(TAG, "currentShowDate is " + TimeUtil.timeBeijingZoon(playerViews.get(currentPlayerSelect).getCurShownDate().getTime()));
                // The same TimeUtil.timeBeijingZoon value is stored as the day start and sent as
                // the query start; later play offsets are measured from it.
                playerViews.get(currentPlayerSelect).setBeginTimeOfThisDayInMS(TimeUtil.timeBeijingZoon(playerViews.get(currentPlayerSelect).getCurShownDate().getTime()));
                if (currentPlayerSelect < devices.size()) {
                    queryVideoForSomeday(TimeUtil.timeBeijingZoon(playerViews.get(currentPlayerSelect).getCurShownDate().getTime()), currentPlayerSelect, playerViews.get(currentPlayerSelect).getRecordTypePos(mVideoTypeTx.getText().toString()));
                }
                break;
            case R.id.four_videos_btn:
                //切换单播放和多播放
                if (currentSinglePlayers) {
                    setMuiltScreen(currentPlayerSelect);
                } else {
                    setSingleScreen(currentPlayerSelect);
                }
                break;
            case R.id.record_btn:
                // Permission comes first. Without it the prompt is shown and the tap is dropped,
                // so the user taps again after granting.
                if (!hasWritePermission()) {
                    requestWritePermission();
                    return;
                }

                // Recording toggles only for a device window whose player state is 3, and this
                // also applies to stopping a recording from this button.
                if (currentPlayerSelect < devices.size()) {//有设备，才可以录像，才可以截屏
                    if (players.get(currentPlayerSelect).getPlayState() == 3) {//已经播放成功了,可以截屏和录像
                        startOrStopRecordingMp4(currentPlayerSelect, true);
                    } else {
                        showToast(R.string.ipc_video_record_fail);
                    }
                } else {
                    showToast(R.string.hs_player_tips);
                }
                break;
            // Rebuilds the calendar around the window's confirmed date, then slides it up.
            case R.id.tv_date:
                if (currentPlayerSelect < playerViews.size()) {
                    initDataParam(playerViews.get(currentPlayerSelect).getCurShownDate());//显示上次时间
                } else {
                    initDataParam(new Date());
                }
                AnimationTools.with().bottomMoveToViewLocation(calendarLl, calendarFl, 400);//opencalendarview
                break;
            case R.id.capture_btn:
                // Same permission, device and state-3 checks as the record button; the frame
                // appears in a preview dialog.
                if (!hasWritePermission()) {
                    requestWritePermission();
                    return;
                }

                if (currentPlayerSelect < devices.size()) {//有设备，才可以录像，才可以截屏
                    if (players.get(currentPlayerSelect).getPlayState() == 3) {
                        snapshot(currentPlayerSelect);
                    } else {
                        showToast(R.string.ipc_video_snapshot_fail);
                    }
                } else {
                    showToast(R.string.hs_player_tips);
                }
                break;

            case R.id.video_type_tx:
                showVideoTypeChoosePopup();
                break;
            default:
                break;
        }
    }

    /**
     * Chrome is hidden in landscape, where the controls live in the popup that a single tap opens.
     * The row holding the type label is hidden with it.
     */
    private void hideOtherView() {
        titleTv.setVisibility(View.GONE);
        timeControlRl.setVisibility(View.GONE);
        record_rl.setVisibility(View.GONE);
        ((LinearLayout) mVideoTypeTx.getParent()).setVisibility(View.GONE);
        showVoiceBtnStatus(currentPlayerSelect, false, -1);
    }

    private void showOtherView() {
        titleTv.setVisibility(View.VISIBLE);
        timeControlRl.setVisibility(View.VISIBLE);
        record_rl.setVisibility(View.VISIBLE);
        ((LinearLayout) mVideoTypeTx.getParent()).setVisibility(View.VISIBLE);
        showVoiceBtnStatus(currentPlayerSelect, false, -1);//更新状态

        // Asks the window panel to redraw once the chrome is back.
        muiltParent.postInvalidate();
        Log.d(TAG, "post height is " + muiltParent.getHeight());
    }

    /**
     * True for any orientation that is not landscape, undefined included; it decides which voice
     * icon view gets drawn.
     */
    private boolean currentOrientation() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Builds the four windows. Each PlayerView, VodPlayer and video list is added in the same
     * order, so index i matches across all three. Each player renders into its view's texture
     * view, and every listener captures its own playNum so callbacks reach the right window.
     */
    protected void initPlayer() {
        this.playerViews.add(findView(R.id.hs_player_playbackRel));
        this.playerViews.add(findView(R.id.hs_player_playbackRe2));
        this.playerViews.add(findView(R.id.hs_player_playbackRel3));
        this.playerViews.add(findView(R.id.hs_player_playbackRel4));

        this.players.add(new VodPlayer());
        this.players.add(new VodPlayer());
        this.players.add(new VodPlayer());
        this.players.add(new VodPlayer());

        this.videoList.add(new ArrayList<VideoInfo>());
        this.videoList.add(new ArrayList<VideoInfo>());
        this.videoList.add(new ArrayList<VideoInfo>());
        this.videoList.add(new ArrayList<VideoInfo>());

        for (int i = 0; i < this.players.size(); i++) {
            final int playNum = i;
            // A tap on an unselected window only selects it. On the selected device window, state
            // 3 resumes play. Any state other than 2 starts a fresh query for the shown day. State
            // 2 is left to finish.
            playerViews.get(i).setPlayBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playNum != currentPlayerSelect) {
                        selectPlayer(playNum);//未选中的窗口只做选中，不播放
                        changeUiState(playNum);//切换播放窗口时立即更换UI的显示
                        return;
                    }
                    if (playNum < devices.size()) {//无设备时提示
                        if (playerViews.get(playNum).getmPlayerState() == 3) {
                            players.get(playNum).start();
                            playerViews.get(playNum).dismissPlayButton();
                        } else if (playerViews.get(playNum).getmPlayerState() != 2) {//只有没在准备的时候才重新加载
                            queryVideoForSomeday(TimeUtil.timeBeijingZoon(playerViews.get(playNum).getCurShownDate().getTime()), playNum, playerViews.get(currentPlayerSelect).getRecordTypePos(mVideoTypeTx.getText().toString()));
                            playerViews.get(playNum).showBuffering(PlayerBackActivity.this);
                        }
                    } else {
                        showToast(R.string.hs_player_tips);
                    }
                }
            });
            // Uses the same select-first rule as the play button and pauses only in state 3.
            playerViews.get(i).setPauseBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playNum != currentPlayerSelect) {
                        selectPlayer(playNum);//未选中的窗口只做选中，不暂停
                        changeUiState(playNum);
                        return;
                    }
                    if (playNum < devices.size()) {//有设备才可以操作，否则提示没有设备可以操作
                        if (playerViews.get(playNum).getmPlayerState() == 3) {
                            players.get(playNum).pause();
                            playerViews.get(playNum).showPlayButton();
                        }
                    } else {
                        showToast(R.string.hs_player_tips);
                    }
                }
            });
            // Bound before any data source is set, so window i's frames go to its own view.
            players.get(i).setTextureView(playerViews.get(i).getZoomableTextureView());
            // Edge flings move the single visible window to the next or previous device window.
            playerViews.get(i).getZoomableTextureView().setOnViewEdgeListener(new ZoomableTextureView.OnViewEdgeListener() {
                @Override
                public void onViewEdgeFirstTouched() {
                    flingEdge = true;
                }

                @Override
                public void onRightEdge(ZoomableTextureView view, float velocity) {
                    // Needs the edge-touch flag, a velocity above 10 and more than 1500 ms since
                    // the last switch. Example: a switch at t=0 blocks a fling at t=1000 and
                    // allows one at t=1600. The view is zoomed out before the switch.
                    if (flingEdge && velocity > 10.0F && System.currentTimeMillis() - edgeTimemills > 1500L) {//防止一直切换
                        if (currentSinglePlayers) {
                            edgeTimemills = System.currentTimeMillis();
                            view.zoomOut(true);//回到正常状态
                            singeEdgeChange(true);
                        }
                    }
                }

                @Override
                public void onLeftEdge(ZoomableTextureView view, float velocity) {
                    // Same gate as onRightEdge; it moves toward lower indices.
                    if (flingEdge && velocity > 10.0F && System.currentTimeMillis() - edgeTimemills > 1500L) {//防止一直切换
                        if (currentSinglePlayers) {
                            edgeTimemills = System.currentTimeMillis();
                            view.zoomOut(true);//回到正常状态
                            singeEdgeChange(false);
                        }
                    }
                }

                @Override
                public void onTopEdge(ZoomableTextureView view, float velocity) {

                }

                @Override
                public void onBottomEdge(ZoomableTextureView view, float velocity) {

                }
            });
            playerViews.get(i).getZoomableTextureView().setOnZoomableTextureListener(new ZoomableTextureView.OnZoomableTextureListener() {
                @Override
                public void onScaleChanged(ZoomableTextureView view, float scale) {
                    Log.d(TAG, "onScaleChanged..win == " + playNum);
                }

                // A double tap always resets zoom and then toggles between one and four windows.
                // On an unselected window it selects that window first, so the single view shows
                // the tapped one.
                @Override
                public boolean onDoubleTap(ZoomableTextureView view, MotionEvent event) {
                    Log.d(TAG, "double click....win == " + playNum);
                    view.zoomOut(true);//回到正常状态
                    if (playNum == currentPlayerSelect) {
                        if (currentSinglePlayers) {
                            setMuiltScreen(playNum);
                        } else {
                            setSingleScreen(playNum);
                        }
                    } else {
                        selectPlayer(playNum);
                        if (currentSinglePlayers) {
                            setMuiltScreen(playNum);
                        } else {
                            setSingleScreen(playNum);
                        }
                        changeUiState(playNum);//更新各种UI
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(ZoomableTextureView view, MotionEvent event) {
                    Log.d(TAG, "onSingleTapConfirmed....win == " + playNum);
                    if (playNum == currentPlayerSelect) {
                        if (!currentOrientation()) {//横屏时切换弹窗的显示
                            if (landspacePop == null) {
                                isShowLnadSpacePop(true);
                            } else {
                                if (landspacePop.isShowing()) {
                                    isShowLnadSpacePop(false);
                                } else {
                                    isShowLnadSpacePop(true);
                                }
                            }
                        }
                        if (players.get(playNum).getPlayState() == 3) {
                            playerViews.get(playNum).showPauseButton();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playerViews.get(playNum).dismissPauseButton();
                                }
                            }, 2000);
                        }
                    } else {
                        selectPlayer(playNum);
                        changeUiState(playNum);//更新各种UI
                    }
                    return true;
                }

                @Override
                public void onLongPress(ZoomableTextureView view, MotionEvent event) {
                    Log.d(TAG, "onLongPress....win == " + playNum);
                }
            });

            // Any error resets the window to its play button, which stops the player and clears
            // its cache. Codes 6, 7 and 8 also drop the keep-screen-on flag.
            players.get(i).setOnErrorListener(new OnErrorListener() {
                @Override
                public void onError(PlayerException error) {
                    Log.d("playerView", "threadname is " + Thread.currentThread().getName());
                    resetVideoView(playNum, false);
                    int errorCode = error.getCode();
                    switch (errorCode) {
                        case 6:
                        case 7:
                        case 8:
                            stopScreenLight();
                            break;
                        default:
                            break;
                    }
                }
            });
            // Copies the player state into the view, where the rest of the class reads it through
            // getmPlayerState. States 2 and 3 act only on a change, so a repeated report does not
            // run keepScreenLight or playSuccessStatus again. On state 3 the type label is taken
            // from the selected window, whichever window reported.
            players.get(i).setOnPlayerStateChangedListener(new OnPlayerStateChangedListener() {
                @Override
                public void onPlayerStateChange(int playerState) {
                    Log.w(TAG, "playerState is " + playerState);
                    switch (playerState) {
                        case 1:
                            playerViews.get(playNum).setmPlayerState(playerState);
                            Log.w(TAG, "STATE_IDLE");
                            break;
                        case 2:
                            if (playerViews.get(playNum).getmPlayerState() != 2) {
                                if (playNum == currentPlayerSelect) {
                                    mVideoTypeTx.setText(playerViews.get(currentPlayerSelect).getCurrentRecordType());
                                }

                                keepScreenLight();
                                playerViews.get(playNum).setmPlayerState(playerState);
                            }
                            break;
                        case 3:
                            if (playerViews.get(playNum).getmPlayerState() != 3) {
                                playerViews.get(playNum).setmPlayerState(playerState);
                                playSuccessStatus(playNum);
                                Log.w(TAG, "STATE_READY");
                                mVideoTypeTx.setText(playerViews.get(currentPlayerSelect).getCurrentRecordType());
                            }
                            break;
                        default:
                            break;
                    }

                }
            });
            // A prepared player starts at once, so prepare() in queryAndPlayVideoByTime leads
            // straight into playback.
            players.get(i).setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    //prepare ok with autoplay
                    players.get(playNum).start();
                }
            });
            // Only hides the buffering indicator; nothing queues another file.
            players.get(i).setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion() {
                    Log.w(TAG, "onCompletion");
                    playerViews.get(playNum).dismissBuffering();
                }
            });
        }
    }

    /**
     * The bounds use the device count, so a fling never lands on a window with no device. Example:
     * with 3 devices and selection 2, a right fling shows the last-window toast; with selection 0,
     * a left fling shows the first-window toast.
     */
    private void singeEdgeChange(boolean toRight) {
        if (toRight) {
            if (currentPlayerSelect < devices.size() - 1) {
                selectPlayer(currentPlayerSelect + 1);
                changeUiState(currentPlayerSelect);
                setSingleScreen(currentPlayerSelect);
            } else {
                showToast(R.string.hs_player_left_last);
            }
        } else {
            if (currentPlayerSelect > 0) {
                selectPlayer(currentPlayerSelect - 1);
                changeUiState(currentPlayerSelect);
                setSingleScreen(currentPlayerSelect);
            } else {
                showToast(R.string.hs_player_left_first);
            }
        }
    }

    /**
     * false only dismisses a popup that is showing; true always goes through showLandspacePop,
     * which builds the popup once and redraws its icons.
     */
    private void isShowLnadSpacePop(boolean isSow) {
        if (isSow) {
            showLandspacePop();
        } else {
            if (landspacePop != null && landspacePop.isShowing()) {
                landspacePop.dismiss();
            }
        }
    }


    /**
     * A pending query file name becomes both the now-playing and the previous name and is then
     * cleared, so a later state-3 report promotes nothing. Only the selected window restarts the
     * ruler tick.
     */
    private void playSuccessStatus(int playNum) {
        if (playerViews.get(playNum).getNowQueryFileName() != null) {
            playerViews.get(playNum).setNowPlayFileName(playerViews.get(playNum).getNowQueryFileName());
            playerViews.get(playNum).setPrePlayFileName(playerViews.get(playNum).getNowPlayFileName());
            playerViews.get(playNum).setNowQueryFileName(null);
        }
        if (playNum == currentPlayerSelect) {
            updateTimeline(true, playNum);
        }
        playerViews.get(playNum).dismissBuffering();
    }

    /**
     * Keeps the display on once a window starts loading; the shown code clears it only in the
     * error handler.
     */
    public void keepScreenLight() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void stopScreenLight() {
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected FrameLayout calendarFl;
    protected LinearLayout calendarLl;

    /**
     * While the ruler is dragged only the label changes; on release the selected window seeks or
     * reloads.
     */
    private void initTimeRulerView() {
        timeRuleView = (NewScalableTimebarView) findView(R.id.time_rule_view);
        selectTimeLabelTv = (TextView) findView(R.id.tv_select_time_label);
        selectTimeLabelTv.setText(zeroTimeFormat.format(new Date(System.currentTimeMillis())));//今天的时分秒
        timeRuleView.setOnBarMoveListener(new NewScalableTimebarView.OnBarMoveListener() {
            @Override
            public void onBarMove(long minTime, long maxTime, long newTimeValue) {
                Log.d(TAG, "newTimeValue " + newTimeValue);
                selectTimeLabelTv.setText(zeroTimeFormat.format(newTimeValue));
            }

            @Override
            public void onBarMoveFinish(long minTime, long maxTime, long currentValue) {
                // Ignored unless the selected window's state is 2 or 3 and the activity is alive.
                // When the position changes, a recording in progress is stopped without a save
                // dialog.
                Log.w(TAG, "onTimeSelected:" + currentValue);//完成后，即播放
                if (playerViews.get(currentPlayerSelect) == null) {
                    return;
                }
                if (players.get(currentPlayerSelect) == null) {
                    return;
                }
                if (playerViews.get(currentPlayerSelect).getmPlayerState() != 2 && playerViews.get(currentPlayerSelect).getmPlayerState() != 3) {
                    return;//这个是判断是否可以准备播放
                }
                if (isActivityFinished()) {
                    return;
                }
                if (currentPlayerSelect < devices.size()) {//有设备的窗口才处理录像
                    startOrStopRecordingMp4(currentPlayerSelect, false);//切换播放位置时停止录像
                }
                playerViews.get(currentPlayerSelect).showBuffering(PlayerBackActivity.this);
                // currentValue is in ms, while the day start is scaled to ms before
                // TimeUtil.timeZeroZoon, so the difference is in seconds after the day start.
                // Example: if timeZeroZoon yields 1,000,000 and the cursor is at 1,003,600,000 ms,
                // the offset is 3,600 s.
                long todayTimePass = (currentValue / 1000l) - TimeUtil.timeZeroZoon(playerViews.get(currentPlayerSelect).getBeginTimeOfThisDayInMS() * 1000L);

                Log.d(TAG, "today timepass is " + todayTimePass);
                // State 2 or 3 was checked above, so queryAndPlayVideo seeks and does not reload.
                queryAndPlayVideo((int) playerViews.get(currentPlayerSelect).getBeginTimeOfThisDayInMS(), (int) todayTimePass, currentPlayerSelect, false);
            }
        });
        // Scaling only changes the label; the finish callback is empty, so zooming never seeks.
        timeRuleView.setOnBarScaledListener(new NewScalableTimebarView.OnBarScaledListener() {
            @Override
            public void onBarScaled(long leftBoundary, long rightBoundary, long currentValue) {
                LogUtils.i("playerbeck Activity onBarScaled== ", currentValue + "");
                selectTimeLabelTv.setText(zeroTimeFormat.format(currentValue));
            }

            @Override
            public void onBarScaleFinish(long leftBoundary, long rightBoundary, long currentValue) {

            }
        });
    }

    /**
     * A date tapped in the calendar is stored on the selected window and shown in the header; only
     * OK applies it.
     */
    private void initCalendar() {
        dateTv = (TextView) findView(R.id.tv_date);
        dateTv.setText(TimeUtil.getFormatDay(new Date(),getAPPLocale()));
        dateTv.setOnClickListener(this);

        calendarFl = (FrameLayout) findView(R.id.fl_calendar);
        calendarLl = (LinearLayout) findView(R.id.ll_calendar);
        titleDateTv = (TextView) findView(R.id.tv_title_date);
        closeIv = (ImageView) findView(R.id.iv_close);
        okBtn = (Button) findView(R.id.btn_ok);
        calendarPickerView = (CalendarPickerView) findView(R.id.calendar_view);
        calendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                Log.d(TAG, "set data is onDateSelected is " + date.getTime());
                // Stored on the selected window; if the selection changes before OK, the tapped
                // date stays with the earlier window.
                playerViews.get(currentPlayerSelect).setCurrentSelectDate(date);//只在ok的时候查询，这儿只负责显示
                titleDateTv.setText(dateFormatter.format(date));
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });
        closeIv.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    /**
     * Rebuilds the calendar every time it is called. The selectable range runs from day 1 of the
     * month six months back to the current time plus one day, in single-selection mode, with
     * currentSelectedDate preselected. DateDecorator makes every day clickable.
     */
    private void initDataParam(Date currentSelectedDate) {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.add(Calendar.DATE, 1);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.MONTH, -6);//初始化，以前6个月的日期作为日历可选择的起始日期
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);

        calendarPickerView.setCustomDayView(new CustomeDayViewAdapter()); //设置个性化日期格式

        decorators = new ArrayList<>(1);
        calendarDecorator = new DateDecorator();
        calendarDecorator.setDefaultClickable(true);//将所有的元素都默认可以点击。
        decorators.add(calendarDecorator);

        calendarPickerView.setDecorators(decorators);
        // The initializer is kept so the close button can later reselect the confirmed date.
        calendarInitializer = calendarPickerView.init(startCalendar.getTime(), todayCalendar.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(currentSelectedDate);
        Log.d(TAG, "set data is " + new Date().getTime());
        titleDateTv.setText(dateFormatter.format(currentSelectedDate));
    }


    /**
     * Puts window playNum back into an empty state. Its cached list and file names are cleared,
     * its view state becomes 4, its icons are redrawn and it shows either buffering (isLoading) or
     * a play button. Its player is stopped, which ends any recording, and the ruler is emptied if
     * the window is selected. Callers that query straight after pass true, so loading stays
     * visible until the reply.
     */
    private void resetVideoView(int playNum, boolean isLoading) {
        videoList.get(playNum).clear();
        playerViews.get(playNum).setNowPlayFileName(null);
        playerViews.get(playNum).setNowQueryFileName(null);
        playerViews.get(playNum).setPrePlayFileName(null);//清空播放器所缓存的文件等
        // 4 is neither 2 nor 3, so the next queryAndPlayVideo for this window reloads and does not
        // seek.
        playerViews.get(playNum).setmPlayerState(4);
        showVoiceBtnStatus(playNum, false, -1);

        if (isLoading) {
            playerViews.get(playNum).showBuffering(PlayerBackActivity.this);//显示loading
        } else {
            playerViews.get(playNum).showPlayButton();//显示播放图标
        }
        stopVideo(playNum);
        if (playNum == currentPlayerSelect) {
            Log.d("playerView", "setTimeParts");
            setRecordTimeForTimeline(null);//清空数据源
        }
    }

    /**
     * Assigned in onCreate and scheduled by updateTimeline.
     */
    Runnable beeper;

    /**
     * Called on the scheduler thread; it only sends the message, and PlayHandler does the view
     * work.
     */
    private void updateTimelineOnUIThread() {//只管更新UI界面的事件
        mHandler.sendEmptyMessage(FLAG_SEEKBAR_UPDATE);
    }

    /**
     * Non-null while a tick is scheduled; updateTimeline checks it so it never schedules twice.
     */
    ScheduledFuture<?> timelineUpdateHandle;//就是一个futuretask的实现

    /**
     * cancel(true) may interrupt a beeper run in progress. Clearing the handle lets the next
     * updateTimeline(true, ...) schedule again.
     */
    private void stopTimeBeat() {
        Log.d(TAG, "stopTimeBeat................");
        if (timelineUpdateHandle != null) {
            timelineUpdateHandle.cancel(true);
            timelineUpdateHandle = null;
        }
    }

    /**
     * Requires view state 3 and a scheduler that onDestroy has not shut down. With
     * isAddUpdateListener true it schedules beeper, 100 ms delay then every 250 ms, unless a tick
     * already exists. With false it returns when nothing is scheduled, so handler ticks do nothing
     * after stopTimeBeat. It then reads the player: a negative duration or an empty cache resets
     * the window, and anything else moves the cursor.
     */
    public void updateTimeline(boolean isAddUpdateListener, int playNum) {//每隔250毫秒更新滚动轴
        if (playerViews.get(playNum).getmPlayerState() != 3 || scheduledExecutorService.isShutdown()) {
            return;
        }
        if (isAddUpdateListener && timelineUpdateHandle == null) {
            timelineUpdateHandle = scheduledExecutorService.scheduleAtFixedRate(
                    beeper, 100, 250, TimeUnit.MILLISECONDS);
        } else if (!isAddUpdateListener && timelineUpdateHandle == null) {
            return;
        }

        Log.d(TAG, "updateTimeline: ---///getDuration is " + players.get(playNum).getCurrentPosition() + "getDuration is " + players.get(playNum).getDuration());
        if (players.get(playNum).getDuration() < 0) {
            resetVideoView(playNum, false);//页面上需要显示出播放的按钮，stop
        } else {
            // Position in ms cut to whole seconds: 125,400 ms gives 125.
            int second = (int) (players.get(playNum).getCurrentPosition() / 1000L);
            if (videoList.get(playNum).size() < 1) {//videoInfos in timepara this day at least  1
                resetVideoView(playNum, false);//隐藏loading图片，显示重播图片
                return;
            }
            // Seconds played plus the day start, in seconds, after TimeUtil.timeZeroZoon; it is
            // multiplied by 1000 below for the ruler. At 0 seconds the cursor goes to the current
            // wall-clock time instead.
            long curMsTimeOfday = second + TimeUtil.timeZeroZoon(playerViews.get(playNum).getBeginTimeOfThisDayInMS() * 1000l);
            if (isVodByTime()) {
                if (players.get(playNum).getPlayState() == 3) {//真正在播放
                    if (second > 0) {
                        setTimeForTimeline(curMsTimeOfday * 1000);
                    } else {
                        setTimeForTimeline(-1);
                    }
                }
            }
        }
    }

    /**
     * Splits seconds into h:m:s without zero padding. Example: 3725 gives seconds 5, then 62
     * minutes, of which 62 % 60 = 2 remain and 60 / 60 = 1 hour, so "1:2:5".
     */
    private String secondToFormatString(int totalSeconds) {
        int seconds = totalSeconds % 60;
        int restSeconds = totalSeconds - seconds;
        int hours = 0, minutes = 0;
        if (restSeconds > 0) {
            int totalMinutes = restSeconds / 60;
            minutes = totalMinutes % 60;
            int restMinutes = totalMinutes - minutes;
            if (restMinutes > 0) {
                hours = restMinutes / 60;
            }
        }
        return hours + ":" + minutes + ":" + seconds;
    }

    private boolean isVodByTime() {
        return currentPlayOrderMode == EnumPlayOrderMode.PLAY_ORDER_MODE_BY_TIME;
    }

    /**
     * playFromTime is seconds after beginTime, the window's day start in seconds. A window in any
     * state other than 2 or 3 is stopped and reloaded over [beginTime, beginTime + 86399];
     * otherwise it seeks to playFromTime * 1000 ms, and a negative offset is ignored. A window
     * with no device returns before its player is touched.
     */
    private void queryAndPlayVideo(int beginTime, int playFromTime, int playNum, boolean isPlayNow) {//playFromTime 为相对当天0点的秒数
        if (isVodByTime()) {
            Log.d(TAG, "playerState is " + playerViews.get(playNum).getmPlayerState());
            if (playerViews.get(playNum).getmPlayerState() != 3
                    && playerViews.get(playNum).getmPlayerState() != 2) {
                if (playNum >= devices.size()) {//if no device
                    Log.d(TAG, "SelectTime or playwindow inValid " + playFromTime);
                    return;
                }
                // The old stream is stopped before a new data source is set.
                players.get(playNum).stop();
                //重新查询视频
                queryAndPlayVideoByTime(beginTime, beginTime + 86399/*24*3600-1*/, playFromTime, playNum, isPlayNow);
                Log.d(TAG, "queryAndPlayVideoByTime begin");
            } else {//seek
                if (playFromTime >= 0) {
                    players.get(playNum).seekTo(playFromTime * 1000);
                    Log.d(TAG, "Seek To..." + playFromTime + "," + secondToFormatString(playFromTime));
                }
            }
        } else {
            // In file mode this branch only logs; nothing plays.
            if (playNum >= devices.size()) {//if no device
                Log.d(TAG, "playwindow inValid");
            }
        }
    }

    /**
     * A position above 0 means playback has begun; players still at 0 are left alone.
     */
    private void pauseVideo(int playNum) {
        if (players.get(playNum) != null && players.get(playNum).getCurrentPosition() > 0) {
            players.get(playNum).pause();
        }
    }

    private void pauseAndStopBeat(int playNum) {
        pauseVideo(playNum);
    }

    /**
     * Same position rule as pauseVideo, so a player that never played is not started here.
     */
    private void resumeVideo(int playNum) {
        if (players.get(playNum) != null && players.get(playNum).getCurrentPosition() > 0) {//when playing.
            players.get(playNum).start();
        }
    }

    /**
     * Bounded by both lists, so only device windows are stopped.
     */
    protected void stopAllVideo() {
        for (int i = 0; i < devices.size() && i < playerViews.size(); i++) {
            stopVideo(i);
        }
    }

    /**
     * Any recording is ended before the player stops, and view state 4 makes the next play request
     * reload.
     */
    private void stopVideo(int playNum) {
        if (players.get(playNum) != null) {
            if (playerViews.get(playNum).getRecordState()) {
                players.get(playNum).stopRecordingContent();
                playerViews.get(playNum).setRecordState(false);
                if (playNum == currentPlayerSelect) {
                    if (landspace_video != null) {
                        landspace_video.clearAnimation();
                    }
                    recordBtn.clearAnimation();
                }
            }
            Log.d("PlayerBackActivity", "stop video player.............");
            players.get(playNum).stop();
            playerViews.get(playNum).setmPlayerState(4);
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed. Posting to the main thread lets
     * callers on any thread use it.
     */
    protected void showToast(final String str) {
        if (isActivityFinished()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PlayerBackActivity.this, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void showToast(final int strResId) {
        if (isActivityFinished()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PlayerBackActivity.this, strResId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isActivityFinished() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Appends without removing duplicates, then sorts by beginTime parsed as long. A non-numeric
     * beginTime throws, and processCardVideoListResponse catches it. Example: pages with starts
     * 300, 400 and then 100, 200 end up ordered 100, 200, 300, 400.
     */
    protected void addVideoInfos(List<VideoInfo> videoInfos, int playNum) {
        videoList.get(playNum).addAll(videoInfos);//for cache the all data include duplicate
        Log.d("PlayerBackActivity", "playNum is " + playNum + " videoInfos is " + videoInfos.size() + " videoList size is " + videoList.get(playNum).size());
        if (videoList.get(playNum).size() > 1) {
            Collections.sort(videoList.get(playNum), new Comparator<VideoInfo>() {
                @Override
                public int compare(VideoInfo o1, VideoInfo o2) {
                    return Long.compare(Long.parseLong(o1.beginTime), Long.parseLong(o2.beginTime));
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // In portrait, back first closes a visible calendar; otherwise it stops the device windows
        // and leaves. In landscape it only rotates back to portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (calendarFl.getVisibility() == View.VISIBLE) {
                calendarFl.setVisibility(View.GONE);
            } else {
                stopAllVideo();
                super.onBackPressed();
            }
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Picks queryCardTimeList (by time) or queryCardRecordList (by file) in getCardVideoListInter,
     * and decides whether queryAndPlayVideo plays at all.
     */
    public enum EnumPlayOrderMode {
        PLAY_ORDER_MODE_BY_FILE,
        PLAY_ORDER_MODE_BY_TIME,
    }

    public static final int RECORD_TIME_TYPE = 3;
    public static final int RECORD_FILE_TYPE = 4;

    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity reachable;
     * messages that arrive after it is collected are dropped.
     */
    private static class PlayHandler extends Handler {
        WeakReference<PlayerBackActivity> weakReference;

        public PlayHandler(PlayerBackActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PlayerBackActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case FLAG_SEEKBAR_UPDATE:
                    // The tick always follows the selected window, so changing the selection moves
                    // the ruler to that window's player. Windows with no device are skipped.
                    if (activity.currentPlayerSelect >= activity.devices.size()) {
                        Log.d(TAG, "playernum is unlivable");
                    } else {
                        activity.updateTimeline(false, activity.currentPlayerSelect);
                    }
                    break;
                case FLAG_UI_TIMERULER_UPDATE:
                    activity.updateTimeRulerView(activity.currentPlayerSelect);
                    break;
            }
        }
    }

    /**
     * Only the selected window redraws the ruler, so replies for other windows fill their cache
     * without touching it.
     */
    private void updateTimeRulerView(int playNum) {
        if (isActivityFinished()) {
            return;
        }
        if (playNum == currentPlayerSelect) {
            setRecordTimeForTimeline(videoList.get(playNum));
        }
    }

    /**
     * Sorts the cache and then debounces the redraw. The pending message is removed before a new
     * one is sent for 100 ms later, so pages that arrive 40 ms apart cause only one redraw.
     */
    protected void childUpdateTimeRulerView(int playNum) {
        Log.d(TAG, "childUpdateTimeRulerView player is " + playNum + " videoList size is " + videoList.get(playNum).size());
        if (videoList.get(playNum) != null && videoList.get(playNum).size() > 0) {
            Collections.sort(videoList.get(playNum), new Comparator<VideoInfo>() {
                @Override
                public int compare(VideoInfo o1, VideoInfo o2) {
                    return Long.compare(Long.parseLong(o1.beginTime), Long.parseLong(o2.beginTime));
                }
            });
            mHandler.removeMessages(FLAG_UI_TIMERULER_UPDATE);
            mHandler.sendEmptyMessageDelayed(FLAG_UI_TIMERULER_UPDATE, 100);
        }
    }

    /**
     * Message.what values that PlayHandler dispatches on: 204 moves the cursor and 203 redraws the
     * record segments.
     */
    public static final int FLAG_SEEKBAR_UPDATE = 204;
    public static final int FLAG_UI_TIMERULER_UPDATE = 203;

    protected TextView selectTimeLabelTv;
    protected NewScalableTimebarView timeRuleView;

    /**
     * Checked before the record and capture buttons act.
     */
    private boolean hasWritePermission() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (permission == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * After a denial, a false result means the system will not show the prompt again, which sends
     * the user to the settings dialog.
     */
    private boolean shouldShowRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void requestWritePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUESTCODE_WRITE_EXTERNAL);
    }

    /**
     * The dialog's button opens this app's page in system settings, where the permission can still
     * be granted once the prompt no longer appears.
     */
    private void jumpToPermissionActivity() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.ipc_video_permission_info_about_write_sd)
                .setPositiveButton(
                        R.string.ipc_video_permission_set,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUESTCODE_WRITE_EXTERNAL) {
            return;
        }

        //请求被取消时结果为空
        if (grantResults.length == 0) {
            return;
        }
        boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            if (!shouldShowRationale()) {
                jumpToPermissionActivity();
            }
        }
    }

    protected void queryVideoForSomeday(long beginTime, int playNum, int recordType) {
        // A window that cannot change record type always queries type 0.
        if (!playerViews.get(playNum).isSupportChangeRecordType()) {//不支持切换录像类型的，使用默认的
            recordType = 0;//使用默认的录像计划
        }
        Log.d(TAG, "cardRecordType is " + recordType);
        // Queries the whole day of beginTime in seconds, 10 records per page: 1,000,000 queries
        // 1,000,000 to 1,086,399. beginTime is also passed as the day stamp stored on each
        // VideoInfo.
        getCardVideoList(beginTime, beginTime, beginTime + 86399/*24*3600-1*/, 10, recordType, playNum);
    }

    /**
     * 通过起始时间查询并播放视频
     *
     * @param beginTime 起始时间
     * @param endTime   结束时间
     * @param offsetSec 相对起始时间的播放偏移(秒)
     * @param playNum   播放窗口
     * @param isPlayNow 是否从起始时间直接播放
     */
    protected void queryAndPlayVideoByTime(int beginTime, int endTime, final long offsetSec, int playNum, boolean isPlayNow) {
        // The window is muted before its data source changes, so a new stream starts silent until
        // the user unmutes it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVoiceBtnStatus(playNum, true, 0);//静音
            }
        });

        // isPlayNow starts at beginTime; otherwise playback starts offsetSec * 1000 ms into the
        // range. Both calls take the record type from the window's own current record type
        // through its getRecordTypePos.
        if (isPlayNow) {
            players.get(playNum).setDataSourceByIPCRecordTime(devices.get(playNum).iotId, beginTime, endTime, true, 0, 0L, playerViews.get(playNum).getRecordTypePos(playerViews.get(playNum).getCurrentRecordType()));
        } else {
            players.get(playNum).setDataSourceByIPCRecordTime(devices.get(playNum).iotId, beginTime, endTime, true, 0, offsetSec * 1000L, playerViews.get(playNum).getRecordTypePos(playerViews.get(playNum).getCurrentRecordType()));
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVoiceBtnStatus(playNum, false, -1);
            }
        });
        // prepare() leads to onPrepared, which starts the player.
        players.get(playNum).prepare();
        // The selected window's cursor jumps to the target at once. Example: if timeZeroZoon gives
        // 1,000,000 and offsetSec is 3600, the cursor lands at 1,003,600,000 ms.
        if (playNum == currentPlayerSelect) {//只有主选中的要更新进度
            setTimeForTimeline((TimeUtil.timeZeroZoon(playerViews.get(playNum).getBeginTimeOfThisDayInMS() * 1000L) + offsetSec) * 1000);
        }
    }

    /**
     * 点播卡片视频查询
     *
     * @param searchStartTime 查询区间开始时间(unix时间戳秒)
     * @param searchEndTime   查询区间结束时间(unix时间戳秒)
     * @param listSize        列表大小
     * @param recordType      卡片类型
     */
    private void getCardVideoList(long currentSelectTime, final long searchStartTime, final long searchEndTime, final int listSize, final int recordType, final int playNum) {
        // Entry point for every page. It logs the calendar selection and delegates, and
        // processCardVideoListResponse calls it again for each following page.
        Log.d(TAG, "calendarPickerView time is======== " + calendarPickerView.getSelectedDate().getTime() + " dayTime == " + currentSelectTime);
        Log.d(TAG, "calendarPickerView selectTime is--------" + TimeUtil.timeZeroZoon(calendarPickerView.getSelectedDate().getTime()));
        getCardVideoListInter(currentSelectTime, searchStartTime, searchEndTime, listSize, recordType, playNum);
    }

    private void getCardVideoListInter(final long currentSelectTime, final long searchStartTime, final long searchEndTime, final int listSize, final int recordType, final int playNum) {
        // Both queries take the same range, page size and type, and pass every argument on to the
        // reply handler so paging can continue.
        if (currentPlayOrderMode == EnumPlayOrderMode.PLAY_ORDER_MODE_BY_TIME) {
            IPCManager.getInstance().getDevice(devices.get(playNum).iotId).queryCardTimeList(searchStartTime, searchEndTime,
                    listSize, recordType, new IPanelCallback() {
                        @Override
                        public void onComplete(boolean success, Object response) {
                            processCardVideoListResponse(success, response, currentSelectTime, searchStartTime, searchEndTime, listSize, recordType, playNum);
                        }
                    });
        } else {
            IPCManager.getInstance().getDevice(devices.get(playNum).iotId).queryCardRecordList(searchStartTime, searchEndTime,
                    listSize, recordType, new IPanelCallback() {
                        @Override
                        public void onComplete(boolean success, Object response) {
                            processCardVideoListResponse(success, response, currentSelectTime, searchStartTime, searchEndTime, listSize, recordType, playNum);
                        }
                    });
        }
    }

    /**
     * 处理卡片列表的json请求，满页时继续分页查询，查询结束后开始播放
     */
    private void processCardVideoListResponse(boolean success, Object response, long currentSelectTime, long searchStartTime, long searchEndTime, int listSize, int recordType, final int playNum) {
        // A failed reply, empty text, a code other than 200 or missing data resets the window with
        // an error toast; a reply without a code key returns with no toast. Records come from
        // RecordList or, failing that, TimeList. Those overlapping the range are cached. A full
        // page asks for the rest, and a short page ends the query and plays from the first cached
        // record.
        Log.d(TAG, "getCardVideoList          startTime:" + searchStartTime + "          endTime:" + searchEndTime + "    " + success + "       response:" + ((null != response) ? String.valueOf(response) : "null"));

        // A reply that arrives after the activity is finishing is discarded.
        if (isActivityFinished()) {
            return;
        }

        if (success) {
            if (response != null && !StringUtil.isNullOrEmpty(String.valueOf(response))) {
                String responseStr = response.toString();
                if (responseStr == null || "".equals(responseStr)) {
                    showCoverDataError(playNum, getResources().getString(R.string.hs_player_search_error));
                    return;
                }

                try {
                    JSONObject responseJSON = JSON.parseObject(responseStr);
                    if (!responseJSON.containsKey("code")) {
                        return;
                    }
                    int code = responseJSON.getInteger("code");
                    if (200 != code) {
                        showCoverDataError(playNum, getResources().getString(R.string.hs_player_search_error));
                        return;
                    }
                    if (!responseJSON.containsKey("data")) {
                        showCoverDataError(playNum, getResources().getString(R.string.hs_player_search_error));
                        return;
                    }
                    JSONObject tjson = responseJSON.getJSONObject("data");
                    if (tjson == null) {
                        showCoverDataError(playNum, getResources().getString(R.string.hs_player_search_error));
                        return;
                    }
                    JSONArray jsonArray = tjson.getJSONArray("RecordList");
                    if (jsonArray == null) {
                        jsonArray = tjson.getJSONArray("TimeList");
                    }
                    if (jsonArray != null) {
                        List<VideoInfo> videoInfos = new LinkedList<VideoInfo>();
                        int size = jsonArray.size();
                        for (int i = 0; i < size; ++i) {
                            JSONObject recordJson = jsonArray.getJSONObject(i);
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.iotId = devices.get(playNum).iotId;
                            if (recordJson.containsKey("FileName")) {
                                videoInfo.fileName = recordJson.getString("FileName");
                            }
                            if (recordJson.containsKey("Size")) {
                                videoInfo.fileSize = recordJson.getInteger("Size");
                            }
                            // Type, BeginTime and EndTime are read without presence checks; any
                            // exception from them is caught below and only logged, and the window
                            // stays as it is.
                            videoInfo.recordType = recordJson.getInteger("Type");
                            videoInfo.beginTime = recordJson.getString("BeginTime");
                            videoInfo.endTime = recordJson.getString("EndTime");
                            videoInfo.dayTime = currentSelectTime;
                            Log.d(TAG, "dayTime is " + videoInfo.dayTime + " videoInfo.beginTime is " + videoInfo.beginTime);
                            long mStartTime = Long.parseLong(videoInfo.beginTime);
                            long mEndTime = Long.parseLong(videoInfo.endTime);
                            // Keeps only records that overlap the open range. With range
                            // 1000–2000, a record at 900–1100 is kept and records at 2000–2100 and
                            // 500–1000 are dropped.
                            if (mStartTime < searchEndTime && mEndTime > searchStartTime) {//只保留与查询区间相交的录像
                                videoInfos.add(videoInfo);
                            }
                        }

                        if (videoInfos != null && videoInfos.size() > 0) {
                            addVideoInfos(videoInfos, playNum);
                            childUpdateTimeRulerView(playNum);//更新时间轴
                        }
                        // An empty cache after a short page means the day has no records, so the
                        // none toast shows and the window resets.
                        if (videoList.get(playNum).size() == 0 && size < listSize) {
                            showCoverDataError(playNum, getResources().getString(R.string.hs_player_search_none));
                        } else if (size > 0 && size == listSize) {//分页查询
                            if (videoInfos.size() == 0) {
                                return;
                            }

                            // A full page of 10 always has a second record to compare. When isDESC
                            // is true (the first record begins before the second), the next page
                            // starts at the last kept record's end; otherwise it ends at the last
                            // kept record's begin. Once the new bound reaches the range edge,
                            // paging stops and the window plays from the first cached record.
                            boolean isDESC = jsonArray.getJSONObject(0).getLong("BeginTime") < jsonArray.getJSONObject(1).getLong("BeginTime");
                            if (isDESC) {
                                long startTime = Long.parseLong(videoInfos.get(videoInfos.size() - 1).endTime);
                                if (startTime >= searchEndTime) {
                                    playFromFirstCachedVideo(playNum);
                                    return;
                                }
                                // Example: range 1,000,000–1,086,399 with the last kept record
                                // ending at 1,020,000 asks next for 1,020,000–1,086,399.
                                getCardVideoList(currentSelectTime, startTime, searchEndTime, listSize, recordType, playNum);
                            } else {
                                long endTime = Long.parseLong(videoInfos.get(videoInfos.size() - 1).beginTime);
                                if (endTime <= searchStartTime) {
                                    playFromFirstCachedVideo(playNum);
                                    return;
                                }
                                getCardVideoList(currentSelectTime, searchStartTime, endTime, listSize, recordType, playNum);
                            }
                        } else {
                            //查询结束后,转换offset
                            if (playerViews.get(playNum).getBeginTimeOfThisDayInMS() <= Integer.parseInt(videoList.get(playNum).get(0).beginTime)) {
                                Log.d(TAG, "getBeginTimeOfThisDayInMS is" + playerViews.get(playNum).getBeginTimeOfThisDayInMS() + " videoList.get(playNum).get(0) is " + Integer.parseInt(videoList.get(playNum).get(0).beginTime));
                                int startQueryTime = Integer.parseInt(videoList.get(playNum).get(0).beginTime) - (int) (playerViews.get(playNum).getBeginTimeOfThisDayInMS());
                                queryAndPlayVideo((int) playerViews.get(playNum).getBeginTimeOfThisDayInMS(), startQueryTime, playNum, false);
                            } else {
                                Log.d(TAG, "getBeginTimeOfThisDayInMS is" + playerViews.get(playNum).getBeginTimeOfThisDayInMS() + " beginTime is " + Integer.parseInt(videoList.get(playNum).get(0).beginTime));
                                queryAndPlayVideo((int) playerViews.get(playNum).getBeginTimeOfThisDayInMS(), 0, playNum, false);
                            }
                            Log.d(TAG, "loading over");
                        }
                    } else {
                        Log.d(TAG, "loading over 1111111111111");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "processCardVideoListResponse json process error " + e.toString(), e);
                }
            } else {
                showCoverDataError(playNum, getResources().getString(R.string.hs_player_search_error));
            }
        } else {
            showCoverDataError(playNum, getResources().getString(R.string.hs_player_search_error));
        }
    }

    /**
     * Plays window playNum from its first cached record, or from the day start when that record
     * begins earlier.
     */
    private void playFromFirstCachedVideo(int playNum) {
        int firstBegin = Integer.parseInt(videoList.get(playNum).get(0).beginTime);
        int dayBegin = (int) playerViews.get(playNum).getBeginTimeOfThisDayInMS();
        queryAndPlayVideo(dayBegin, dayBegin <= firstBegin ? firstBegin - dayBegin : 0, playNum, false);
    }

    /**
     * 提示查询出错并重置播放窗口
     *
     * @param message
     */
    private void showCoverDataError(int playNum, String message) {
        // Called from the list-reply handler; the toast and the reset to a play button both reach
        // the main thread.
        showToast(message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetVideoView(playNum, false);
            }
        });
    }

    /**
     * 展示横屏时候的pop
     */
    private void showLandspacePop() {
        // Built once and reused; later calls skip straight to the icon refresh and showAtLocation.
        // Its buttons act on the selected window in the same way as the portrait controls.
        if (landspacePop == null) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.landspace_pop_layout, null);

            landspace_screenshot = (ImageView) popupView.findViewById(R.id.landspace_screenshot);
            landspace_video = (ImageView) popupView.findViewById(R.id.landspace_video);
            landspace_voice = (ImageView) popupView.findViewById(R.id.landspace_voice);
            landspace_orignscreen = (ImageView) popupView.findViewById(R.id.landspace_orignscreen);
            landspacePop = new PopupWindow(
                    popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            landspace_screenshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentPlayerSelect < devices.size()) {//有设备，才可以录像，才可以截屏
                        // snapshot handles a missing frame with its own toast.
                        snapshot(currentPlayerSelect);
                    } else {
                        showToast(R.string.hs_player_tips);
                    }
                }
            });

            landspace_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentPlayerSelect < devices.size()) {//有设备，才可以录像，才可以截屏
                        // startOrStopRecordingMp4 asks for the storage permission itself through
                        // verifyPermissions.
                        startOrStopRecordingMp4(currentPlayerSelect, true);
                    } else {
                        showToast(R.string.hs_player_tips);
                    }
                }
            });

            // Same toggle as voice_setting: it acts only in view state 3 and redraws the icon
            // after changing the volume.
            landspace_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentPlayerSelect < devices.size()) {//如果选中的player有设备，那么可以操作，音量
                        Log.d(TAG, "playerTextureViews state = " + playerViews.get(currentPlayerSelect).getmPlayerState());
                        if (playerViews.get(currentPlayerSelect).getmPlayerState() == 3) {
                            Log.d(TAG, "click volume = " + players.get(currentPlayerSelect).getVolume());
                            if (players.get(currentPlayerSelect).getVolume() == 0) {//已经是关闭状态，希望打开
                                showVoiceBtnStatus(currentPlayerSelect, true, voiceValue);
                                showVoiceBtnStatus(currentPlayerSelect, false, -1);
                            } else {//已经是开启状态，希望关闭
                                showVoiceBtnStatus(currentPlayerSelect, true, 0);
                                showVoiceBtnStatus(currentPlayerSelect, false, -1);
                            }
                        }
                    }
                }
            });
            landspace_orignscreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses, then rotates back; onConfigurationChanged brings the portrait
                    // chrome back.
                    landspacePop.dismiss();
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        PlayerBackActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });
        }
        // The voice icon is redrawn on every show, because the selection or volume may have
        // changed since the last one.
        if (currentPlayerSelect < devices.size()) {
            Log.d("voice...", "landspace_voice select volume is " + players.get(currentPlayerSelect).getVolume());
            if (players.get(currentPlayerSelect).getVolume() > 0) {
                landspace_voice.setImageResource(R.drawable.hs_landspace_voice_open);
            } else {
                landspace_voice.setImageResource(R.drawable.hs_landspace_voice_close);
            }
        }
        // Starts the blink when the window is recording; when it is not, nothing is cleared here.
        if (playerViews.get(currentPlayerSelect).getRecordState()) {
            if (landspace_video != null) {
                landspace_video.startAnimation(alphaAnimation);
            }
        }
        // Focusable and outside-touchable with a background drawable, so a tap outside the popup
        // dismisses it.
        landspacePop.setFocusable(true);
        landspacePop.setOutsideTouchable(true);
        landspacePop.setBackgroundDrawable(new BitmapDrawable());

        Log.d(TAG, "show popupWindow");
        landspacePop.showAtLocation(muiltParent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * -1 means now. The left end is the cursor floored to a whole multiple of a day in ms, minus
     * the zone's raw offset; the right end is two days later. Example with offset 28,800,000 and
     * cursor 90,000,000: left is 86,400,000 − 28,800,000 = 57,600,000 and right is 230,400,000.
     * The raw offset leaves out daylight saving.
     */
    public void setTimeForTimeline(long timemillis) {//-1 表示使用当前时间
        long timabarCursorCurrentTime = timemillis == -1 ? System.currentTimeMillis() : timemillis;
        final long timebarLeftEndPointTime = timabarCursorCurrentTime / ONE_DAY_IN_MS * ONE_DAY_IN_MS - TimeZone.getDefault().getRawOffset();/*Always ms*/ /*初始化时间轴长度和位置*/
        final long timebarRightEndPointTime = timebarLeftEndPointTime + ONE_DAY_IN_MS * 2;
        // The view update is posted to the main thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeRuleView.initTimebarLengthAndPosition(timebarLeftEndPointTime, timebarRightEndPointTime, timabarCursorCurrentTime);
            }
        });
    }

    /**
     * Turns record seconds into ms and subtracts the zone's raw offset; a null or empty list
     * clears all segments. Example with offset 3,600,000: a record at 7200–10800 becomes
     * 3,600,000–7,200,000.
     */
    private void setRecordTimeForTimeline(List<VideoInfo> videoInfos) {
        List<RecordDataExistTimeSegment> timePartList = new ArrayList<RecordDataExistTimeSegment>();
        LogUtils.i("playerbeck Activity videoInfos== ", videoInfos + "");
        if (videoInfos != null && videoInfos.size() != 0) {
            for (VideoInfo videoInfo : videoInfos) {
                timePartList.add(new RecordDataExistTimeSegment(Long.parseLong(videoInfo.beginTime)*1000L - TimeZone.getDefault().getRawOffset(), Long.parseLong(videoInfo.endTime)*1000L - TimeZone.getDefault().getRawOffset(), videoInfo.recordType));//去掉时区的差值
            }
            timeRuleView.setRecordDataExistTimeClipsList(timePartList);
        } else {//无数据时清空时间轴上的片段
            timeRuleView.setRecordDataExistTimeClipsList(timePartList);
        }
    }

    /**
     * Grabs the frame from window playNum but titles the dialog from the selected device; every
     * caller passes currentPlayerSelect.
     */
    private void snapshot(int playNum) {
        Bitmap bitmap = players.get(playNum).snapShot();
        if (bitmap == null) {
            showToast("无法截图，当前无画面");
            return;
        }
        SnapshotPreviewDialog snapshotPreviewDialog = new SnapshotPreviewDialog(PlayerBackActivity.this);
        snapshotPreviewDialog.show();
        snapshotPreviewDialog.setDeviceTitle(devices.get(currentPlayerSelect).nickName == null ? devices.get(currentPlayerSelect).deviceName : devices.get(currentPlayerSelect).nickName);
        snapshotPreviewDialog.setImageBitmap(bitmap);
    }

    /**
     * Path of the last recording started; the stop branch reads it for the save dialog.
     */
    File file = null;

    /**
     * Toggles recording for window playNum according to its view's record flag. When stopping, a
     * successful stop with toSaveFile shows the path and can open the file; the flag and the blink
     * are cleared either way. Starting happens only with toSaveFile, so the ruler's call with
     * false can stop a recording but never starts one.
     */
    private void startOrStopRecordingMp4(int playNum, boolean toSaveFile) {
        verifyPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlayerBackView playerView = playerViews.get(playNum);
        if (playerView.getRecordState()) {
            boolean isStopRecord = players.get(playNum).stopRecordingContent();
            if (isStopRecord) {
                if (toSaveFile) {
                    final File fileFinal = file;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.ipc_main_record_success);
                    builder.setMessage(getString(R.string.ipc_main_record_save_path) + fileFinal.getAbsolutePath());
                    builder.setPositiveButton(getString(R.string.ipc_main_record_play), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            File file = fileFinal;
                            if (file != null) {
                                if (file.exists()) {
                                    Intent intent;
                                    // From API 24 on, a file URI cannot be handed to another app,
                                    // so a content URI from the FileProvider with authority
                                    // package name plus ".provider" is granted read access.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        Uri contentUri = FileProvider.getUriForFile(PlayerBackActivity.this, getApplicationContext().getPackageName() + ".provider", fileFinal);
                                        intent.setDataAndType(contentUri, "video/*");
                                    } else {
                                        Uri uri = Uri.fromFile(fileFinal);
                                        intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(uri, "video/*");
                                    }
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.ipc_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            } else {
                showToast(R.string.ipc_main_record_save_fail);
            }
            if (landspace_video != null) {
                landspace_video.clearAnimation();
            }
            recordBtn.clearAnimation();
            playerView.setRecordState(false);
        } else {
            if (toSaveFile) {
                // The thumbnail and the recording share one name, deviceName + "-" + current ms.
                // The thumbnail is saved only when a frame exists.
                if (devices.get(currentPlayerSelect).nickName == null) {
                    deviceName = devices.get(currentPlayerSelect).deviceName;
                } else {
                    deviceName = devices.get(currentPlayerSelect).nickName;
                }
                String fileName = deviceName + "-" + System.currentTimeMillis();
                Bitmap bitmap = players.get(playNum).snapShot();
                if (bitmap != null) {
                    SnapshotPreviewDialog.saveVideoImg(this, bitmap, fileName);
                }
                file = FileUtils.getFile("/ivs/hsiot/gallary/", fileName + ".mp4");
                // If starting throws, a toast shows the path with the IO error text and the record
                // flag stays false.
                try {
                    boolean isRecording =
                            players.get(playNum).startRecordingContent(file);
                    if (isRecording) {
                        if (landspace_video != null) {
                            landspace_video.startAnimation(alphaAnimation);
                        }
                        recordBtn.startAnimation(alphaAnimation);
                        playerView.setRecordState(true);
                    } else {
                        showToast(R.string.ipc_main_record_fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(file.getAbsolutePath() + getString(R.string.ipc_main_record_err_io));
                }
            }
        }
    }

    /**
     * Uses request code 1, so onRequestPermissionsResult ignores the answer, and the recording
     * call goes on at once whatever the user chooses.
     */
    private static void verifyPermissions(Activity activity, String permission) {
        try {
            int permissionCode = ActivityCompat.checkSelfPermission(activity, permission);
            if (permissionCode != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same value as the page size that queryVideoForSomeday passes as a literal.
     */
    private final int CARD_PAGE_SIZE = 10;

    /**
     * Lists the selected window's record types. A pick stores and labels the type, resets the
     * window with buffering, moves its day start to the shown date and queries that day with the
     * chosen type.
     */
    private void showVideoTypeChoosePopup() {
        List<String> rrecordTypes = playerViews.get(currentPlayerSelect).getRrecordTypes();
        mVideoTypeChoosePopup = (VideoTypeChoosePopup) new VideoTypeChoosePopup(mContext, rrecordTypes).createPopup();
        mVideoTypeChoosePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mVideoTypeChoosePopup.setItemClickListener(position -> {
            int recordtTypePos = playerViews.get(currentPlayerSelect).getRecordTypePos(rrecordTypes.get(position));
            // The type is stored and labelled before the query, because the player takes the
            // window's stored type when the answer arrives.
            playerViews.get(currentPlayerSelect).setCurrentRecordType(rrecordTypes.get(position));
            mVideoTypeTx.setText(rrecordTypes.get(position));
            //修改录像类型之后,重新查询,显示界面加载
            resetVideoView(currentPlayerSelect, true);
            Log.d(TAG, "currentShowDate is " + TimeUtil.timeBeijingZoon(playerViews.get(currentPlayerSelect).getCurShownDate().getTime()));
            playerViews.get(currentPlayerSelect).setBeginTimeOfThisDayInMS(TimeUtil.timeBeijingZoon(playerViews.get(currentPlayerSelect).getCurShownDate().getTime()));
            //切换录像类型后，从0点开始播放当天的数据
            queryVideoForSomeday(TimeUtil.timeBeijingZoon(playerViews.get(currentPlayerSelect).getCurShownDate().getTime()), currentPlayerSelect, recordtTypePos);
            mVideoTypeChoosePopup.dismiss();
        });
    }

    private VideoTypeChoosePopup mVideoTypeChoosePopup;
    /**
     * Only onCallSetArrayValue acts. For the key "DeviceRecordTypes", each device whose iotId
     * matches gets its type list, or loses type switching when value is null, and reloads today
     * through initData. If that device's window is selected, its controls are also redrawn on the
     * main thread.
     */
    private SharePreferenceManager.OnCallSetListener definitionChangeListener = new SharePreferenceManager.OnCallSetListener() {
        @Override
        public void onCallSet(String s) {

        }

        @Override
        public void onCallSetValue(String s, String s1, String s2) {

        }

        @Override
        public void onCallSetArrayValue(String key, String iotid, Object[] value) {
            if (key.equals("DeviceRecordTypes")) {
                for (int i = 0; i < devices.size(); i++) {
                    if (devices.get(i).iotId.equals(iotid)) {
                        if (value != null) {
                            playerViews.get(i).setRecordTypes(value);
                            playerViews.get(i).setSupportChangeRecordType(true);
                        } else {
                            playerViews.get(i).setSupportChangeRecordType(false);
                        }
                        // Reloads today even when another day was showing, and shows buffering
                        // until the reply.
                        initData(i);//录像类型改变时，使用默认值加载数据。
                        if (i == currentPlayerSelect) {//更新界面显示
                            final int finalI = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    changeUiState(finalI);
                                }
                            });
                        }
                    }
                }
            }
        }
    };
}
