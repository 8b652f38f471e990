/*
 * Records a short microphone clip as raw mono 16-bit 8000 Hz PCM into the app's audio folder, lets
 * the user play it back, rename it or delete it, and uploads it so the device's SoundAlarm
 * property points at the uploaded URL. A click on the record button starts RecordTask, which
 * writes samples while isRecording is true, and a timer thread that posts one tick per second to
 * myHandler. Either a second click or the tenth tick clears isRecording and calls finishSound,
 * which puts the clip in the list. Upload sends the file through OwnRequestControl and then writes
 * the SoundAlarm property. A Timer then requests properties every second until mOnCallListener
 * sees soundFileOperate 1 or the 25-second window from firstTime runs out. soundParams collects
 * the values to submit, and checkSubmitData fills any missing ones from the current SoundAlarm
 * value.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.media.interf.SoundRecordClickInterface;
import com.aliyun.iot.ilop.herospeed.page.adapter.SoundRecordAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.SoundRecordBean;
import com.aliyun.iot.ilop.herospeed.pop.EditPopup;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iot.ilop.herospeed.utils.FileUtils;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.utils.MyPermissionUtils;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.aliyun.iotx.linkvisual.mqtt.ChannelManager;
import com.rdsmart.bitpark.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SoundRecordActivity extends BaseActivity implements View.OnClickListener, SoundRecordClickInterface {
    private static final String TAG = "SoundRecordActivity";

    private TitleView titleView;
    private MediaPlayer mediaPlayer;

    private LinearLayout mButtonRecordingContext, mAuditionContext, mUploadContext;

    private ImageView mRecordingImg, mAuditionImg, mUploadImg;
    private TextView mRecordingTV, mAuditionTV, mUploadTV;
    private TextView mRecordingTime;
    private Thread timeThread;
    /**
     * Message code for the per-second recording ticks that countTime posts to myHandler.
     */
    private final int TIME_COUNT = 257;
    /**
     * Seconds elapsed in the current recording; written by the timer thread and set back to 0 when
     * its loop ends.
     */
    private int timeCount;
    /**
     * isRecording keeps both RecordTask and countTime looping; isAudition decides whether
     * playPCMTask writes to the AudioTrack; isRecord becomes true once a clip is in the list and
     * gates audition, the upload toast and the exit prompt.
     */
    private boolean isRecording, isAudition, isPlaying, isRecord;
    private ArrayList<SoundRecordBean> mSoundRecordBeansArray;
    private MediaRecorder mMediaRecorder;

    private File file = null;//录音后的音频文件
    private SoundRecordAdapter mSoundRecordAdapter;
    private TextView mNoSound;
    private RecyclerViewForEmpty mSoundList;
    /**
     * isGetProperties starts true, so leaving before any recording needs no prompt; finishSound
     * and renaming set it false, and any SoundAlarm property reply sets it true again.
     */
    private boolean isFileUploadSuccess, isDelectFile, isGetProperties = true;
    private SoundRecordBean mSoundRecordBean;
    /**
     * fileName is set by RecordTask to the current milliseconds plus ".pcm"; every later path is
     * rebuilt from it with getSDPath.
     */
    private String filePath, fileName;
    /**
     * Static, and holds the last non-zero duration that FormatMiss formatted; finishSound and
     * renaming copy it into the bean.
     */
    private static String soundRecordTime;
    private DevicePropertiesBean.SoundAlarmBean mSoundAlarmBean;
    private RelativeLayout mSoundAlarm;
    private HomeBean.DeviceBean intentDevice;
    private EditPopup mEditPopup;

    private AudioTrack audioTrack;
    private TipPop mTipPop, mDelectTipPop;
    /**
     * Values to submit under "SoundAlarm"; entries stay in the map between submissions and take
     * precedence over the device's current values in checkSubmitData.
     */
    private Map<String, Object> soundParams = new HashMap<>();
    /**
     * Start of the 25-second upload confirmation window; set when the property write returns code
     * 200.
     */
    private long firstTime = 0;
    /**
     * Polling timer; at most one runs, because getPropertiesFrequently cancels the previous one
     * before scheduling.
     */
    private Timer mTimer;
    private boolean isGetNetSound = false;

    /**
     * The intent must carry "device", because its iotId is used right away. "soundAlarmBean" is
     * needed later by checkSubmitData and by deletion.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_record_activity);
        intentDevice = (HomeBean.DeviceBean) getIntent().getSerializableExtra("device");
        mSoundAlarmBean = (DevicePropertiesBean.SoundAlarmBean) getIntent().getSerializableExtra("soundAlarmBean");
        mSoundRecordBean = new SoundRecordBean();
        initView();
        initMediaPlayer();
        // mOnCallListener handles SoundAlarm values for this device, and iMobileMsgListener
        // re-requests properties on pushes; onDestroy unregisters both.
        SharePreferenceManager.getInstance().registerOnCallSetListener(mOnCallListener);
        SettingsCtrl.getInstance().getProperties(intentDevice.iotId);
        ChannelManager.getInstance().registerListener(iMobileMsgListener);
    }

    /**
     * Binds the views and their click handlers. The adapter shares mSoundRecordBeansArray, which
     * later code clears and refills with a single bean.
     */
    private void initView() {
        titleView = findViewById(R.id.alarmTitle);
        titleView.setRightImgVisibility(View.GONE);
        titleView.setTitle(R.string.record_sound);
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundRecordActivity.this.onBackPressed();
            }
        });
        mSoundAlarm = findViewById(R.id.sound_alarm);
        mButtonRecordingContext = findViewById(R.id.button_recording_context);
        mRecordingTime = findViewById(R.id.recording_time);
        mRecordingTV = findViewById(R.id.recording_tv);
        mRecordingImg = findViewById(R.id.recording_img);

        mAuditionContext = findViewById(R.id.audition_context);
        mAuditionImg = findViewById(R.id.audition_img);
        mAuditionTV = findViewById(R.id.audition_tv);
        mUploadContext = findViewById(R.id.upload_context);
        mUploadImg = findViewById(R.id.upload_img);
        mUploadTV = findViewById(R.id.upload_tv);
        mSoundList = findViewById(R.id.sound_recycle);
        mNoSound = findViewById(R.id.no_sound);

        mSoundAlarm.setOnClickListener(this);
        mButtonRecordingContext.setOnClickListener(this);
        mAuditionContext.setOnClickListener(this);
        mUploadContext.setOnClickListener(this);
        mSoundRecordBean = new SoundRecordBean();
        mSoundRecordBeansArray = new ArrayList<>();
        // The last flag is false in normal display; changeView passes true while audition is
        // running.
        mSoundRecordAdapter = new SoundRecordAdapter(this, mSoundRecordBeansArray, false);
        mSoundRecordAdapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager1.setAutoMeasureEnabled(true);
        mSoundList.setLayoutManager(linearLayoutManager1);
        mSoundList.setAdapter(mSoundRecordAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends a recording still running, so RecordTask releases the microphone and the timer
        // thread stops.
        isRecording = false;
        SharePreferenceManager.getInstance().unRegisterOnCallSetListener(mOnCallListener);
        ChannelManager.getInstance().unRegisterListener(iMobileMsgListener);
        // Stops any playback before releasing the player.
        if (mediaPlayer != null) {
            stopPlay();
            mediaPlayer.release();
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.stop();
            mMediaRecorder.release();
        }
        // Cancelling the timer stops property polling once the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Runs on the main thread. Each TIME_COUNT tick shows the elapsed time, e.g. 7 as "00:00:07".
     * A tick of 10 or more ends the recording the same way a second button click does.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_COUNT:
                    int time = (int) msg.obj;
                    mRecordingTime.setVisibility(View.VISIBLE);
                    mRecordingTime.setText(FormatMiss(time));
                    if (time >= 10) {
                        mRecordingTime.setVisibility(View.GONE);
                        mRecordingImg.setImageResource(R.drawable.button_recording);
                        mRecordingTV.setText(R.string.start_recording);
                        isRecording = false;

                        // The path is rebuilt from fileName. If the file is missing, an empty file
                        // is created, and the length check below then shows the failure toast.
                        file = new File(getSDPath(getApplicationContext()), fileName);
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (file != null && file.exists() && file.length() > 0) {
                            finishSound(file);
                        } else {
                            showToast(SoundRecordActivity.this, R.string.recording_failed);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Click dispatch for the alarm settings link and the record, audition and upload buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sound_alarm:
                Intent intent = new Intent(this, SoundAlarmSettingActivity.class);
                intent.putExtra("device", intentDevice);
                intent.putExtra("soundAlarmBean", mSoundAlarmBean);
                startActivity(intent);
                break;
            case R.id.button_recording_context:
                // Recording needs RECORD_AUDIO. Without it, a permission request with code 5 and
                // an explanation string is made instead.
                if (MyPermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    // Stopping clears isRecording, which ends the loops in RecordTask and
                    // countTime. RecordTask flushes after every chunk, so the file already has a
                    // non-zero length here when samples were captured.
                    if (isRecording) {
                        mRecordingTime.setVisibility(View.GONE);
                        mRecordingImg.setImageResource(R.drawable.button_recording);
                        mRecordingTV.setText(R.string.start_recording);
                        isRecording = false;
                        file = new File(getSDPath(getApplicationContext()), fileName);
                        if (file != null && file.exists() && file.length() > 0) {
                            finishSound(file);
                        } else {
                            showToast(this, R.string.recording_failed);
                        }
                    } else {
                        // Starting sets isRecording before launching both workers, because each of
                        // them loops only while it is true.
                        mRecordingImg.setImageResource(R.drawable.button_record);
                        mRecordingTV.setText(R.string.end_recording);
                        isRecording = true;
                        new RecordTask().execute();
                        timeThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                countTime();
                            }
                        });
                        timeThread.start();
                    }
                } else {
                    checkThePermisson(mContext, new String[]{Manifest.permission.RECORD_AUDIO}, 5,
                            getString(R.string.audio_permi));
                }
                break;
            case R.id.audition_context:
                // Audition works only after a clip exists. Cancelling just clears isAudition, and
                // playPCMTask then reads the rest of the file without writing it to the track.
                if (isRecord) {
                    if (isAudition) {
                        mAuditionImg.setImageResource(R.drawable.buttom_audition_normal);
                        mAuditionTV.setText(R.string.audition);
                        isAudition = false;

                        if (mSoundRecordBeansArray != null && mSoundRecordBeansArray.size() > 0) {
                            Log.e(TAG, "doInBackground: mSoundRecordBeansArray2 " + mSoundRecordBeansArray);
                            mSoundRecordAdapter.changeView(SoundRecordActivity.this, mSoundRecordBeansArray, false);
                        }
                    } else {
                        mAuditionImg.setImageResource(R.drawable.buttom_pause_normal);
                        mAuditionTV.setText(R.string.cancel);
                        isAudition = true;

                        if (mSoundRecordBeansArray != null && mSoundRecordBeansArray.size() > 0) {
                            Log.e(TAG, "doInBackground: mSoundRecordBeansArray1 " + mSoundRecordBeansArray);
                            mSoundRecordAdapter.changeView(SoundRecordActivity.this, mSoundRecordBeansArray, true);
                        }
                        new playPCMTask().execute();
                    }
                }
                break;
            case R.id.upload_context:
                // With no recording yet, file keeps whatever it held before; upload needs an
                // existing, non-empty file.
                if (fileName != null) {
                    file = new File(getSDPath(getApplicationContext()), fileName);
                }
                if (file != null && file.exists() && file.length() != 0) {
                    showProgressDialog();
                    OwnRequestControl.getInstance().uploadFile(file.getPath(), new NetCall() {
                        @Override
                        public String success(String data) {
                            // A non-null result is taken as the uploaded file URL. It is stored
                            // with soundFileOperate 0 and written to the device, and
                            // isFileUploadSuccess lets mOnCallListener treat later replies as
                            // upload confirmation.
                            if (data != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e(TAG, "success: data" + data);
                                        soundParams.put("customSoundUrl", data);
                                        soundParams.put("soundFileOperate", 0);
                                        isGetProperties = false;
                                        isFileUploadSuccess = true;
                                        updateSettingsFrequently(intentDevice.iotId, checkSubmitData());

                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        Log.e(TAG, "success2: 文件上传失败");
                                        showToast(SoundRecordActivity.this, getString(R.string.upload_file_fail_tip));
                                    }
                                });
                            }
                            return data;
                        }

                        @Override
                        public void failed(String error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    showToast(SoundRecordActivity.this, error);
                                    Log.e(TAG, "submit --- failed --- " + error);
                                }
                            });
                        }
                    });
                } else {
                    // The missing-file toast appears only when a clip is shown in the list.
                    if (isRecord) {
                        showToast(SoundRecordActivity.this, getString(R.string.file_does_not_exist));
                    }
                }
                break;
        }
    }

    /**
     * 录音计时
     */
    private void countTime() {
        // The first tick, value 1, is posted at once and then the thread sleeps one second per
        // tick. The tick with value 10 therefore arrives after nine sleeps, about 9 seconds after
        // start, and myHandler stops the recording then.
        while (isRecording) {
            timeCount += 1;
            Message msg = Message.obtain();
            msg.what = TIME_COUNT;
            msg.obj = timeCount;
            myHandler.sendMessage(msg);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        timeCount = 0;
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds, e.g. 75 gives "00:01:15" and
     * 3725 gives "01:02:05". Hours above 99 print in full. As a side effect, a non-zero time is
     * stored in soundRecordTime.
     */
    public static String FormatMiss(int time) {
        String hour = (time / 3600) > 9 ? (time / 3600) + "" : "0" + (time / 3600);
        String minute = (time % 3600) / 60 > 9 ? (time % 3600) / 60 + "" : "0" + (time % 3600) / 60;
        String second = (time % 3600) % 60 > 9 ? (time % 3600) % 60 + "" : "0" + (time % 3600) % 60;
        if (time != 0) {
            soundRecordTime = hour + ":" + minute + ":" + second;
        }
        return hour + ":" + minute + ":" + second;
    }

    /**
     * 命名对话框
     */
    private void showPresetNameEdit(File file) {
        mEditPopup = (EditPopup) new EditPopup(this).createPopup();
        mEditPopup.setTitleText(getString(R.string.name_the_recording)).setInputLimit(true)
                .setNameLength(20);

        // Only a non-blank trimmed name is accepted, capped at 20 characters by the popup. The
        // existence check uses the tapped bean's file, but the bean stores the activity's file
        // field. The list is then replaced by this single bean.
        mEditPopup.sureTextOnClickListener(view -> {
            mEditPopup.dismiss();
            if (mEditPopup.getEditText() != null && mEditPopup.getEditText().trim().length() != 0) {
                mAuditionImg.setImageResource(R.drawable.buttom_audition_normal);
                mAuditionTV.setText(R.string.audition);
                mUploadImg.setImageResource(R.drawable.buttom_upload_normal);
                isRecord = true;

                mSoundRecordBean.setSoundRecordFileName(mEditPopup.getEditText().trim());
                if (file != null && file.exists() && file.length() > 0) {
                    mSoundRecordBean.setSoundRecordFileTime(soundRecordTime);
                    mSoundRecordBean.setFile(this.file);
                }
                if (mSoundRecordBeansArray != null && mSoundRecordBeansArray.size() > 0) {
                    mSoundRecordBeansArray.clear();
                }
                mSoundRecordBeansArray.add(mSoundRecordBean);
                mSoundRecordAdapter.changeView(SoundRecordActivity.this, mSoundRecordBeansArray, false);
                mNoSound.setVisibility(View.GONE);
                // Clearing both flags makes onBackPressed prompt again until the renamed clip is
                // uploaded.
                isFileUploadSuccess = false;
                isGetProperties = false;
            } else {
                ToastUtils.toast(mContext, getString(R.string.not_empty));
            }

        }).cancelTextOnClickListener(view -> {
            mEditPopup.dismiss();
        });
        mEditPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 录音结束界面初始化
     *
     * @param file
     */
    private void finishSound(File file) {
        mSoundList.setVisibility(View.VISIBLE);
        mRecordingTime.setVisibility(View.GONE);
        mAuditionImg.setImageResource(R.drawable.buttom_audition_normal);
        mAuditionTV.setText(R.string.audition);
        mUploadImg.setImageResource(R.drawable.buttom_upload_normal);
        isRecord = true;

        //自定义为默认录音开始名称
        mSoundRecordBean.setSoundRecordFileName(getResources().getString(R.string.customize));
        // The duration comes from soundRecordTime, which FormatMiss set on the last non-zero tick.
        if (file != null && file.exists() && file.length() > 0) {
            mSoundRecordBean.setSoundRecordFileTime(soundRecordTime);
            mSoundRecordBean.setFile(this.file);
        }
        // The list holds one clip at a time: a new recording replaces the previous entry.
        if (mSoundRecordBeansArray != null && mSoundRecordBeansArray.size() > 0) {
            mSoundRecordBeansArray.clear();
        }
        mSoundRecordBeansArray.add(mSoundRecordBean);

        mSoundRecordAdapter.changeView(SoundRecordActivity.this, mSoundRecordBeansArray, false);
        mNoSound.setVisibility(View.GONE);
        // A new, unuploaded clip now exists, so leaving the screen asks for confirmation.
        isFileUploadSuccess = false;
        isGetProperties = false;

    }

    /**
     * The same player is reused; startPlay resets it before each new source.
     */
    private void initMediaPlayer() {
        //只需要初开始new一次
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    //开始播放
    private void startPlay(File file) {
        try {
            Log.e(TAG, "startPlay: 开始执行");
            if (file != null) {
                // reset() returns the player to the idle state so setDataSource can be called
                // again. Playback loops, and start() waits for the asynchronous prepare callback.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(file.getPath());
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        //底层已经装载好资源
                        mediaPlayer.start();
                    }
                });                                //异步准备
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "startPlay: " + e.getMessage());
        }
    }

    /**
     * Does nothing when there is no player, or when the player is not currently playing.
     */
    private void stopPlay() {
        if (mediaPlayer == null) {
            return;
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void itemClickListener(SoundRecordBean soundRecordBean, int type) {
        if (type == 2) {//删除
            Log.e(TAG, "itemClickListener");
            setDeleteTipPop(soundRecordBean);
        } else if (type == 1) {//修改音频名称
            showPresetNameEdit(soundRecordBean.getFile());
        }
    }

    @Override
    public void onBackPressed() {
        // The prompt appears only when a clip exists, it has not been uploaded, and no SoundAlarm
        // reply has arrived since it was recorded or renamed.
        if (isRecord && !isFileUploadSuccess && !isGetProperties) {
            uploadFileTip();
        } else {
            finish();
        }
    }

    /**
     * 弹窗提示
     */
    private void uploadFileTip() {
        mTipPop = (TipPop) new TipPop(this).createPopup();
        mTipPop.setContentText(getString(R.string.file_no_upload))
                .sureTextOnClickListener(view -> {
                    mTipPop.dismiss();
                    finish();
                })
                .cancelTextOnClickListener(view -> {
                    mTipPop.dismiss();
                });
        mTipPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 删除提示弹窗
     */
    private void setDeleteTipPop(SoundRecordBean soundRecordBeanT) {
        // On confirm, the local file is deleted, and the screen returns to its empty state if that
        // works. Separately, if the device has a non-empty customSoundUrl, the URL is cleared with
        // action 0 through SettingsCtrl, whether or not the local delete succeeded.
        // mSoundAlarmBean must be non-null here.
        mTipPop = (TipPop) new TipPop(this).createPopup();
        mTipPop.setContentText(getString(R.string.sound_deleted_tip))
                .sureTextOnClickListener(view -> {
                    mTipPop.dismiss();
                    if (soundRecordBeanT != null && soundRecordBeanT.getFile() != null) {
                        filePath = "";
                        // Only when the tapped clip's file is deleted does the screen return to
                        // the empty state.
                        if (soundRecordBeanT.getFile().delete()) {
                            showToast(this, getString(R.string.success_deleted));
                            mNoSound.setVisibility(View.VISIBLE);
                            mSoundList.setVisibility(View.GONE);
                            mUploadImg.setImageResource(R.drawable.buttom_upload_disable);
                            mAuditionImg.setImageResource(R.drawable.buttom_audition_diable);
                            isRecord = false;
                        }
                    }
                    if (soundRecordBeanT != null && mSoundAlarmBean.getValue().getCustomSoundUrl() != null && !mSoundAlarmBean.getValue().getCustomSoundUrl().equals("")) {
                        showProgressDialog();
                        soundParams.put("action", 0);
                        soundParams.put("customSoundUrl", "");
                        isDelectFile = true;
                        SettingsCtrl.getInstance().updateSettings(intentDevice.iotId,
                                checkSubmitData());
                    }
                })
                .cancelTextOnClickListener(view -> {
                    mTipPop.dismiss();
                });
        mTipPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 数据检查
     */
    private JSONObject checkSubmitData() {
        if (soundParams != null) {
            if (!soundParams.containsKey("openSoundAlarm"))
                soundParams.put("openSoundAlarm", mSoundAlarmBean.getValue().getOpenSoundAlarm());
            if (!soundParams.containsKey("soundType"))
                soundParams.put("soundType", mSoundAlarmBean.getValue().getSoundType());
            if (!soundParams.containsKey("soundLan"))
                soundParams.put("soundLan", mSoundAlarmBean.getValue().getSoundLan());
            if (!soundParams.containsKey("delayDuration"))
                soundParams.put("delayDuration", mSoundAlarmBean.getValue().getDelayDuration());
            if (!soundParams.containsKey("action"))
                soundParams.put("action", mSoundAlarmBean.getValue().getAction());
            if (!soundParams.containsKey("customSoundUrl"))
                soundParams.put("customSoundUrl", mSoundAlarmBean.getValue().getCustomSoundUrl());
            if (!soundParams.containsKey("soundFileOperate"))
                soundParams.put("soundFileOperate", mSoundAlarmBean.getValue().getSoundFileOperate());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SoundAlarm", soundParams);
            return jsonObject;
        } else {
            return null;
        }

    }

    /**
     * 设备属性变化回调
     */
    private SharePreferenceManager.OnCallSetListener mOnCallListener = new SharePreferenceManager.OnCallSetListener() {
        @Override
        public void onCallSet(String key) {

        }

        @Override
        public void onCallSetArrayValue(String value, String iotId, Object[] key) {

        }

        @Override
        public void onCallSetValue(String key, String iotId, String value) {
            Log.e(TAG, "onCallSetValue111: " + value + " :iotId：" + iotId);
            if (key.equals("SoundAlarm") && iotId.equals(intentDevice.iotId)) {
                Log.e(TAG, "onCallSetValue: " + value);
                isGetProperties = true;
                if (isFileUploadSuccess) {
                    // The status is found by plain text search in the raw JSON, so it needs the
                    // exact form soundFileOperate":1 with no space. A value of 1 confirms the
                    // upload: polling stops, a toast shows, and the activity waits 3 seconds and
                    // then finishes.
                    if (value.contains("soundFileOperate\":1")) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        dismissProgressDialog();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(SoundRecordActivity.this, getResources().getString(R.string.upload_file_success_tip));
                            }
                        });
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                        finish();
                    } else if (value.contains("soundFileOperate\":0")) {
                        getPropertiesFrequently(intentDevice.iotId);
                    } else {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        dismissProgressDialog();
                        showToast(SoundRecordActivity.this, R.string.upload_file_fail_tip);
                    }
                } else {
                    dismissProgressDialog();
                }
            }
        }
    };

    /**
     * A push on the "/thing/properties" topic triggers a fresh property request, whose result
     * comes back through mOnCallListener.
     */
    private ChannelManager.IMobileMsgListener iMobileMsgListener = new ChannelManager.IMobileMsgListener() {
        @Override
        public void onCommand(String s, String s1) {
            LogUtils.d("imgandvoice ChannelManager.IMobileMsgListener    topic:" + s + "     msg:" + s1);
            if (s.equals("/thing/properties")) {
                SettingsCtrl.getInstance().getProperties(intentDevice.iotId);
            }
        }
    };

    /**
     * 修改设备运行参数：
     *
     * @param iotId
     * @param map
     */
    public void updateSettingsFrequently(String iotId, Map<String, Object> map) {
        Log.e("SettingsCtrl", "updateSettings: param：" + map + " iotId：" + iotId);

        IPCManager.getInstance().getDevice(iotId).setProperties(map, new IPanelCallback() {
            @Override
            public void onComplete(boolean b, Object object) {
                Log.e("SettingsCtrl", "Object：" + String.valueOf(object) + " boolean:" + b);
                if (b) {
                    if (object != null && !"".equals(String.valueOf(object))) {
                        JSONObject jsonObject = JSONObject.parseObject(String.valueOf(object));
                        Log.e("SettingsCtrl", "jsonObject：" + jsonObject);
                        if (jsonObject.containsKey("code")) {
                            int requestCode = jsonObject.getInteger("code");
                            if (requestCode == 200) {
                                firstTime = System.currentTimeMillis();
                                getPropertiesFrequently(iotId);
                            } else {
                                return;
                            }
                        }
                    }
                } else {
                    SettingsCtrl.getInstance().getProperties(iotId);
                }
            }
        });
    }

    /**
     * 每隔1秒获取一次设备的运行参数，超过25秒视为上传失败
     *
     * @param iotId iotId
     */
    public void getPropertiesFrequently(String iotId) {
        Log.e(TAG, "getPropertiesFrequently11: 最后一次" + firstTime);

        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - firstTime > 25 * 1000) {
                    Log.e(TAG, "getPropertiesFrequently33: 最后一次" + firstTime);

                    SoundRecordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            Log.e(TAG, "success4: 文件上传失败");
                            showToast(SoundRecordActivity.this, R.string.upload_file_fail_tip);
                        }
                    });
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    return;
                }
                Log.e(TAG, "getPropertiesFrequently22: 最后一次" + firstTime);
                SettingsCtrl.getInstance().getProperties(iotId);
            }
        }, 2 * 1000, 10 * 100);
    }

    /**
     * 即时获取本地路径下的音频文件路径
     *
     * @param context
     * @return
     */
    public static String getSDPath(Context context) {
        String rootPath;
        File sdDir = null;
        File sdDir3 = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            rootPath = FileUtils.getAppRootPath(); // 应用根目录
            sdDir = new File(rootPath);
            sdDir3 = new File(sdDir.toString() + "/ivs//audios/");
            if (!sdDir3.exists()) {
                sdDir3.mkdirs();
            }
            return sdDir3.getAbsolutePath();
        } else {
            Toast.makeText(context, "请查看您的SD卡是否存在！", Toast.LENGTH_SHORT).show();
            return null;

        }

    }

    /**
     * Captures microphone audio on a background thread into a new timestamp-named .pcm file until
     * isRecording is cleared.
     */
    class RecordTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The buffer uses the smallest size AudioRecord accepts for the sample rate,
                // channel and encoding fields at the end of the class.
                int bufferSize = AudioRecord.getMinBufferSize(recordSampleRate, channelConfig, audioEncoding);
                AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, recordSampleRate,
                        channelConfig, audioEncoding, bufferSize);
                try {
                    audioRecord.startRecording();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                byte[] buffer = new byte[bufferSize];
                fileName = System.currentTimeMillis() + ".pcm";

                file = new File(getSDPath(getApplicationContext()), fileName);
                Log.e(TAG, "doInBackground: file" + file.getPath());
                FileOutputStream os = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(os);
                while (isRecording) {
                    int read = audioRecord.read(buffer, 0, bufferSize);
                    // Each chunk is written and flushed straight away so its length is visible to
                    // the UI thread; a read result of -3 is not written.
                    if (-3 != read) {
                        bos.write(buffer, 0, read);
                        bos.flush();
                    }
                }
                // The loop exits once isRecording is false; then the streams are closed and
                // capture stops. Any exception is only logged.
                bos.flush();
                bos.close();
                os.close();
                audioRecord.stop();
                file = new File(getSDPath(getApplicationContext()), fileName);
                Log.e(TAG, "doInBackground1111: file" + file);
            } catch (Exception e) {
                Log.e(TAG, "doInBackground2222: file" + file);
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Plays the current file as raw PCM with an AudioTrack in stream mode, then restores the
     * audition button on the main thread.
     */
    class playPCMTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The format is hard-coded to 8000 Hz, mono, 16-bit, the same as the recording fields,
            // because the .pcm file has no header describing it.
            int audioBufSize = AudioTrack.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, audioBufSize, AudioTrack.MODE_STREAM);
            track.setNotificationMarkerPosition(audioBufSize);
            //读取录音文件
            FileInputStream in = null;
            try {
                track.play();
                in = new FileInputStream(file.getPath());
                byte[] byteData = new byte[audioBufSize];
                int len;
                // The whole file is read even after audition is cancelled. write() blocks in
                // stream mode, which paces the loop to playback speed while isAudition is true.
                while ((len = in.read(byteData)) != -1) {
                    if (isAudition) {
                        //循环读取PCM文件并写入到AudioTrack中
                        track.write(byteData, 0, len);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAuditionImg.setImageResource(R.drawable.buttom_audition_normal);
                        mAuditionTV.setText(R.string.audition);
                        isAudition = false;

                        if (mSoundRecordBeansArray != null && mSoundRecordBeansArray.size() > 0) {
                            Log.e(TAG, "doInBackground: mSoundRecordBeansArray " + mSoundRecordBeansArray);
                            mSoundRecordAdapter.changeView(SoundRecordActivity.this, mSoundRecordBeansArray, false);
                        }
                    }
                });

            } catch (Exception e) {
                Log.e(TAG, "playPCMRecord: e : " + e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    //录音声道配置与编码格式
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    /**
     * playPCMTask hard-codes the same rate, channel and encoding; changing these fields alone
     * makes playback use a different format than the one recorded.
     */
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    //录音文件保存的采样率
    private int recordSampleRate = 8000;

}
