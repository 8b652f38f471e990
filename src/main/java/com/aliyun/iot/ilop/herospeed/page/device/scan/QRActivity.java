/*
 * Runs a camera scan page that decodes QR or bar codes from a live preview or from an album image,
 * then acts on the text according to how the page was opened. onCreate reads the startMode and
 * qrType extras, builds the views, registers a screen broadcast receiver and creates the
 * MZXingManager. onResume asks for camera permission with code 2, and doAction handles mode 2 by
 * waking the scanner. Decoded text goes to solveResult, except album decodes when a static
 * OnScanerListener is set. Device-id codes are checked against the own server and reported through
 * EventBus before the page closes; share codes are posted to the IoT server to bind the device.
 */
package com.aliyun.iot.ilop.herospeed.page.device.scan;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.iot.aep.sdk.scan.manager.MZXingManager;
import com.aliyun.iot.aep.sdk.scan.manager.OnDecodeOverListener;
import com.aliyun.iot.aep.sdk.scan.utils.AlbumPathUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.pop.EditPopup;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iot.ilop.herospeed.utils.MediaUtils;
import com.aliyun.iot.ilop.herospeed.utils.ThreadPoolUtil;
import com.aliyun.iot.ilop.herospeed.utils.ToastUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码/条形码的页面
 */
