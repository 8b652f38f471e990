/*
 * Wraps one live-video tile: it inflates its layout, binds a LivePlayer to a zoomable texture
 * view, and drives playback, sound, recording, snapshots, stream quality, pan-tilt, two-way talk
 * and preset/cruise paging for one device. setPlayerNotfyInterface must be called before playback
 * or any touch, because the Activity it stores is used to post UI work and the listener it stores
 * receives nearly every state change, tagged with this tile's playerNum. Player callbacks feed
 * playState, which gates snapshot, recording, talk and pan-tilt commands. Device settings flow out
 * through setProperties in updateSettings and come back through getProperties, whose results are
 * forwarded to the listener and used to update currentStream.
 */
package com.aliyun.iot.ilop.herospeed.media.player.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.media.dialog.SnapshotPreviewDialog;
import com.aliyun.iot.ilop.herospeed.media.interf.PlayerNotfyInterface;
import com.aliyun.iot.ilop.herospeed.media.interf.PresetAndCuriseInterface;
import com.aliyun.iot.ilop.herospeed.media.interf.enums.ActionTypeEnum;
import com.aliyun.iot.ilop.herospeed.media.player.NomalPlayerActivity;
import com.aliyun.iot.ilop.herospeed.media.player.intercombusinuss.PresetAndCuriseBusiness;
import com.aliyun.iot.ilop.herospeed.page.bean.DeviceFunStatus;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.PresetBean;
import com.aliyun.iot.ilop.herospeed.page.bean.PresetCallbackResult;
import com.aliyun.iot.ilop.herospeed.page.bean.SuportOperation;
import com.aliyun.iot.ilop.herospeed.utils.FileUtils;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.aliyun.iotx.linkvisual.media.audio.AudioParams;
import com.aliyun.iotx.linkvisual.media.audio.LiveIntercomException;
import com.aliyun.iotx.linkvisual.media.audio.LiveIntercomV2;
import com.aliyun.iotx.linkvisual.media.audio.listener.LiveIntercomV2Listener;
import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.beans.PlayerStoppedDrawingMode;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;
import com.aliyun.iotx.linkvisual.media.video.player.LivePlayer;
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView;
import com.facebook.FacebookSdk;
import com.rdsmart.bitpark.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RelativeLayout that owns one player, its overlay controls and the per-tile state the hosting
 * Activity reads back through the getters and setters.
 */
public class PlayerView extends RelativeLayout{
    /**
     * Set to today's midnight in initView; the host replaces it with the user's pick.
     */
    private Date currentSelectDate; //现在选择的日期
    /**
     * Starts equal to currentSelectDate and is changed only through its setter.
     */
    private Date curShownDate; // 当前展示列表的时间
    private long beginTimeOfThisDayInMS; //这一天的起始时间 ms

    //视频区域
    private ZoomableTextureView zoomableTextureView;
    /**
     * Host Activity set by setPlayerNotfyInterface; every runOnUiThread call in this class goes
     * through it except showBuffering.
     */
    private NomalPlayerActivity ctx;

    /**
     * Created once in initPlayer and reused for every device; startPlay only swaps its data
     * source.
     */
    private LivePlayer prevewPlayer;
    private PlayerNotfyInterface playerNotfyInterface;
    private PresetAndCuriseInterface presetAndCuriseInterface;
    /**
     * Device currently bound to the player; set by startPlay, cleared by releaseVideo, and read
     * for the iotId in settings, talk and preset calls.
     */
    private HomeBean.DeviceBean deviceBean;
    private PresetAndCuriseBusiness presetAndCuriseBusiness;
    /**
     * Created lazily on the first talk request and then reused until startPlay binds a different
     * device.
     */
    private LiveIntercomV2 liveIntercom;
    private boolean intercomStarted = false;
    public SuportOperation supportOperation;
    private DeviceFunStatus deviceFunStatus;

    //标识view哪一个位置的播放器
    private int playerNum = 0;

    public boolean isRecord = false;
    /**
     * Last state reported by the player's state listener; state 3 is the one checked before
     * snapshot, recording, talk and pan-tilt.
     */
    private int playState = 1;
    public boolean isSound = false;
    /**
     * Updated from the device's StreamVideoQuality in getProperties and compared in changeStream
     * to skip requests for the stream already in use.
     */
    private int currentStream = 2;
    /**
     * Page counter for preset and cruise queries; reset to 1 on a first query and incremented on
     * each later one.
     */
    private int pageNum = 0;
    /**
     * Set from outside through setLast; once true, further page requests are answered locally with
     * a no-more-pages result.
     */
    private boolean isLast = false;
    public boolean isTalking = false;

    //手势
    private boolean flingEdge = false;
    /**
     * Time of the last double tap or reported edge swipe; edge swipes within 1500 ms of it are
     * ignored.
     */
    private long edgeTimemills = 0L;

    //视频
    private ProgressBar video_buffering_bar;
    private TextView player_stream_loading_time_tv;
    private TextView player_info_tv;
    private ImageButton video_play_ibtn;
    private TextView video_tv;
    private ImageButton video_pause_ibtn;
    //录像相关
    public boolean isSupportChangeRecordType = false;
    /**
     * Labels looked up by fixed index in recordType and getRecordTypePos; initView fills it from
     * the string-array resource.
     */
    private List<String> allRecordTypes = new ArrayList();
    /**
     * Labels of the record types the device reports, built by setRecordTypes or given two defaults
     * by getRrecordTypes.
     */
    private List<String> supportRecordType = new ArrayList();
    private int mPlayerState = 1;
    private boolean isClickPlayerVideo = false;
    private String nowPlayFileName = "";
    private String currentRecordType = "";

