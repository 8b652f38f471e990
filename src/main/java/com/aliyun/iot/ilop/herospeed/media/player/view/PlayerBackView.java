/*
 * An Android playback view that inflates its own layout and shows overlay widgets over a zoomable
 * video surface: play and pause buttons, a buffering spinner, a "no video" label and info text. It
 * also holds playback state for the host screen, such as record-type lists, the selected dates,
 * time spans, file names and retry counters, mostly through plain getters and setters. Snapshots
 * and MP4 recording go through the `players` VodPlayer and report through the Activity and notify
 * interface passed to one of the two setter methods, so one of those must be called first.
 * `getProperties` asks the device for its record types and hands the raw bit values back through
 * the back-player interface, in the form `setRecordTypes` accepts.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.media.dialog.SnapshotPreviewDialog;
import com.aliyun.iot.ilop.herospeed.media.interf.PlayerNotfyInterface;
import com.aliyun.iot.ilop.herospeed.media.interf.enums.BackPlayerNotfyInterface;
import com.aliyun.iot.ilop.herospeed.media.player.intercombusinuss.LiveIntercomBusiness;
import com.aliyun.iot.ilop.herospeed.media.player.intercombusinuss.LiveIntercomCallback;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.SuportOperation;
import com.aliyun.iot.ilop.herospeed.utils.FileUtils;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.aliyun.iotx.linkvisual.media.video.player.VodPlayer;
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView;
import com.facebook.FacebookSdk;
import com.rdsmart.bitpark.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlayerBackView extends RelativeLayout {
    private static final String TAG = "PlayerBackView";
    private int currentStream;
    /**
     * Both dates start as the same "today at midnight" instance created in initView; the setters
     * replace them independently.
     */
    private Date currentSelectDate;
    private Date curShownDate;
    private BackPlayerNotfyInterface mBackPlayerNotfyInterface;  //本实体通知接口
    private long beginTimeOfThisDayInMS; //当天起始时间
    private long curTimeSpanStart;        //当前时间段开始时间
    /**
     * This and curTimeSpanSpan are only stored and returned here; no code in this view reads them.
     */
    private int curTimeSpanTodayStart;
    private int curTimeSpanSpan;


    private ZoomableTextureView zoomableTextureView;
    private TextView player_stream_loading_time_tv;
    private TextView player_mobile_network_tips_tv;
    private TextView player_info_tv;
    private TextView video_tv;
    private TextView no_video;
    private ImageButton video_play_ibtn;//播放 按钮
    private ImageButton video_pause_ibtn;//中间 暂停 按钮
    private ProgressBar video_buffering_bar; //loading 圈圈

    /**
     * Counts retries for the host: resetRetry, setRetryAutoCount and setRetryCount change it, and
     * the view never compares it with maxRetryCount itself.
     */
    private int retryCount = 0;
    /**
     * Fixed at 10; there is no setter, so only this initializer changes it.
     */
    private int maxRetryCount = 10;

    /**
     * initView replaces this list with Arrays.asList over a string-array resource, which gives a
     * fixed-size list, so add or remove on it would throw UnsupportedOperationException.
     * recordType and getRecordTypePos read indexes up to 4, so the resource needs at least five
     * entries.
     */
    private List<String> allRecordTypes = new ArrayList<>();//录像 tab
    /**
     * The filtered subset of allRecordTypes that is offered to the user; getRrecordTypes returns
     * this same instance, so callers see later changes and their edits change this view's state.
     */
    private List<String> supportRecordType = new ArrayList();
    private String currentRecordType = "";
    private int currentRecordTypeNumber = 0;
    private boolean isRecord;
    /**
     * The default 2 is what getRecordTypePos returns for the first entry of allRecordTypes and for
     * any unmatched string.
     */
    public int currentChangeRecordType = 2;// 默认 2 当前录像类型
    public boolean isSupportChangeRecordType;// 是否支持各类型录像

    private PlayerNotfyInterface playerNotfyInterface;
    private int playerNum;//哪一个
    /**
     * snapshot and the start branch of startOrStopRecordingMp4 go ahead only when this equals 3.
     */
    private int playState = 1;
    private int currentSpeed = 0;
    private int speed[] = null;
    private int imageSource[] = {com.rdsmart.bitpark.R.drawable.playback_speed_1, com.rdsmart.bitpark.R.drawable.playback_speed_2};
    private int currentPage = 0;
    private HomeBean.DeviceBean deviceBean;
    private VodPlayer players;
    /**
     * The target file of the current recording; it is kept between calls so the stop branch can
     * show and open the same file that the start branch created.
     */
    private File file = null;
    private String nowPlayFileName = ""; //正在播放的视频
    private String nowQueryFileName = "";//当前查询的视频
    protected String prePlayFileName = "";//前一个视频名称
    private int mPlayerState = 1;
    /**
     * Starts as an empty instance, so getSupportData returns null only after setSupportData(null).
     */
    private SuportOperation supportData = new SuportOperation(); //操作权限

    /**
     * Each constructor inflates the layout with attachToRoot true, so the inflated views become
     * children of this layout; initView then looks them up.
     */
    public PlayerBackView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View videoView = inflater.inflate(R.layout.hs_player_view_layout, this, true);
        initView(videoView);
    }

    public PlayerBackView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View videoView = inflater.inflate(R.layout.hs_player_view_layout, this, true);
        initView(videoView);
    }

    public PlayerBackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View videoView = inflater.inflate(R.layout.hs_player_view_layout, this, true);
        initView(videoView);
    }

    /**
     * Only stored and returned here; playback code in this view does not check it.
     */
    private boolean isAllowPlay = true;  //是否允许播放

    //初始化本实体
    private void initView(View view) {
        this.zoomableTextureView = (ZoomableTextureView) view.findViewById(R.id.player_textureview);
        player_stream_loading_time_tv = (TextView) view.findViewById(R.id.player_stream_loading_time_tv);
        player_mobile_network_tips_tv = view.findViewById(R.id.player_mobile_network_tips_tv);
        player_info_tv = view.findViewById(R.id.player_info_tv);
        video_play_ibtn = (ImageButton) view.findViewById(R.id.video_play_ibtn);
        video_pause_ibtn = (ImageButton) view.findViewById(R.id.video_pause_ibtn);
        video_buffering_bar = (ProgressBar) view.findViewById(R.id.video_buffering_bar);
        // These two are looked up on this view rather than on the inflated root; it works because
        // the inflated layout is already attached as a child.
        video_tv = findViewById(R.id.video_tv);
        no_video = findViewById(R.id.no_video);

        //默认设置 今天的起始时间
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        // Chained assignment, so both fields point to one Date object until a setter replaces
        // either of them.
        currentSelectDate =
                curShownDate = instance.getTime(); //今天零点
        allRecordTypes = Arrays.asList(getResources().getStringArray(com.rdsmart.bitpark.R.array.StorageRecordType));

        // Entry 0 is the default tab; defaultType returns the same entry.
        currentRecordType = allRecordTypes.get(0); //默认 录像 tab
    }


    /**
     * Sets the interface that the recording code notifies with "RecordStatus", so this must be
     * called before startOrStopRecordingMp4. Both setters overwrite playerNum and ctx, and the
     * later call wins.
     */
    public void setPlayerNotfyInterface(Activity activity, PlayerNotfyInterface playerNotfyInterface, int playerNum) {
        this.playerNotfyInterface = playerNotfyInterface;
        this.playerNum = playerNum;
        this.ctx = activity;
    }

    //设置 本实例 由哪个回放回来的 ，并且关联彼此的联系
    public void setBackPlayerNotfyInterface(Activity activity, BackPlayerNotfyInterface backPlayerNotfyInterface, int playerNum) {
        this.mBackPlayerNotfyInterface = backPlayerNotfyInterface;
        this.playerNum = playerNum;
        this.ctx = activity;
    }

    public void recordingMp4Visible() {
        video_tv.setVisibility(VISIBLE);
    }

    public void recordingMp4Gone() {
        video_tv.setVisibility(View.GONE);
    }

    public boolean isSupportChangeRecordType() {
        return isSupportChangeRecordType;
    }

    public void setSupportChangeRecordType(boolean supportChangeRecordType) {
        isSupportChangeRecordType = supportChangeRecordType;
    }

    public String getCurrentRecordType() {
        return currentRecordType;
    }

    public void setCurrentRecordType(String currentRecordType) {
        this.currentRecordType = currentRecordType;
    }

    public int getCurrentRecordTypeNumber() {
        return currentRecordTypeNumber;
    }

    public void setCurrentRecordTypeNumber(int currentRecordTypeNumber) {
        this.currentRecordTypeNumber = currentRecordTypeNumber;
    }

    public String defaultType() {
        return allRecordTypes.get(0);
    }

    public boolean isAllowPlay() {
        return isAllowPlay;
    }

    public void setAllowPlay(boolean allowPlay) {
        isAllowPlay = allowPlay;
    }

    //设置录像类型
    public void setRecordTypes(Object[] recordTypes) {
        //置空 列表
        supportRecordType.clear();
        if (recordTypes != null && recordTypes.length != 0) {
            for (int i = 0; i < recordTypes.length; i++) {
                Log.d(TAG, " setting recordTypes is " + recordTypes.length + "value is " + recordTypes[i]);
                if (!recordType((Integer) recordTypes[i]).equals("")) {
                    supportRecordType.add(recordType((Integer) recordTypes[i]));
                }
            }
            isSupportChangeRecordType = true;
            return;
        }

        //默认两种
        supportRecordType.add(allRecordTypes.get(0));
        supportRecordType.add(allRecordTypes.get(1));
    }

    /**
     * The NVR case offers every configured type and always enables type switching.
     */
    public void setRecordNvrTypes() {
        supportRecordType.clear();
        supportRecordType.addAll(allRecordTypes);
        isSupportChangeRecordType = true;
    }

    /**
     * If the list is empty, the two default types are added to it here, so this call can change
     * the stored list.
     */
    public List<String> getRrecordTypes() {
        if (supportRecordType == null || supportRecordType.size() == 0) {
            Log.d(TAG, " supportRecordType.size() 0 add " + supportRecordType.size());
            supportRecordType.add(allRecordTypes.get(0));
            supportRecordType.add(allRecordTypes.get(1));
            Log.d(TAG, " supportRecordType.size() 1 add " + supportRecordType.size());
        }
        Log.d(TAG, " supportRecordType size is " + supportRecordType.size());
        return supportRecordType;
    }

    /**
     * Maps a displayed type string to its numeric code: entry 0 gives 2, entry 1 gives 1, and
     * entries 2 to 4 give 4, 8 and 16. Any other string gives 2. statusStr must not be null,
     * because equals is called on it.
     */
    public int getRecordTypePos(String statusStr) {
        if (statusStr.equals(allRecordTypes.get(0))) {
            return 2;
        } else if (statusStr.equals(allRecordTypes.get(1))) {
            return 1;
        } else if (statusStr.equals(allRecordTypes.get(2))) {
            return 4;
        } else if (statusStr.equals(allRecordTypes.get(3))) {
            return 8;
        } else if (statusStr.equals(allRecordTypes.get(4))) {
            return 16;
        }

        return 2;
    }

    /**
     * Maps a single bit to an entry of allRecordTypes, the inverse of getRecordTypePos: 0x02 gives
     * entry 0, 0x01 entry 1, and 0x04 to 0x10 give entries 2 to 4. Combined bits such as 0x03
     * match no case and return "", which setRecordTypes treats as unsupported.
     */
    private String recordType(int recordType){
        switch (recordType){
            case 0x01:
                return allRecordTypes.get(1);
            case 0x02:
                return allRecordTypes.get(0);
            case 0x04:
                return allRecordTypes.get(2);
            case 0x08:
                return allRecordTypes.get(3);
            case 0x10:
                return allRecordTypes.get(4);
        }
        return "";
    }

    /**
     * 事物无返回 在页面显示 不在直接返回结果
     */
    public void snapshot(HomeBean.DeviceBean deviceBean) {
        if (playState == 3) {

            Bitmap bitmap = players.snapShot();
            if (bitmap == null) {
                showStrings(getResources().getString(com.rdsmart.bitpark.R.string.ipc_main_snapshot_fail));
            } else {
                SnapshotPreviewDialog dialog = new SnapshotPreviewDialog(ctx);
                dialog.show();
                dialog.setDeviceTitle(deviceBean.nickName == null ? deviceBean.deviceName : deviceBean.nickName);
                dialog.setImageBitmap(bitmap);
            }

        }
    }

    private Activity ctx;
    private static String deviceName;

    //是停止开启录像
    public void startOrStopRecordingMp4(final boolean preview) {
        verifyPermissions(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isRecord) {
            if (players != null && players.stopRecordingContent()) {
                //播放录像文件
                if (preview) {
                    // A local copy of the file for the anonymous click listener; it also keeps the
                    // file that was just recorded even if the field is replaced later.
                    final File fileFinal = file;//本地文件
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(com.rdsmart.bitpark.R.string.ipc_main_record_success);
                    builder.setMessage(ctx.getString(com.rdsmart.bitpark.R.string.ipc_main_record_save_path) + fileFinal.getAbsolutePath());
                    builder.setPositiveButton(ctx.getString(com.rdsmart.bitpark.R.string.ipc_main_record_play), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the player only if the file exists.
                            if (fileFinal != null && fileFinal.exists()) {
                                Intent intent = null;
                                //兼容7.0 7.0使用了FileProvider 打开视频
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Uri uri = FileProvider.getUriForFile(ctx, FacebookSdk.getApplicationContext().getPackageName() + ".provider", fileFinal);
                                    intent.setDataAndType(uri, "video/*");
                                } else {
                                    Uri uri = Uri.fromFile(fileFinal);
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(uri, "video/*");
                                }
                                ctx.startActivity(intent);
                            }
                        }
                    });
                    //dialog参数设置
                    builder.setNegativeButton(com.rdsmart.bitpark.R.string.ipc_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();  //关闭dialog
                        }
                    });
                    //参数都设置完成了，创建并显示出来
                    builder.show();
                }
            } else {
                showStrings(getResources().getString(com.rdsmart.bitpark.R.string.ipc_main_record_save_fail));
            }
            // These steps run whether or not stopping succeeded, so the view always leaves the
            // recording state here.
            recordingMp4Gone();
            setRecordState(false);
            playerNotfyInterface.propertyOperate(EventResult.getResult("RecordStatus", 0, ""), playerNum);
        } else {
            if (playState != 3)
                return;
            video_tv.setVisibility(VISIBLE);
            if (preview) {

                // deviceName is static, so every PlayerBackView instance shares it and the last
                // recording started sets it.
                if (deviceBean.nickName == null)
                    deviceName = deviceBean.deviceName;
                else
                    deviceName = deviceBean.nickName;

                // The base name is the device name plus the current milliseconds, for example
                // "Cam-1234". The thumbnail and the .mp4 use the same base name so they pair up in
                // the gallery folder.
                String fileName = deviceName + "-" + System.currentTimeMillis();
                Bitmap bitmap = players.snapShot();
                if (bitmap != null) {
                    SnapshotPreviewDialog.saveVideoImg(ctx, bitmap, fileName);
                }

                file = new File(FileUtils.getSDPath(FacebookSdk.getApplicationContext(), "/ivs/hsiot/gallary/"), fileName + ".mp4");
                try {
                    // isRecord becomes true only if the player reports that it started; a false
                    // return only shows a toast.
                    boolean isStart = players.startRecordingContent(file);
                    if (isStart) {
                        isRecord = true;
                        recordingMp4Visible();
                        playerNotfyInterface.propertyOperate(EventResult.getResult("RecordStatus", 1, ""), playerNum);
                    } else {
                        showStrings(getResources().getString(com.rdsmart.bitpark.R.string.ipc_main_record_fail));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showStrings("" + file.getAbsolutePath() + getResources().getString(com.rdsmart.bitpark.R.string.ipc_main_record_err_io));
                }
            }

        }
    }


    /**
     * Asks for the permission with request code 1 if it is missing; any exception is printed and
     * swallowed, so callers never see a failure.
     */
    private static void verifyPermissions(Activity activity, String permissionString) {
        try {
            int permission = ActivityCompat.checkSelfPermission(activity, permissionString);
            if (PackageManager.PERMISSION_GRANTED != permission) {
                // 没有该权限，去申请，会弹出对话框
                ActivityCompat.requestPermissions(activity, new String[]{permissionString}, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //子线程 弹出 页面得 提示
    private void showStrings(final String str) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setRecordState(boolean isRecord) {
        this.isRecord = isRecord;
    }

    public boolean getRecordState() {
        return isRecord;
    }

    public void resetRetry() {
        retryCount = 0;
    }


    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRetryAutoCount() {
        retryCount++;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public ZoomableTextureView getZoomableTextureView() {
        return zoomableTextureView;
    }

    /**
     * A null listener is ignored, so these two setters cannot clear a listener that is already
     * set.
     */
    public void setPlayBtnOnClickListener(View.OnClickListener listener) {
        if (listener != null)
            video_play_ibtn.setOnClickListener(listener);
    }

    public void setPauseBtnOnClickListener(View.OnClickListener listener) {
        if (listener != null)
            video_pause_ibtn.setOnClickListener(listener);
    }

    /**
     * Hides the spinner and the pause button, then shows the normal play icon through
     * setPlayBtn(false).
     */
    public void showPlayButton() {
        Log.d("playerView", "show play button");
        video_buffering_bar.setVisibility(GONE);
        video_pause_ibtn.setVisibility(GONE);
        Log.d("playerView", "show play button middle");
        setPlayBtn(false);
        Log.d("playerView", "show play button end");
    }

    public void showPauseButton() {
        video_buffering_bar.setVisibility(GONE);
        video_pause_ibtn.setVisibility(VISIBLE);
    }

    public String getNowPlayFileName() {
        return nowPlayFileName;
    }

    public void setNowPlayFileName(String nowPlayFileName) {
        this.nowPlayFileName = nowPlayFileName;
    }

    /**
     * Also hides the "no video" label, so showBuffering clears both overlays.
     */
    public void dismissPlayButton() {
        video_play_ibtn.setVisibility(GONE);
        no_video.setVisibility(GONE);
    }

    public void dismissPauseButton() {
        video_pause_ibtn.setVisibility(GONE);
    }

    /**
     * Uses the Activity passed in rather than ctx, so it works before either setter has been
     * called.
     */
    public void showBuffering(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("playerView", "showBuffering");
                video_buffering_bar.setVisibility(VISIBLE);
                dismissPlayButton();
            }
        });
    }

    /**
     * true swaps the play button's image for the no-video picture and false restores the play
     * icon; both cases hide the no_video label and show the button.
     */
    public void setPlayBtn(boolean no_video_flag) {
        if (no_video_flag) {
            Log.e(TAG, "startConnectPlayback: 2");
            video_play_ibtn.setImageResource(com.rdsmart.bitpark.R.drawable.novideo_four);
            no_video.setVisibility(GONE);
            video_play_ibtn.setVisibility(VISIBLE);
        } else {
            no_video.setVisibility(GONE);
            video_play_ibtn.setImageResource(com.rdsmart.bitpark.R.drawable.exo_icon_play);
            video_play_ibtn.setVisibility(VISIBLE);
            Log.e(TAG, "startConnectPlayback: 1");
        }
    }

    /**
     * Shows the "no video" label in place of the play button and the spinner.
     */
    public void noVideoTip() {
        if (video_buffering_bar.getVisibility() == VISIBLE) {
            video_buffering_bar.setVisibility(GONE);
        }
        video_play_ibtn.setVisibility(GONE);
        no_video.setVisibility(VISIBLE);
    }

    /**
     * Also hides the play button, so neither overlay stays over the video.
     */
    public void dismissBuffering() {
        Log.d("playerView", "dismissBuffering");
        video_play_ibtn.setVisibility(GONE);
        video_buffering_bar.setVisibility(GONE);
    }

    //获取物模型 然后通过回放通知接口回传录像类型
    public void getProperties(final String devName) {
        IPCManager.getInstance().getDevice(devName).getProperties(new IPanelCallback() {

            @Override
            public void onComplete(boolean success, Object result) {
                if (!success) {
                    return;
                }
                if (result == null || "".equals(String.valueOf(result))) {
                    return;
                }
                // A response whose "code" field is a string is still read by getInteger, so a
                // string "401" also counts as a timeout.
                JSONObject rsp = JSONObject.parseObject(String.valueOf(result));

                if (rsp.containsKey("code")) {
                    int code = rsp.getInteger("code");  //返回了操作码
                    if (code == 401 || code == 2401) { //鉴权过期
                        EventBus.getDefault().post(EventResult.getResult("loginTimeout", EventResult.RESULT_SUCCESS, "401"));
                        return;
                    } else if (code != 200) { //返回了其他码
                        return;
                    }
                }
                LogUtils.i("getProperties", "response is " + rsp.toJSONString());
                if (rsp.containsKey("data")) { //返回了根据码 返回 所需字段
                    try {
                        JSONObject data = rsp.getJSONObject("data");
                        if (data.containsKey("DeviceRecordTypes")) { //有该字段
                            JSONObject deviceRecordTypes = data.getJSONObject("DeviceRecordTypes");
                            if (deviceRecordTypes.containsKey("value")) {  //有 具体字段
                                JSONArray array = deviceRecordTypes.getJSONArray("value");
                                final EventResult result_data = EventResult.getResult("DeviceRecordTypes", 0, array.toArray());
                                mBackPlayerNotfyInterface.propertyOperate(result_data, playerNum, devName); //回个参数
                            }
                        } else {
                            // When the device reports no DeviceRecordTypes, the key is passed to
                            // SharePreferenceManager with a null value instead of going through
                            // the back-player interface.
                            SharePreferenceManager.getInstance().deviceAlarmAreaCallback("DeviceRecordTypes", devName, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }


        });
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE; showNetworkTips works the same
     * way.
     */
    public void showPlayInfo(int visible) {
        player_info_tv.setVisibility(visible);
    }

    public void setPlayInfo(String str) {
        player_info_tv.setText(str);
    }

    public void setLoadingColor(int color) {
        player_stream_loading_time_tv.setTextColor(color);
    }

    public void setLoadingText(String str) {
        player_stream_loading_time_tv.setText(str);
    }

    public void showNetworkTips(int visible) {
        player_mobile_network_tips_tv.setVisibility(visible);
    }

    public String getNowQueryFileName() {
        return nowQueryFileName;
    }

    public void setNowQueryFileName(String nowQueryFileName) {
        this.nowQueryFileName = nowQueryFileName;
    }

    public String getPrePlayFileName() {
        return prePlayFileName;
    }

    public void setPrePlayFileName(String prePlayFileName) {
        this.prePlayFileName = prePlayFileName;
    }

    public int getmPlayerState() {
        return mPlayerState;
    }

    public void setmPlayerState(int mPlayerState) {
        this.mPlayerState = mPlayerState;
    }

    public long getBeginTimeOfThisDayInMS() {
        return beginTimeOfThisDayInMS;
    }

    public void setBeginTimeOfThisDayInMS(long beginTimeOfThisDayInMS) {
        Log.d("setBeginTime", "setBeginTimeOfThisDayInMS is " + beginTimeOfThisDayInMS);
        this.beginTimeOfThisDayInMS = beginTimeOfThisDayInMS;
    }

    public long getCurTimeSpanStart() {
        return curTimeSpanStart;
    }

    public void setCurTimeSpanStart(long curTimeSpanStart) {
        this.curTimeSpanStart = curTimeSpanStart;
    }

    public int getCurTimeSpanTodayStart() {
        return curTimeSpanTodayStart;
    }

    public void setCurTimeSpanTodayStart(int curTimeSpanTodayStart) {
        this.curTimeSpanTodayStart = curTimeSpanTodayStart;
    }

    public int getCurTimeSpanSpan() {
        return curTimeSpanSpan;
    }

    public void setCurTimeSpanSpan(int curTimeSpanSpan) {
        this.curTimeSpanSpan = curTimeSpanSpan;
    }

    public SuportOperation getSupportData() {
        return supportData;
    }

    public void setSupportData(SuportOperation supportData) {
        this.supportData = supportData;
    }

    public int getCurrentStream() {
        return currentStream;
    }

    public void setCurrentStream(int currentStream) {
        this.currentStream = currentStream;
    }

    public Date getCurrentSelectDate() {
        return currentSelectDate;
    }

    public void setCurrentSelectDate(Date currentSelectDate) {
        this.currentSelectDate = currentSelectDate;
    }

    public Date getCurShownDate() {
        return curShownDate;
    }

    public void setCurShownDate(Date curShownDate) {
        this.curShownDate = curShownDate;
    }

    /**
     * Null until initLiveIntercom is called; calling it again replaces the previous instance
     * without releasing it here.
     */
    private LiveIntercomBusiness liveIntercomBusiness;

    public void initLiveIntercom(Context context, String devId, LiveIntercomCallback callback) {
        this.liveIntercomBusiness = new LiveIntercomBusiness(context, devId, callback);
    }

    /**
     * Returns the field as it is, so callers get null before initLiveIntercom has been called.
     */
    public LiveIntercomBusiness getLiveIntercomBusiness() {
        if (this.liveIntercomBusiness != null)
            return this.liveIntercomBusiness;
        return null;
    }

    public int getCurrentChangeRecordType() {
        return currentChangeRecordType;
    }

    public void setCurrentChangeRecordType(int currentChangeRecordType) {
        this.currentChangeRecordType = currentChangeRecordType;
    }
}