public class QRActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "QRActivity";
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final float BEEP_VOLUME = 0.50f;
    private static final long VIBRATE_DURATION = 200L;
    public static final int SCAN_SUCCESS = 1;
    public static final int SCAN_FAILD = 2;
    /**
     * Mode codes: SN_LOGIN_MODE (116) is the default for startMode, and SHARE_DEVICE_MODE is also
     * used as a qrType value by startShareQRActivity, which lets solveResult accept share codes.
     */
    public static final int SN_LOGIN_MODE = 116;
    public static final int ADD_DEVICE_MODE = 478;
    public static final int SHARE_DEVICE_MODE = 507;
    public static final int UNBIND_DEVICE_MODE = 509;
    /**
     * 扫一扫二维码界面进入类型
     */
    public static final int QRCODE_FRIENDS = 0; // 从添加好友什么进入
    public static final int QRCODE_ADDDEVICE = 1; // 从添加设备扫一扫进入

    private TitleView mSearchTitle;                                 // 标题栏
    private SurfaceView mCapturePreview;                            // 主view
    private ImageView mCaptureScanLine;                             // 扫描线
    private View mCaptureCropLayout;                                // 扫码区域
    private ImageView mQrPicture;                                   // 从相册获取二维码图片
    private ImageView mQrFlash;                                     // 闪光灯
    private TextView qrTips;

    private boolean playBeep;
    private boolean vibrate;
    private MediaPlayer mediaPlayer;
    private String mResult;
    private MZXingManager mzXingManager;
    private boolean hasPermission = false;
    /**
     * Holds SN_LOGIN_MODE's value and is replaced only when the intent carries a "startMode"
     * extra.
     */
    private int startMode = 116;
    private EditPopup editPopup;                                    // 输入二维码pop
    private TipPop checkBindShareDevicePop;                         // 请求绑定设备二维码提示框
    /**
     * Static, so one listener is shared by every instance of the page and stays set after the page
     * closes until setScanerListener is called again; only album-image decodes consult it.
     */
    private static OnScanerListener mScanerListener;
    private String[] device;
    private String serial;
    boolean flag = true;                                            // 闪光灯当前为关闭状态
    /**
     * Chooses the title in initView and decides in solveResult which codes are acted on;
     * QRCODE_ADDDEVICE and SHARE_DEVICE_MODE are the values that make scans do anything.
     */
    private int qrType = QRCODE_FRIENDS;                            // 从哪里打开二维码界面标记 为了适配同时获得设备二维码结果

    /**
     * 打开扫一扫界面
     *
     * @param curContext
     * @param qrType     QR_CODE_TYPE 从什么入口进入
     */
    public static void startQRActivity(Context curContext, int qrType) {
        // Passes the entry type as the "qrType" extra, which onCreate reads back; a value other
        // than the known ones leaves every scan ignored.
        Intent intent = new Intent(curContext, QRActivity.class);
        intent.putExtra("qrType", qrType);
        curContext.startActivity(intent);
    }


    /**
     * 跳转二维码分享授权界面
     *
     * @param curContext
     */
    public static void startShareQRActivity(Context curContext) {
        Intent intent = new Intent(curContext, QRActivity.class);
        // SHARE_DEVICE_MODE is passed as qrType, and solveResult binds the share codes scanned in
        // this mode.
        intent.putExtra("qrType", SHARE_DEVICE_MODE);
        curContext.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // hasExtra guards keep the field defaults when the caller sets no extra, so the
            // default arguments to getIntExtra are never reached.
            if (intent.hasExtra("startMode")) {
                startMode = intent.getIntExtra("startMode", SN_LOGIN_MODE);
            }
            if (intent.hasExtra("qrType")) {
                qrType = intent.getIntExtra("qrType", QRCODE_FRIENDS);
            }
        }
        setContentView(R.layout.activity_qr);
        initView();
        registerScreenActionReceiver();
        // initCamera needs mCapturePreview, so it must run after initView has looked up the views.
        initCamera();
    }

    private void initView() {
        mSearchTitle = findViewById(R.id.qr_title);
        mCapturePreview = findViewById(R.id.capture_preview);
        mCaptureScanLine = findViewById(R.id.capture_scan_line);
        mCaptureCropLayout = findViewById(R.id.capture_crop_layout);
        mQrPicture = findViewById(R.id.qr_picture);
        mQrFlash = findViewById(R.id.qr_flash);
        qrTips = findViewById(R.id.qrTips);

        setStatusBarTextColor(false);
        mSearchTitle.setStatus(R.color.black);

        // 关闭扫一扫界面
        mSearchTitle.setLeftButtonOnClickListener(v -> finish());

        // 点击从相册获取二维码
        mQrPicture.setOnClickListener(this);
        // 打开闪光灯
        mQrFlash.setOnClickListener(this);

        // In add-device mode only the title changes, so qrTips keeps whatever text the layout
        // gives it.
        if (qrType == QRCODE_ADDDEVICE) {
            mSearchTitle.setTitle(getString(R.string.add_device_title));
        } else {
            mSearchTitle.setTitle(getString(R.string.qr_scan_title));
            qrTips.setText(R.string.qr_scan_tips);
        }
    }


    private void showEditPop() {
        // The typed serial goes through the same checks as a scanned code, so it is acted on only
        // if it contains "device_id=" or "THING_SHARE" and the page is in a matching mode.
        editPopup = (EditPopup) new EditPopup(this).createPopup();
        editPopup.setTitleText(getString(R.string.serial_number))
                .setEditHint(getString(R.string.device_sn))
                .setNameLength(13)
                .sureTextOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editPopup.dismiss();
                        serial = editPopup.getEditText();
                        solveResult(serial, true);
                    }
                }).cancelTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPopup.dismiss();
            }
        });
        editPopup.showAtLocation(findViewById(R.id.activity_qr), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the permission is checked again after returning from the album
        // or settings; code 2 is the mode doAction uses to wake the scanner.
        checkThePermisson(QRActivity.this, new String[]{Manifest.permission.CAMERA}, 2, getString(R.string.camera_permi));
    }

    @Override
    protected void onPause() {
        if (mzXingManager != null) {
            // Puts the scanner to sleep while the page is hidden; doAction mode 2 wakes it again
            // after the next permission check.
            mzXingManager.dormant();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mzXingManager != null) {
            // Releases the scanner only at destroy, after onPause has already made it dormant.
            mzXingManager.releaseSelf();
        }
        //关闭pop
        if (editPopup != null && editPopup.isShowing())
            editPopup.dismiss();
        if (checkBindShareDevicePop != null && checkBindShareDevicePop.isShowing())
            checkBindShareDevicePop.dismiss();
        super.onDestroy();
        // Pairs with registerScreenActionReceiver in onCreate, so the receiver is registered once
        // per page instance.
        unregisterReceiver(receiver);
    }


    /**
     * flag true means the torch is off; each tap flips flag, switches the torch through the camera
     * manager and swaps the icon, so icon and torch stay in step.
     */
    private void light() {//打开 / 关闭 闪光灯
        if (mzXingManager != null) {
            if (flag) {
                flag = false;
                mzXingManager.getCameraManager()
                        .setTorch(true);
                mQrFlash.setImageResource(R.drawable.s_light_on);
            } else {
                flag = true;
                mzXingManager.getCameraManager()
                        .setTorch(false);
                mQrFlash.setImageResource(R.drawable.s_light_off);

            }
        }
    }

    /**
     * 统一Toast方法
     */
    @Override
    public void showToast(Context context, int strID) {
        // Any exception from a bad string id or the toast itself is only printed, so a failed
        // toast never ends the page.
        try {
            Toast.makeText(context, getResources()
                    .getString(strID), Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void solveResult(String result) {
        solveResult(result, false);
    }

    /**
     * 处理扫描结果
     *
     * @param result
     * @param isInputStram 是否为手动输入的序列号
     */
    private void solveResult(String result, boolean isInputStram) {
        Log.e("devlog", "solveResult --- " + result);
        if (qrType == QRCODE_ADDDEVICE || qrType == SHARE_DEVICE_MODE) {
            // Scan results are only acted on when the page was opened for adding a device or for
            // share authorization; for any other qrType every scanned or typed code is silently ignored.
            // Device codes are taken only when adding a device, share codes in both modes.
            if (qrType == QRCODE_ADDDEVICE && !TextUtils.isEmpty(result) && result.contains("device_id=")) {
                // Example: "abc?device_id=D1" splits into ["abc?", "D1"], giving deviceId "D1";
                // for "abc?device_id=" split drops the trailing empty part, so the length is 1 and
                // the user gets the wrong-code toast.
                String arr[] = result.split("device_id=");
                if (arr.length < 2) {
                    ToastUtils.ToastMessage(this, getString(R.string.please_scan_correct));
                    return;
                }
                // If "device_id=" appears twice, only the text between the first and second
                // occurrence is used.
                String deviceId = arr[1];
                Log.e(TAG, "solveResult: deviceId == " + deviceId);
                checkDeviceHasCapth(deviceId);
            } else if (!TextUtils.isEmpty(result) && result.contains("THING_SHARE")) {
                Log.e(TAG, "solveResult: result == " + result);
                // The whole scanned string, not a part of it, is sent as the qrKey.
                requestBindDeviceByQR(result);
            } else {
                ToastUtils.ToastMessage(this, getString(R.string.please_scan_correct));
            }
        }
    }


    //获取相册图片
    private void getPicture() {
        //点击从相册获取图片
        MediaUtils.openLocalImage(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_picture:
                // Album access first needs storage permission; code 1 is the mode doAction uses to
                // open the album.
                checkThePermisson(QRActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1, getString(R.string.write_permi));
                break;
            case R.id.qr_flash:
                light();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only request code 5002 is treated as an album pick; its path is decoded from the
                // returned intent before the image is handed to the scanner.
                case 5002: // 从相册选取图片返回
                    Log.e(TAG, "onActivityResult123: " + data.getData());
                    String imgPath = AlbumPathUtils.decodeImagePathFromIntent(QRActivity.this, data);
                    Log.e(TAG, "onActivityResult124: ");
                    if (!TextUtils.isEmpty(imgPath)) {
                        File file = new File(imgPath);
                        // A missing file is only logged; decoding is still tried, and a failure is
                        // reported through the decode listener.
                        if (!file.exists()) {
                            Log.e(TAG, "onActivityResult: 文件不在");
                        }
                        if(mzXingManager != null) mzXingManager.decodefrompic(imgPath);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void initBeepSound() {
        // Builds the player once and only while playBeep is true; the completion listener rewinds
        // to 0 so a later start plays the sound from the beginning.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.seekTo(0);
                }
            });

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // setDataSource has taken what it needs from the descriptor, so the asset can be
                // closed before prepare.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On an IOException the player is set back to null, so a later call builds it
                // again.
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void doAction(int mode) {
        super.doAction(mode);
        switch (mode) {
            case 1:// 点击打开相册按钮
                getPicture();
                break;
            case 2:
                // The scanner is woken before the preview is shown again, and the beep player is
                // set up on the same path.
                mzXingManager.wakeup();
                mCapturePreview.setVisibility(View.VISIBLE);
                initBeepSound();
                break;
        }
    }

    private void initCamera() {
        mzXingManager = new MZXingManager(this, mCapturePreview);
        mzXingManager.scanAreaVerticalPosition(0.5f);
        mzXingManager.setOnDecodeResultListener(new OnDecodeOverListener() {
            // A null album result is treated as a failure; either way the listener, when set, gets
            // "From to Picture" as the type and this page's default handling is skipped.
            @Override
            public void onDecodeSucessFormPic(String result) {
                mResult = result;
                if (mResult != null) {
                    if (mScanerListener == null) {
                        solveResult(mResult);
                    } else {
                        mScanerListener.onSuccess("From to Picture", mResult);
                    }
                } else {
                    if (mScanerListener == null) {
                        ToastUtils.ToastMessage(QRActivity.this, getString(R.string.image_recognition_failed));
                    } else {
                        mScanerListener.onFail("From to Picture", getString(R.string.image_recognition_failed));
                    }
                }
            }
            @Override
            public void onDecodeSucess(String result) {
                mResult = result;
                solveResult(mResult);
            }
            @Override
            public void onDecodeFailFromPic() {
                ToastUtils.ToastMessage(QRActivity.this, getString(R.string.image_recognition_failed));
            }
            @Override
            public void onDecodeFail() {
                ToastUtils.ToastMessage(QRActivity.this, getString(R.string.scan_error));
            }
        });
    }

    private void registerScreenActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(receiver, filter);
    }

    // 亮屏时关闭当前界面
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            // The check reduces to the action being ACTION_SCREEN_ON: screen-off is ignored and
            // the page closes when the screen turns back on.
            if (!Intent.ACTION_SCREEN_OFF.equals(action) && Intent.ACTION_SCREEN_ON.equals(action)) {
                finish();
            }
        }
    };

    public static void setScanerListener(OnScanerListener listener) {
        mScanerListener = listener;
    }

    /**
     * Package-private, so only classes in this package can supply a listener through
     * setScanerListener.
     */
    interface OnScanerListener {
        void onSuccess(String type, String result);

        void onFail(String type, String msg);
    }

    /**
     * 检测设备 是否需要验证码
     *
     * @param deviceId
     */
    private void checkDeviceHasCapth(String deviceId) {
        // The progress dialog is shown on the UI thread, the request is sent from a pool thread,
        // and each callback hops back with runOnUiThread to dismiss it and close the page.
        showProgressDialog();
        ThreadPoolUtil.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("device_id", deviceId);
                OwnServerHttpUtils.getInstance().postData(OwnServerHttpUtils.HOST + "/common/usual/check-device-need-verify", params, new NetCall() {
                    @Override
                    public String success(String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                // Stays 0 when the body is not valid JSON or has no "need_verify",
                                // so only a value of exactly 1 reports that verification is
                                // needed.
                                int need_verify = 0;
                                try {
                                    JSONObject object = new JSONObject(result);
                                    need_verify = object.optInt("need_verify");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The payload is "deviceId:flag", for example "D1:true" when the
                                // server returns {"need_verify":1}; listeners get the result after
                                // this page finishes.
                                EventBus.getDefault().post(EventResult.getResult("result_device_result", EventResult.RESULT_SUCCESS, deviceId + ":" + (need_verify == 1)));
                                finish();
                            }
                        });
                        return result;
                    }

                    @Override
                    public void failed(String code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                // A failed request still posts RESULT_SUCCESS with ":false", so
                                // listeners go on as if no verification is needed.
                                EventBus.getDefault().post(EventResult.getResult("result_device_result", EventResult.RESULT_SUCCESS, deviceId + ":false"));
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }



    /**
     * 通过分享二维码绑定设备
     *
     * @param qrKey
     */
    private void requestBindDeviceByQR(String qrKey) {
        Map<String, Object> data = new HashMap<>();
        data.put("qrKey", qrKey);
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/scanBindByShareQrCode", "1.0.8", data, new NetCall() {
            @Override
            public String success(String result) {
                Log.e(TAG, "success: ===" + result);


                // The toast and the move to the share device list run on the UI thread; this page
                // is not finished here.
                runOnUiThread(() -> {
                    com.alibaba.sdk.android.openaccount.ui.util.ToastUtils.toast(QRActivity.this, getString(R.string.bind_success));
                    SkipActivityManager.startShareDeviceListActivity(QRActivity.this);

                });
                return result;
            }


            @Override
            public void failed(String code) {
                runOnUiThread(() -> {
                    // A null code shows the network-error text, codes starting with "2067" show
                    // the no-regions text, and any other code is shown as it came back.
                    String message = code;
                    if (message == null) {
                        message = getString(R.string.network_error);
                    }
                    if (message.startsWith("2067")) {
                        message = getString(R.string.share_no_regions);
                    }

                    com.alibaba.sdk.android.openaccount.ui.util.ToastUtils.toast(QRActivity.this, message);
                });
            }
        });
    }



}