    private String nowQueryFileName = "";
    protected String prePlayFileName = "";

    public int currentChangeRecordType = 2;

    /**
     * 预置点和巡航
     */
    public List<PresetBean> presets = new ArrayList<>();
    public List<PresetBean> curises = new ArrayList<>();

    /**
     * Static, so the name is shared by every PlayerView; it is written only when a recording
     * starts and then used to name the files.
     */
    private static String deviceName;
    /**
     * Target of the recording in progress, kept so the stop branch can show its path and open it.
     */
    private File file = null;
    /**
     * Neither inflates the layout nor creates the player, so a view built this way has null
     * children and player.
     */
    public PlayerView(Context context) {
        super(context);
    }

    /**
     * Used for XML inflation: attaches the layout to this view, then wires the children and the
     * player.
     */
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.hs_video_player_item,this);
        initView();
    }



    /**
     * Runs once from the XML constructor; the children must be looked up before initPlayer, which
     * hands the texture view to the player.
     */
    private void initView() {
        zoomableTextureView = (ZoomableTextureView) findViewById(R.id.player_textureview);

        player_stream_loading_time_tv = (TextView) findViewById(R.id.player_stream_loading_time_tv);

        player_info_tv = (TextView) findViewById(R.id.player_info_tv);

        video_buffering_bar = (ProgressBar) findViewById(R.id.video_buffering_bar);
        video_play_ibtn =  (ImageButton) findViewById(R.id.video_play_ibtn);
        video_tv = (TextView) findViewById(R.id.video_tv);

        video_pause_ibtn = (ImageButton) findViewById(R.id.video_pause_ibtn);
        initPlayer();
        // Sets hour, minute and second to zero, giving the start of today as the default selected
        // and shown date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        currentSelectDate = calendar.getTime();
        curShownDate = currentSelectDate;
        allRecordTypes = Arrays.asList(getResources().getStringArray(R.array.StorageRecordType));

        // Default play action restarts the last bound device; after releaseVideo clears deviceBean
        // the click does nothing, and setPlayBtnOnClickListener replaces this listener entirely.
        video_play_ibtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceBean != null) {
                    startPlay(deviceBean);
                }
            }
        });
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Uses the application context so the player does not hold this view's Activity; volume
        // starts at 0, which matches isSound starting false.
        prevewPlayer = new LivePlayer(getContext().getApplicationContext());
        prevewPlayer.setPlayerStoppedDrawingMode(PlayerStoppedDrawingMode.ALWAYS_BLACK);
        prevewPlayer.setVideoScalingMode(1);
        prevewPlayer.setVolume(0.0f);
        zoomableTextureView.setMaxScale(4);
        prevewPlayer.setTextureView(zoomableTextureView);

        // Listeners that call playerNotfyInterface assume setPlayerNotfyInterface has already run.
        zoomableTextureView.setOnZoomableTextureListener(new ZoomableTextureView.OnZoomableTextureListener() {
            @Override
            public boolean onDoubleTap(ZoomableTextureView view, MotionEvent e) {
                // Double tap resets zoom and stamps edgeTimemills, so an edge swipe in the next
                // 1500 ms is ignored; for example, double tap at t=0, swipe at t=1000 is dropped,
                // swipe at t=1600 is reported.
                view.zoomOut(true);
                edgeTimemills = System.currentTimeMillis();
                playerNotfyInterface.doublueClick(playerNum);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(ZoomableTextureView view, MotionEvent e) {
                // Single tap tells the host this tile was selected, passing the device it
                // currently shows, which may be null.
                playerNotfyInterface.playerWinSelect(playerNum, deviceBean);
                return true;
            }

            @Override
            public void onScaleChanged(ZoomableTextureView view, float scale) {
            }

            @Override
            public void onLongPress(ZoomableTextureView view, MotionEvent e) {
            }
        });
        // Edge swipes are reported only when a drag first touched the view edge, the fling is
        // faster than 10, and 1500 ms have passed since the last double tap or report.
        zoomableTextureView.setOnViewEdgeListener(new ZoomableTextureView.OnViewEdgeListener() {
            @Override
            public void onTopEdge(ZoomableTextureView view, float velocityY) {

            }

            @Override
            public void onBottomEdge(ZoomableTextureView view, float velocityY) {
            }

            @Override
            public void onRightEdge(ZoomableTextureView view, float velocityX) {
                // Right edge reports code 1014 and left edge reports 1013 under the "playeredige"
                // key; both reset the timer and disarm flingEdge.
                if (flingEdge && velocityX > 10) {
                    if (System.currentTimeMillis() - edgeTimemills > 1500) {
                        edgeTimemills = System.currentTimeMillis();
                        flingEdge = false;
                        playerNotfyInterface.propertyOperate(EventResult.getResult("playeredige", 1014, null), playerNum);
                    }
                }
            }

            @Override
            public void onLeftEdge(ZoomableTextureView view, float velocityX) {
                if (flingEdge && velocityX > 10) {
                    if (System.currentTimeMillis() - edgeTimemills > 1500) {
                        edgeTimemills = System.currentTimeMillis();
                        flingEdge = false;
                        playerNotfyInterface.propertyOperate(EventResult.getResult("playeredige", 1013, null), playerNum);
                    }
                }
            }

            @Override
            public void onViewEdgeFirstTouched() {
                Log.d("PlayerView", "onViewEdgeFirstTouched..win == " + playerNum);
                // Arms the next edge fling; it stays armed until one left or right edge report
                // consumes it.
                flingEdge = true;
            }
        });

        //设置播放错误回调
        prevewPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(PlayerException e) {
                LogUtils.d("播放出错：" + e.getMessage() + " 状态码：" + e.getCode() + " subCode:" + e.getSubCode());
                // Only the listed subcodes stop playback; any other subcode is logged above and
                // leaves the player running.
                switch (e.getSubCode()) {
                    // Subcode 1000 shows the decode-error string through showStrings, then stops;
                    // the other listed subcodes show a toast with the error code appended, then
                    // stop.
                    case 1000:
                        // 解码出错，终止播放
                        Log.e("onEventMainThread", "onError2: " + getResources().getString(R.string.ipc_player_error_decode));
                        showStrings(getResources().getString(R.string.ipc_player_error_decode));
                        stopVideo();
                        break;
                    case 1005:
                    case 1100:
                        Log.e("onEventMainThread", "onError3: " + e.getCode() + ":" + e.getMessage());
                        showToast(getResources().getString(R.string.player_error_tips) + e.getCode() + ":" + getResources().getString(R.string.player_error_message));

                        stopVideo();
                        break;
                    case 1006:
                    case 1007:
                    case 1008:
                    case 1009:
                        Log.e("onEventMainThread", "onError1: " + e.getCode() + ":" + e.getMessage());

                        showToast(getResources().getString(R.string.player_error_tips) + e.getCode() + ":" + getResources().getString(R.string.player_error_message));

                        stopVideo();
                        break;
                }
            }
        });
        prevewPlayer.setOnPlayerStateChangedListener(new OnPlayerStateChangedListener() {
            @Override
            public void onPlayerStateChange(int newState) {
                LogUtils.d("播放状态改变：" + newState);
                // Hides the buffering bar only on a move into state 3 from another state, because
                // playState still holds the previous value here.
                if (newState == 3) {
                    if (playState != 3) {
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                video_buffering_bar.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                // In state 4 the play button is made unclickable on the UI thread; any other state
                // makes it clickable again.
                if (newState == 4) {

                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            video_play_ibtn.setClickable(false);
                        }
                    });

                } else {
                    video_play_ibtn.setClickable(true);
                }
                // Stored last so the checks above compare against the previous state.
                playState = newState;
            }
        });
    }

    public SuportOperation getSupportOperation() {
        return supportOperation;
    }

    public void setSupportOperation(SuportOperation supportOperation) {
        this.supportOperation = supportOperation;
    }

    public DeviceFunStatus getDeviceFunStatus() {
        return deviceFunStatus;
    }

    public void setDeviceFunStatus(DeviceFunStatus deviceFunStatus) {
        this.deviceFunStatus = deviceFunStatus;
    }

    /**
     * Hides the play button and shows the buffering bar on the UI thread; called at the start of
     * startPlay.
     */
    private void showProgress() {
        if (this.ctx == null) {
            Log.d("showProgress", "ctx is null");
        }
        // Posting through the Activity keeps the view changes on the UI thread whichever thread
        // calls this.
        this.ctx.runOnUiThread(new Runnable() {

            @Override

            public void run() {
                Log.d("showProgress", "video_play_ibtn set gone playerId is " + playerNum);
                video_play_ibtn.setVisibility(View.GONE);
                video_buffering_bar.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Counterpart of showProgress, used by stopVideo and releaseVideo to bring the play button
     * back and hide buffering.
     */
    private void showPlayBtn() {
        this.ctx.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d("showProgress", "video_play_ibtn set show playerId is close " + playerNum);
                video_play_ibtn.setVisibility(View.VISIBLE);
                video_buffering_bar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示提示消息
     *
     * @param s 消息
     */

    private void showStrings(final String s) {

        // Toast is posted to the UI thread because callers include player error callbacks.
        ctx.runOnUiThread(new Runnable() {

            @Override

            public void run() {
                Log.e("onEventMainThread", "run: s == " + s);
                Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();

            }

        });

    }

    /**
     * 设置正在播放的视频
     *
     * @param deviceBean
     */

    public void startPlay(final HomeBean.DeviceBean deviceBean) {
        //显示
        showProgress();
        // 初始化视频播放
        prevewPlayer.setIPCLiveDataSource(deviceBean.iotId, 0, false, 0, true);
        // Set again on every call so the start always comes from this player's own prepare.
        prevewPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                prevewPlayer.start();
            }
        });
        if (liveIntercom != null && (this.deviceBean == null || !deviceBean.iotId.equals(this.deviceBean.iotId))) {
            isStartLiveIntercom(false);
            liveIntercom = null;
        }
        // Stored before prepare so the play button, snapshot and settings calls already see this
        // device.
        this.deviceBean = deviceBean;
        //启动视频播放
        prevewPlayer.prepare();
    }

    /**
     * 停止视频，但是可以继续播放不同的视频
     */

    public void stopVideo() {
        // Stops talk, recording and sound before the player so each sends its own off notice to
        // the host; recording is stopped with isSave false, so no save dialog appears.
        if (isTalking || intercomStarted) {
            isStartLiveIntercom(false);
        }
        if (isRecord) {
            startOrStopRecordingMp4(false);
        }
        if (isSound) {
            operateSound();
        }

        // Stopping keeps deviceBean, so the default play button can restart the same device.
        if (prevewPlayer != null) {
            showPlayBtn();
            prevewPlayer.stop();
        }
    }


    /**
     * 释放视频
     */

    public void releaseVideo() {
        // Same teardown order as stopVideo.
        if (isTalking || intercomStarted) {
            isStartLiveIntercom(false);
        }
        if (isRecord) {
            startOrStopRecordingMp4(false);
        }
        if (isSound) {
            operateSound();
        }

        if (prevewPlayer != null) {
            showPlayBtn();
            prevewPlayer.stop();
            // Clearing deviceBean makes the default play button, operateSound and changeStream do
            // nothing until startPlay binds a device again.
            if (deviceBean != null) {
                deviceBean = null;
            }
        }

    }

    /**
     * Must run before playback or any touch, since the player and gesture callbacks use ctx and
     * playerNotfyInterface; it also builds the preset/cruise helper around the given listener.
     */
    public void setPlayerNotfyInterface(NomalPlayerActivity ctx,
                                        PlayerNotfyInterface playerNotfyInterface,
                                        PresetAndCuriseInterface presetAndCuriseInterface,
                                        int playerNum) {
        this.playerNotfyInterface = playerNotfyInterface;
        this.presetAndCuriseInterface = presetAndCuriseInterface;
        this.playerNum = playerNum;
        this.ctx = ctx;
        this.presetAndCuriseBusiness = new PresetAndCuriseBusiness(this.presetAndCuriseInterface);
    }

    /**
     * 获取播放状态
     *
     * @return
     */

    public int getPlayerStatus() {
        return playState;
    }

    /**
     * 获取当前码流
     *
     * @return
     */
    public int getCurrentStream() {
        return currentStream;
    }

    /**
     * 设置当前码率
     */

    public void setCurrentStream(int currentStream) {
        this.currentStream = currentStream;
    }

    /**
     * 云台控制
     *
     * @param action
     * @param value
     */
    public void PTZActionControl(final int action, int value, final String iotId) {
        // 判断是否在播放状态下
        if (playState != 3) {
            return;
        }
        // Sends the action through the device found by iotId; the completion runs on the SDK's
        // callback thread.
        IPCManager.getInstance().getDevice(iotId).PTZActionControl(action, value, new IPanelCallback() {
            @Override
            public void onComplete(boolean success, Object response) {
                if (success) {
                    // After a successful auto-3D start or stop, waits two seconds on the callback
                    // thread, then re-reads the device properties so their results reach the
                    // listener.
                    if (action == ActionTypeEnum.ALI_PTZCONTROLTYPE_AUTO_3D_STOP.getCode()
                            || action == ActionTypeEnum.ALI_PTZCONTROLTYPE_AUTO_3D_START.getCode()) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        getProperties(iotId);
                    }

                }
                // Posted whether or not the command succeeded, so the host refreshes its controls
                // either way.
                EventBus.getDefault().post(EventResult.getResult("RefreshUi", 1003, ""));
            }
        });
    }

    /**
     * 开关声音
     */

    public void operateSound() {
        // Toggles sound for a bound device: off to on sets volume 10 and reports AudioStatus 3, on
        // to off sets volume 0 and reports AudioStatus 2.
        if (deviceBean != null && prevewPlayer != null) {
            if (!isSound) {
                if (prevewPlayer != null) {
                    prevewPlayer.setVolume(10.f);
                    playerNotfyInterface.propertyOperate(EventResult.getResult("AudioStatus", 3, ""),
                            playerNum);
                    isSound = true;
                }
            } else {
                if (prevewPlayer != null) {
                    prevewPlayer.setVolume(0.0f);
                    playerNotfyInterface.propertyOperate(EventResult.getResult("AudioStatus", 2, ""),
                            playerNum);
                    isSound = false;
                }

            }
        }

    }

    /**
     * 打开或者关闭声音
     *
     * @param isOpen
     */
    public void openOrCloseAudio(boolean isOpen) {
        // Like operateSound but takes the wanted state, so a repeated request changes nothing and
        // sends no duplicate notice.
        if (isOpen) {
            if (isSound) {
                return;
            }
            // Unlike operateSound this does not check for a bound device or a player.
            prevewPlayer.setVolume(10.f);
            playerNotfyInterface.propertyOperate(EventResult.getResult("AudioStatus", 3, ""),
                    playerNum);
            isSound = true;
        } else {
            if (!isSound) {
                return;
            }
            prevewPlayer.setVolume(0.0f);
            playerNotfyInterface.propertyOperate(EventResult.getResult("AudioStatus", 2, ""),
                    playerNum);
            isSound = false;
        }
    }

    /**
     * 改变码流
     *
     * @param stream
     */

    public void changeStream(int stream) {
        LogUtils.d("changeStream: " + stream);
        if (deviceBean != null && prevewPlayer != null) {
            if (currentStream == stream) {
                return;
            }
            if (isRecord) {
                //当录像时先停止录像
                startOrStopRecordingMp4(false);
            }
            changeDefinition(stream);
        }
    }

    /**
     * Only values 0 to 3 are sent; for example 2 sends {StreamVideoQuality: 2}, and the 1003
     * passed on makes updateSettings re-read properties, which is where currentStream becomes 2.
     */
    private void changeDefinition(int value) {
        Log.e("", "changeStream: " + value);
        if (value >= 0 && value <= 3) {
            ctx.showProgressDialog();
            Map<String, Object> map = new HashMap<>();
            map.put("StreamVideoQuality", value);
            // Action -1 matches none of the toast or refresh branches in updateSettings.
            updateSettings(map, 1003, -1);
        }
    }

    /**
     * 截图
     */

    public void snapshot(HomeBean.DeviceBean bean) {
        // 判断是否在播放状态下
        if (playState != 3) {
            return;
        }
        // Taken from the player's current frame; null means the capture failed and only a message
        // is shown.
        Bitmap bitmap = prevewPlayer.snapShot();
        if (bitmap == null) {
            showStrings(getResources().getString(R.string.ipc_main_snapshot_fail));
            return;
        }
        SnapshotPreviewDialog snapshotPreviewDialog = new SnapshotPreviewDialog(ctx);
        snapshotPreviewDialog.show();
        // Title uses the nickname when set, else the device name.
        String title = bean.nickName == null ? bean.deviceName : bean.nickName;
        snapshotPreviewDialog.setDeviceTitle(title);
        snapshotPreviewDialog.setImageBitmap(bitmap);
    }

    /**
     * 视频录制
     */
    public void startOrStopRecordingMp4(boolean isSave) {
        // requestPermissions returns at once, so the recording step below goes ahead before the
        // user answers the prompt.
        verifyPermissions(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Toggles on isRecord: when recording, this stops; otherwise it tries to start.
        if (isRecord) { //录像
            if (prevewPlayer.stopRecordingContent()) {
                // isSave only decides whether the result dialog appears; stopVideo, releaseVideo
                // and changeStream pass false.
                if (isSave) {
                    final File fileFinal = file;
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(R.string.ipc_main_record_success);
                    builder.setMessage(ctx.getString(R.string.ipc_main_record_save_path) + fileFinal.getAbsolutePath());
                    builder.setPositiveButton(ctx.getString(R.string.ipc_main_record_play), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (fileFinal != null && fileFinal.exists()) {
                                Intent vedioIntent = null;
                                // From API 24 the file is shared as a content URI through
                                // FileProvider with read permission, since plain file URIs cannot
                                // be passed to another app there; older versions pass the file URI
                                // directly.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    vedioIntent = new Intent(Intent.ACTION_VIEW);
                                    vedioIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Uri fileUri = FileProvider.getUriForFile(ctx,
                                            FacebookSdk.getApplicationContext().getPackageName() + ".provider", fileFinal);
                                    vedioIntent.setDataAndType(fileUri, "video/*");
                                } else {
                                    Uri uri = Uri.fromFile(fileFinal);
                                    vedioIntent = new Intent(Intent.ACTION_VIEW);
                                    vedioIntent.setDataAndType(uri, "video/*");
                                }
                                ctx.startActivity(vedioIntent);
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
                showStrings(getResources().getString(R.string.ipc_main_record_save_fail));
            }


            // Hides the recording indicator and reports RecordStatus 0 whether or not
            // stopRecordingContent succeeded.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (video_tv != null && View.VISIBLE == video_tv.getVisibility()) {
                        video_tv.setVisibility(View.GONE);
                    }
                }
            });
            isRecord = false;
            playerNotfyInterface.propertyOperate(EventResult.getResult("RecordStatus", 0, ""),
                    playerNum);

        } else {
            // 判断是否在播放状态下
            if (playState != 3) {
                return;
            }
            // 创建本地录像文件
            if (isSave) {
                // Names the recording nickname-or-deviceName, a dash and the current millis, e.g.
                // "Door-1700000000000", used for both the thumbnail and the .mp4.
                if (deviceBean.nickName == null) {
                    deviceName = deviceBean.deviceName;
                } else {
                    deviceName = deviceBean.nickName;
                }
                String videoName = deviceName + "-" + System.currentTimeMillis();
                // Saves a frame as the recording's thumbnail before recording starts; a null frame
                // just skips the thumbnail.
                Bitmap bitmap = prevewPlayer.snapShot();
                if (bitmap != null) {
                    SnapshotPreviewDialog.saveVideoImg(ctx, bitmap, videoName);
                }

                // The recording goes under the gallery folder that FileUtils.getSDPath builds from
                // the application context.
                file = new File(FileUtils.getSDPath(FacebookSdk.getApplicationContext(), "/ivs/hsiot/gallary/"), videoName + ".mp4");
                // 开启本地录像
                try {
                    // isRecord and RecordStatus 1 change only when the player confirms the start;
                    // a false result or an exception leaves isRecord false.
                    if (prevewPlayer.startRecordingContent(file)) {
                        isRecord = true;
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (video_tv != null) {
                                    video_tv.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                        playerNotfyInterface.propertyOperate(EventResult.getResult("RecordStatus", 1, ""),
                                playerNum);
                    } else {
                        showStrings(getResources().getString(R.string.ipc_main_record_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showStrings(file.getAbsolutePath() + getResources().getString(R.string.ipc_main_record_err_io));
                }
            }
        }
    }

    /**
     * 验证是否有权限
     *
     * @param activity
     * @param permission
     */
    private static void verifyPermissions(Activity activity, String permission) {
        // Check if we have write permission
        try {
            int permissionFlag = ActivityCompat.checkSelfPermission(activity, permission);
            if (permissionFlag != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity, new String[]{
                                permission}
                        , 1
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备属性
     */
    public void getProperties(final String iotId) {
        Log.e("playerView", "getProperties: " + iotId);
        IPCManager.getInstance().getDevice(iotId).getProperties(new IPanelCallback() {
            @Override
            public void onComplete(boolean success, Object response) {
                // Failed calls and empty or null responses are dropped with no event.
                if (!success || response == null || "".equals(String.valueOf(response))) {
                    return;
                }
                JSONObject result = JSONObject.parseObject(String.valueOf(response));
                // A response with no code is handled as success; code 401 or 2401 posts
                // loginTimeout, and any other code except 200 is dropped.
                if (result.containsKey("code")) {
                    int statusCode = result.getInteger("code");
                    if (statusCode == 401 || statusCode == 2401) {
                        EventBus.getDefault().post(EventResult.getResult("loginTimeout", EventResult.RESULT_SUCCESS, "401"));
                        return;
                    } else {
                        if (statusCode != 200) {
                            return;
                        }
                    }
                }
                LogUtils.i("getProperties", "response is " + result.toJSONString());
                if (result.containsKey("data")) {
                    try {
                        JSONObject data = result.getJSONObject("data");
                        // Each property is forwarded only when it carries a value; absent
                        // properties send nothing.
                        if (data.containsKey("PropertySupport")) {
                            JSONObject propertySupportObj = data.getJSONObject("PropertySupport");
                            if (propertySupportObj.containsKey("value")) {
                                String propertySupport = propertySupportObj.getString("value");
                                EventResult evnetResult = EventResult.getResult("PropertySupport", 0, propertySupport);
                                playerNotfyInterface.propertyOperate(evnetResult, playerNum);
                            }
                        }
                        if (data.containsKey("DeviceFunStatus")) {
                            JSONObject deviceFunStatusObj = data.getJSONObject("DeviceFunStatus");
                            if (deviceFunStatusObj.containsKey("value")) {
                                String deviceFunStatus = deviceFunStatusObj.getString("value");
                                EventResult evnetResult = EventResult.getResult("DeviceFunStatus", 0, deviceFunStatus);
                                playerNotfyInterface.propertyOperate(evnetResult, playerNum);
                            }
                        }

                        if (data.containsKey("StreamVideoQuality")) {
                            JSONObject streamQualityObjObj = data.getJSONObject("StreamVideoQuality");
                            // Returning here only skips the stream update, because stream quality
                            // is the last property handled.
                            if (!streamQualityObjObj.containsKey("value")) {
                                return;
                            }
                            int streamQuality = streamQualityObjObj.getInteger("value");
                            EventResult evnetResult = EventResult.getResult("StreamVideoQuality", 0, streamQuality);
                            playerNotfyInterface.propertyOperate(evnetResult, playerNum);
                            // The one place this class copies the device's stream quality into
                            // currentStream.
                            currentStream = streamQuality;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same toast as showStrings but without the log line.
     */
    public void showToast(final String s) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 通知HomeFragment设置设备属性本地数据更新
     */
    public void updateSettings(Map<String, Object> map, final int needRefreshWhatData, final int operateAction) {
        final String iotId = deviceBean.iotId;
        IPCManager.getInstance().getDevice(iotId).setProperties(map, new IPanelCallback() {
            @Override
            public void onComplete(boolean success, Object response) {
                if (success && response != null && !"".equals(String.valueOf(response))) {
                    JSONObject result = JSONObject.parseObject(String.valueOf(response));
                    if (result.containsKey("code")) {
                        int statusCode = result.getInteger("code");
                        if (statusCode != 200) {
                            return;
                        } else {
                            try {
                                Thread.sleep(1800);
                            } catch (Exception e) {

                            }
                            if (operateAction == 3 || operateAction == 4) {
                                showToast(getResources().getString(R.string.operate_success));
                                LogUtils.d("needRefreshWhatData is 2131756075");
                                EventBus.getDefault().post(EventResult.getResult("RefreshUi", 1003, ""));
                            } else if (operateAction == 3 || operateAction == 1) {
                                EventBus.getDefault().post(EventResult.getResult("RefreshUi", 1003, ""));
                            }
                        }
                    }
                }
                // Runs whatever the outcome above: 1003 re-reads properties, for example after a
                // quality change; any other value is posted as a RefreshUi code.
                if (1003 == needRefreshWhatData) {
                    getProperties(iotId);
                } else {
                    LogUtils.d("needRefreshWhatData is " + needRefreshWhatData);
                    EventBus.getDefault().post(EventResult.getResult("RefreshUi", needRefreshWhatData, ""));
                }
            }
        });
    }

    public boolean isRecord() {
        return isRecord;
    }

    public void setRecordState(boolean recordState) {
        this.isRecord = recordState;
    }

    public HomeBean.DeviceBean getDeviceBean() {
        return deviceBean;
    }
    /**
     * 查询预置点和巡航
     *
     * @param operation 1：查询预置点 2：查询巡航的预置点 3：查询巡航 5：查询添加巡航用的预置点
     * @param isfirst
     */
    public void getPresetsData(int operation, boolean isfirst, int curiseId) {
        // Each paged operation restarts at page 1 and clears presets when isfirst is true; later
        // calls fetch the next page until setLast(true), then answer with a no-next result tagged
        // with the operation number.
        if (operation == 1) {
            if (isfirst) {
                presets.clear();
                isLast = false;
                pageNum = 1;
                presetAndCuriseBusiness.querryPresets(deviceBean.iotId, pageNum);

            } else {
                if (!isLast) {
                    // For example a first call fetches page 1 and two more calls fetch pages 2 and
                    // 3; if setLast(true) then arrives, the next call sends hasNext false and
                    // isConfig 1 without a query.
                    pageNum++;
                    presetAndCuriseBusiness.querryPresets(deviceBean.iotId, pageNum);
                } else {
                    PresetCallbackResult presetCallbackResult = new PresetCallbackResult();
                    presetCallbackResult.setHasNext(false);
                    presetCallbackResult.setIsConfig(1);
                    presetAndCuriseInterface.notyfyPresetsAndCurise(presetCallbackResult);
                }
            }
        } else if (operation == 3) {
            // Operation 3 ignores isfirst: it always clears both lists, resets paging and asks for
            // cruise page 1.
            presets.clear();
            curises.clear();
            isLast = false;
            pageNum = 1;
            log("数据进入3");
            presetAndCuriseBusiness.querryCurise(deviceBean.iotId, 1);
        } else if (operation == 2) {
            if (isfirst) {
                presets.clear();
                isLast = false;
                pageNum = 1;
                presetAndCuriseBusiness.querryPresetsForCurise(deviceBean.iotId, pageNum, curiseId);
            } else {
                if (!isLast) {
                    pageNum++;
                    presetAndCuriseBusiness.querryPresetsForCurise(deviceBean.iotId, pageNum, curiseId);
                } else {
                    PresetCallbackResult presetCallbackResult = new PresetCallbackResult();
                    presetCallbackResult.setHasNext(false);
                    presetCallbackResult.setIsConfig(2);
                    presetAndCuriseInterface.notyfyPresetsAndCurise(presetCallbackResult);
                }
            }
        } else if (operation == 5) {
            if (isfirst) {
                presets.clear();
                isLast = false;
                pageNum = 1;
                presetAndCuriseBusiness.querryPresetsAddCurise(deviceBean.iotId, pageNum);
            } else {
                if (!isLast) {
                    pageNum++;
                    presetAndCuriseBusiness.querryPresetsAddCurise(deviceBean.iotId, pageNum);
                } else {
                    PresetCallbackResult presetCallbackResult = new PresetCallbackResult();
                    presetCallbackResult.setHasNext(false);
                    presetCallbackResult.setIsConfig(5);
                    presetAndCuriseInterface.notyfyPresetsAndCurise(presetCallbackResult);
                }
            }
        }
    }

    /**
     * Appends a fetched page to presets and returns the whole list; the list is cleared only when
     * a first-page query starts.
     */
    public List<PresetBean> refreshPresetList(List<PresetBean> list) {
        if (list != null) {
            presets.addAll(list);
            LogUtils.d("refreshPresetList:: presets size is " + presets.size());
        }
        return presets;
    }

    /**
     * Same as refreshPresetList for cruises, which are cleared only by operation 3.
     */
    public List<PresetBean> refreshCurisetList(List<PresetBean> list) {
        if (list != null) {
            curises.addAll(list);
            LogUtils.d("refreshCurisetList:: presets size is " + list.size());
        }
        return curises;
    }

    /**
     * Expected to be called from the page results, since getPresetsData never sets isLast true
     * itself.
     */
    public void setLast(boolean isLast) {
        this.isLast = isLast;
    }

    private void log(String s) {
    }

    public boolean isSound() {
        return isSound;
    }

    /**
     * 对讲
     */
    public boolean isLiveIntercom() {
        return isTalking || intercomStarted;
    }

    /**
     * Starts or stops two-way talk and returns true only when a start was issued; starts are
     * refused while already talking or outside state 3.
     */
    public boolean isStartLiveIntercom(boolean isStart) {

        if (isStart) {
            if (isTalking) {
                return false;
            }
            if (playState != 3) {
                return false;
            }
            if (liveIntercom == null) {
                // Built once with double-talk mode and 8 kHz mono G.711A audio for the bound
                // device, and reused on later starts.
                liveIntercom = new LiveIntercomV2(ctx,
                        deviceBean.iotId, LiveIntercomV2.LiveIntercomMode.DoubleTalk, AudioParams.AUDIOPARAM_MONO_8K_G711A);
                liveIntercom.setLiveIntercomV2Listener(new LiveIntercomV2Listener() {
                    @Override
                    public void onTalkReady() {
                        Log.d("LiveIntercomBusiness", "onTalkReady..........");
                        // isTalking turns true only when the session reports ready, so a start
                        // returns true before talk is actually live.
                        isTalking = true;
                    }

                    @Override
                    public void onRecordStart() {
                        Log.d("LiveIntercomBusiness", "onRecordStart....");
                    }

                    @Override
                    public void onRecordBufferReceived(byte[] data, int size, int sampleRate) {

                    }

                    @Override
                    public void onRecordEnd() {
                        Log.d("LiveIntercomBusiness", "onRecordEnd....");
                    }

                    @Override
                    public void onError(LiveIntercomException e) {
                        Log.d("LiveIntercomBusiness", "onError ......" + e.getMessage());

                        String content = e.getLocalizedMessage();
                        EventBus.getDefault().post(EventResult.getResult("RefreshUi", 1011, content));
                    }
                });
                liveIntercom.start();
            } else {
                liveIntercom.start();
            }
            intercomStarted = true;
            return true;
        } else {
            // Stops a started session even before it reports ready; isTalking is cleared before
            // stop is called.
            if (liveIntercom != null && (isTalking || intercomStarted)) {
                // 判断是否组件真的启动了
                Log.d("LiveIntercomBusiness", "stop....");
                isTalking = false;
                intercomStarted = false;
                liveIntercom.stop();
            }
            return false;
        }
    }

    /**
     * Switches the play button's icon between the two drawables; visibility is not touched.
     */
    public void setPlayBtn(boolean isOk) {
        if (isOk) {
            video_play_ibtn.setImageResource(R.drawable.novideo_four);
        } else {
            video_play_ibtn.setImageResource(R.drawable.exo_icon_play);
        }
    }

    /**
     * 获取设备支持录制类型回调
     *
     * @param recordTypes 录制类型数组
     */
    public void setRecordTypes(Object[] recordTypes) {
        supportRecordType.clear();
        if (recordTypes == null || recordTypes.length == 0) {
            supportRecordType.add(allRecordTypes.get(0));
            supportRecordType.add(allRecordTypes.get(1));
        } else {
            for (int i = 0; i < recordTypes.length; i++) {
                if (!recordType((Integer) recordTypes[i]).equals("")) {
                    supportRecordType.add(recordType((Integer) recordTypes[i]));
                }
            }
            // Set only when the device sent at least one type.
            isSupportChangeRecordType = true;
        }
    }



    /**
     * Maps a record-type code to its label: 1 to index 1, 2 to index 0, 4 to 2, 8 to 3, 16 to 4,
     * and any other code to an empty string.
     */
    private String recordType(int recordType) {
        String retS = "";
        if (recordType == 1) {
            retS = allRecordTypes.get(1);
        } else if (recordType == 2) {
            retS = allRecordTypes.get(0);
        } else if (recordType == 4) {
            retS = allRecordTypes.get(2);
        } else if (recordType == 8) {
            retS = allRecordTypes.get(3);
        } else if (recordType == 16) {
            retS = allRecordTypes.get(4);
        }
        return retS;
    }


    public void setSupportChangeRecordType(boolean supportChangeRecordType) {
        isSupportChangeRecordType = supportChangeRecordType;
    }

    public boolean isSupportChangeRecordType() {
        return isSupportChangeRecordType;
    }


    public String getCurrentRecordType() {
        return currentRecordType;
    }

    public void setCurrentRecordType(String currentRecordType) {
        this.currentRecordType = currentRecordType;
    }


    public long getBeginTimeOfThisDayInMS() {
        return beginTimeOfThisDayInMS;
    }

    public void setBeginTimeOfThisDayInMS(long beginTimeOfThisDayInMS) {
        Log.d("setBeginTime", "setBeginTimeOfThisDayInMS is " + beginTimeOfThisDayInMS);
        this.beginTimeOfThisDayInMS = beginTimeOfThisDayInMS;
    }

    /**
     * Not posted to the UI thread, so callers must already be on it.
     */
    public void dismissPlayButton() {
        video_play_ibtn.setVisibility(GONE);
    }

    /**
     * Inverse of recordType: label at index 0 gives 2, 1 gives 1, 2 gives 4, 3 gives 8, 4 gives
     * 16, and an unknown label falls back to 2.
     */
    public int getRecordTypePos(String currentRecordType) {
        if (currentRecordType.equals(allRecordTypes.get(0))) {
            return 2;
        } else if (currentRecordType.equals(allRecordTypes.get(1))) {
            return 1;
        } else if (currentRecordType.equals(allRecordTypes.get(2))) {
            return 4;
        } else if (currentRecordType.equals(allRecordTypes.get(3))) {
            return 8;
        } else if (currentRecordType.equals(allRecordTypes.get(4))) {
            return 16;
        }
        return 2;
    }

    /**
     * When no types were set, fills in the same two defaults as setRecordTypes so callers always
     * get a non-empty list.
     */
    public List<String> getRrecordTypes() {
        if (supportRecordType == null || supportRecordType.size() == 0) {
            Log.d("CardVideoActivity", " supportRecordType.size() 0 add " + this.supportRecordType.size());
            supportRecordType.add(allRecordTypes.get(0));
            supportRecordType.add(allRecordTypes.get(1));
            Log.d("CardVideoActivity", " supportRecordType.size() 1 add " + this.supportRecordType.size());
        }
        Log.d("CardVideoActivity", " supportRecordType size is " + supportRecordType.size());
        return supportRecordType;
    }

    /**
     * Replaces the buffering bar with the pause button; runs on the caller's thread.
     */
    public void showPauseButton() {
        video_buffering_bar.setVisibility(GONE);
        video_pause_ibtn.setVisibility(VISIBLE);
    }

    public void dismissPauseButton() {
        video_pause_ibtn.setVisibility(GONE);
    }

    public Date getCurShownDate() {
        return curShownDate;
    }

    public void setCurShownDate(Date curShownDate) {
        this.curShownDate = curShownDate;
    }

    public Date getCurrentSelectDate() {
        return currentSelectDate;
    }

    public void setCurrentSelectDate(Date currentSelectDate) {
        this.currentSelectDate = currentSelectDate;
    }

    /**
     * A null listener is ignored, so the current one stays.
     */
    public void setPauseBtnOnClieckListener(OnClickListener listener) {
        if (listener != null) {
            video_pause_ibtn.setOnClickListener(listener);
        }
    }

    /**
     * Hides buffering and pause and shows play; it does not post to the UI thread.
     */
    public void showPlayButton() {
        Log.d("playerView", "show play button");
        video_buffering_bar.setVisibility(GONE);
        video_pause_ibtn.setVisibility(GONE);
        Log.d("playerView", "show play button middle");
        video_play_ibtn.setVisibility(VISIBLE);
        Log.d("playerView", "show play button end");
    }

    public ZoomableTextureView getZoomableTextureView() {
        return zoomableTextureView;
    }

    /**
     * Replaces the default listener set in initView; null is ignored and keeps the current one.
     */
    public void setPlayBtnOnClickListener(OnClickListener listener) {
        if (listener != null) {
            video_play_ibtn.setOnClickListener(listener);
        }
    }

    /**
     * Separate from playState: it is set only through the setter and never by the player
     * callbacks.
     */
    public int getmPlayerState() {
        return mPlayerState;
    }

    public void setmPlayerState(int mPlayerState) {
        this.mPlayerState = mPlayerState;
    }

    public void dismissBuffering() {
        Log.d("playerView", "dismissBuffering");
        video_buffering_bar.setVisibility(GONE);
    }

    public String getNowQueryFileName() {
        return nowQueryFileName;
    }

    public void setNowQueryFileName(String nowQueryFileName) {
        this.nowQueryFileName = nowQueryFileName;
    }

    public String getNowPlayFileName() {
        return nowPlayFileName;
    }

    public void setNowPlayFileName(String nowPlayFileName) {
        this.nowPlayFileName = nowPlayFileName;
    }

    public String getPrePlayFileName() {
        return prePlayFileName;
    }

    public void setPrePlayFileName(String prePlayFileName) {
        this.prePlayFileName = prePlayFileName;
    }

    /**
     * Uses the given Activity instead of ctx to reach the UI thread, then shows buffering and
     * hides the play button.
     */
    public void showBuffering(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("playerView", "showBuffering");
                video_buffering_bar.setVisibility(VISIBLE);
                dismissPlayButton();
            }
        });
    }
}
