/*
 * Shows the settings screen for one device passed in the intent under "settingdevice". Labels are
 * filled from that device and from values that SettingsCtrl pushes back through the
 * SharePreferenceManager listener. onCreate wires everything in a fixed order: views, then data
 * (API client, OTA list request, full record-type list), then listeners and the property fetch.
 * OTA list results arrive on a main-looper handler, which calls adjustDevice to pick this device's
 * upgrade entry and mark the upgrade row. Rows open sub-screens with the same device bean, while
 * reboot and unbind go through a confirmation popup, and onDestroy removes the listeners that
 * onCreate registered.
 */
package com.aliyun.iot.ilop.herospeed.media.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.device.DeviceSource;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iot.ilop.herospeed.page.ota.bean.OTADeviceSimpleInfo;
import com.aliyun.iot.ilop.herospeed.page.ota.business.listener.OTAListActivityBusinessListener;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SettingsActivity extends BaseActivity implements DeviceSource.DeviceNickNameChangedListener {

    private static final String TAG = "SettingsActivity";
    /**
     * Action codes passed to showTipPop so one popup builder can run either the reboot call or the
     * unbind call on confirm.
     */
    private static final int POPACTION_REBOOT = 0;
    private static final int POPACTION_UNBIND = 1;
    private TitleView mSettingTitle;
    private TextView deviceSn;
    private TextView deviceNetType;
    private TextView deviceNickname;
    private Button device_unbind_btn;
    private RelativeLayout nickNameRel;
    private RelativeLayout storageManageRel;
    private RelativeLayout rebootRel;
    private RelativeLayout hdupdateRel;
    private RelativeLayout alarmRel;
    private RelativeLayout imgAndVoice;
    private LinearLayout mSharedUserLl;
    private TextView versionDetail;
    private TextView imgAndVolume;//声音
    private AppCompatImageView upgradeImg; /*no_read  read*/
    private IoTAPIClient mIoTAPIClient;
    private OTAListActivityBusinessListener mListener;
    private OTAListActivityHandler handler;
    private HomeBean.DeviceBean intentDevice;
    /**
     * The OTA entry that adjustDevice matched to this device; while it is null the upgrade row
     * shows a toast instead of opening the OTA page.
     */
    private OTADeviceSimpleInfo updateDevice = null;
    private TipPop mTipPop;
    /**
     * Labels for the record modes this device offers, handed to StorageActivity. It always starts
     * with the first StorageRecordMode entry, then holds either two defaults or one label per
     * reported type code.
     */
    private List<String> deviceRecordTypes = new ArrayList<>();
    /**
     * Every record-type label from the StorageRecordType array, read by index in recordType and in
     * the default branch. It is replaced in initData, so it stays empty until then.
     */
    private List<String> allRecordTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Later steps dereference intentDevice without null checks, so this extra must be present.
        intentDevice = (HomeBean.DeviceBean) getIntent().getSerializableExtra("settingdevice");
        handler = new OTAListActivityHandler(this);
        initView();
        // initData must run before settingDeviceRecordTypes(null) below. The default branch reads
        // allRecordTypes.get(0) and get(1), which would throw on the empty initial list.
        initData();
        DeviceSource.getInstance().addDeviceNickNameChangedListener(this);
        showIpcSetting();
        refreshUi();
        // The listener is registered before the property fetch so that values reported for that
        // fetch reach it. The progress dialog shown next is closed by onCallSet or onCallSetValue.
        SharePreferenceManager.getInstance().registerOnCallSetListener(mOnCallListener);
        showProgressDialog();
        SettingsCtrl.getInstance().getProperties(intentDevice.iotId);
        // Fills the default record types until the device reports its own through
        // onCallSetArrayValue.
        settingDeviceRecordTypes(null);
    }

    /**
     * 获取设备支持的录像模式
     */
    private void settingDeviceRecordTypes(Object[] types) {
        // Rebuilt from scratch on each call, so a later report replaces the defaults instead of
        // adding to them.
        deviceRecordTypes.clear();
        deviceRecordTypes.add(getResources().getStringArray(R.array.StorageRecordMode)[0]);//不录像
        if (types == null || types.length == 0) {//未上报录像类型时使用默认类型
            deviceRecordTypes.add(allRecordTypes.get(0));
            deviceRecordTypes.add(allRecordTypes.get(1));
        } else {
            // Each element is cast to int, so the array must hold Integer values. For example,
            // types {1, 4} gives [no-record label, allRecordTypes[1], allRecordTypes[2]].
            for (int i = 0; i < types.length; i++) {
                deviceRecordTypes.add(recordType((int) types[i]));
            }
        }
    }

    /**
     * Maps one record-type code (1, 2, 4, 8 or 16) to its label. The index order in allRecordTypes
     * does not follow the code order: code 2 maps to index 0 and code 1 to index 1.
     */
    private String recordType(int type) {
        if (type == 1) {//定时录像
            return allRecordTypes.get(1);
        } else if (type == 2) {//条件录像
            return allRecordTypes.get(0);
        } else if (type == 4) {//报警录像
            return allRecordTypes.get(2);
        } else if (type == 8) {//手动录像
            return allRecordTypes.get(3);
        } else if (type == 16) {//手动控制报警
            return allRecordTypes.get(4);
        }
        return "";
    }

    /**
     * Receives values that SettingsCtrl fetches. onCallSetArrayValue checks both the key and this
     * device's iotId, while onCallSetValue checks only the key.
     */
    private SharePreferenceManager.OnCallSetListener mOnCallListener = new SharePreferenceManager.OnCallSetListener() {
        @Override
        public void onCallSet(String key) {
            dismissProgressDialog();
        }

        @Override
        public void onCallSetArrayValue(String key, String iotId, Object[] objects) {
            if (key.equals("DeviceRecordTypes") && iotId.equals(intentDevice.iotId) && objects != null) {//设备录像类型
                settingDeviceRecordTypes(objects);
            }
        }

        @Override
        public void onCallSetValue(String key, String iotId, final String value) {
            // Any value arrival ends the loading state started in onCreate, whatever the key.
            dismissProgressDialog();
            if (key.equals("IpcVersion") || key.equals("DeviceVersion")) {
                // Set through runOnUiThread so the label changes on the UI thread, whichever
                // thread delivers the value.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        versionDetail.setText(value);
                    }
                });
            }
        }
    };


    private void showTipPop(final int actionType, int resId) {
        // A new popup is built on every call and kept in mTipPop so the button lambdas can dismiss
        // it.
        mTipPop = (TipPop) new TipPop(this).createPopup();
        mTipPop.setContentText(getString(resId)).sureTextOnClickListener(v -> {
            mTipPop.dismiss();
            showProgressDialog();
            if (actionType == POPACTION_REBOOT) {
                // Reboot goes straight to the IPC SDK device object. Only a true result shows the
                // success toast; a false one just closes the progress dialog.
                IPCManager.getInstance().getDevice(intentDevice.iotId).reboot(new IPanelCallback() {
                    @Override
                    public void onComplete(boolean b, Object o) {
                        dismissProgressDialog();
                        Log.d("SettingActivity", "reboot:" + b + "       o:" + (null != o ? String.valueOf(o) : "null"));
                        if (b) {
                            showToast(getResources().getString(R.string.ipc_setting_reboot_success));
                        }
                    }
                });
            } else if (actionType == POPACTION_UNBIND) {
                // Unbind is a cloud request. On code 200 the callback waits three seconds, then
                // shows the toast and returns to MainActivity. Any other code shows the error
                // toast, and a null response only closes the dialog.
                requestUnbind(intentDevice.iotId, new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest ioTRequest, Exception e) {
                        dismissProgressDialog();
                        showToast(getResources().getString(R.string.ipc_setting_unbind_err));
                    }

                    @Override
                    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                        if (null != ioTResponse) {
                            if (ioTResponse.getCode() == 200) {
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                showToast(getResources().getString(R.string.ipc_setting_unbind_success));
                                dismissProgressDialog();
                                MainActivity.start(mContext);
                            } else {
                                showToast(getResources().getString(R.string.ipc_setting_unbind_err));
                                dismissProgressDialog();
                            }
                        } else {
                            dismissProgressDialog();
                        }
                    }
                });
            }
        }).cancelTextOnClickListener(v -> {
            mTipPop.dismiss();
        });
        mTipPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Hides rows by node type. DEVICE nodes whose deviceName contains an underscore lose the
     * reboot row, and any other node type loses the image-and-voice row; initView has already
     * hidden rows for GATEWAY types.
     */
    private void showIpcSetting() {
        if (intentDevice.nodeType.equals("DEVICE")) {
            if (intentDevice.deviceName.contains("_")) {
                rebootRel.setVisibility(View.GONE);
            }
        } else {
            imgAndVoice.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The client is assigned before requestOTAList, which returns without sending anything
        // when mIoTAPIClient is null.
        mIoTAPIClient = new IoTAPIClientFactory().getClient();
        // The listener is built on handler, whose handleMessage reads the OTA list results.
        // onCreate therefore creates handler before calling initData.
        mListener = new OTAListActivityBusinessListener(handler);
        requestOTAList(intentDevice.roomId);
        // Arrays.asList gives a fixed-size list backed by the resource array; it is only read by
        // index afterwards.
        allRecordTypes = Arrays.asList(getResources().getStringArray(R.array.StorageRecordType));//支持所有存储类型
    }

    private void initView() {
        mSettingTitle = (TitleView) findViewById(R.id.setting_title);
        mSettingTitle.setTitle(R.string.device_setting_title);
        mSettingTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSettingTitle.setRightImgVisibility(View.GONE);
        deviceSn = (TextView) findViewById(R.id.deviceSn);
        deviceNetType = (TextView) findViewById(R.id.deviceNetType);
        deviceNickname = (TextView) findViewById(R.id.deviceNickname);
        device_unbind_btn = (Button) findViewById(R.id.device_unbind_btn);
        nickNameRel = (RelativeLayout) findViewById(R.id.nickNameRel);
        rebootRel = (RelativeLayout) findViewById(R.id.rebootRel);
        storageManageRel = (RelativeLayout) findViewById(R.id.storageManageRel);
        hdupdateRel = (RelativeLayout) findViewById(R.id.hdupdateRel);
        versionDetail = (TextView) findViewById(R.id.versionDetail);
        upgradeImg = (AppCompatImageView) findViewById(R.id.upgradeImg);
        alarmRel = (RelativeLayout) findViewById(R.id.alarmRel);
        imgAndVoice = (RelativeLayout) findViewById(R.id.imgAndVoice);
        mSharedUserLl = (LinearLayout) findViewById(R.id.shared_user_ll);
        imgAndVolume = (TextView) findViewById(R.id.img_volume);
        // Uses contains rather than equals, so any node type that includes GATEWAY hides the
        // image-and-voice and shared-user rows.
        if (intentDevice.nodeType.contains("GATEWAY")) {
            imgAndVoice.setVisibility(View.GONE);
            mSharedUserLl.setVisibility(View.GONE);
        }
        // NVR channels lose the storage row; the label text is the same in both branches.
        if (intentDevice.isNVRChannel()) {
            storageManageRel.setVisibility(View.GONE);
            imgAndVolume.setText(R.string.video_voice_title);
        } else {
            imgAndVolume.setText(R.string.video_voice_title);
        }
        device_unbind_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipPop(POPACTION_UNBIND, R.string.ipc_setting_unbind_dialog_title);
            }
        });
        nickNameRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ChangeEqNameActivity.class);
                intent.putExtra("device", intentDevice);
                startActivity(intent);
            }
        });
        rebootRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipPop(POPACTION_REBOOT, R.string.hs_setting_reboot_title);
            }
        });
        storageManageRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, StorageActivity.class);
                intent.putExtra("device", intentDevice);
                // The cast holds because deviceRecordTypes is created as an ArrayList and is only
                // cleared and refilled, never reassigned.
                intent.putStringArrayListExtra("recordTypes", (ArrayList<String>) deviceRecordTypes);
                startActivity(intent);
            }
        });

        hdupdateRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateDevice is set only when adjustDevice finds this device in the OTA list.
                // Until that list arrives, a tap shows the no-upgrade toast.
                if (updateDevice != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("OTA_KEY_DEVICESIMPLE_INFO", updateDevice);
                    Router.getInstance().toUrl(SettingsActivity.this, "https://com.aliyun.iot.ilop/page/ota", bundle);
                } else {
                    showToast(getResources().getString(R.string.hs_setting_no_upgrade));
                }
            }
        });
        alarmRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, MotionDetectionNewActivity.class);
                intent.putExtra("device", intentDevice);
                startActivity(intent);
            }
        });
        imgAndVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ImageAndVoiceActivity.class);
                intent.putExtra("device", intentDevice);
                startActivity(intent);
            }
        });
        mSharedUserLl.setOnClickListener(v -> {
            SkipActivityManager.startShareDeviceUserActivity(mContext, intentDevice);
        });
    }

    /**
     * Static and builds its own client, so it does not depend on initData. The callback receives
     * the raw response and decides success by its code.
     */
    public static void requestUnbind(String iotId, IoTCallback callback) {
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setAuthType("iotAuth").setScheme(Scheme.HTTPS)
                .setPath("/uc/unbindAccountAndDev")
                .setApiVersion("1.0.2")
                .addParam("iotId", iotId)
                .build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(ioTRequest, callback);
    }

    /**
     * Wraps Toast in runOnUiThread so SDK callbacks running off the UI thread can call it.
     */
    final void showToast(final String desc) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SettingsActivity.this, desc, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Falls back to deviceName when no nickname is set. deviceName also fills the serial-number
     * label, and nodeType fills the network-type label.
     */
    private void refreshUi() {
        if (null != intentDevice) {
            if (intentDevice.nickName != null) {
                deviceNickname.setText(intentDevice.nickName);
            } else {
                deviceNickname.setText(intentDevice.deviceName);
            }
            deviceSn.setText(String.format(getResources().getString(R.string.hs_setting_device_sn), intentDevice.deviceName));
            deviceNetType.setText(String.format(getResources().getString(R.string.hs_setting_device_type), intentDevice.nodeType));
        }
    }

    /**
     * Asks the cloud for the user's OTA entries. A null houseId is sent as an empty string rather
     * than left out. Results go to mListener, not to a return value.
     */
    public void requestOTAList(String houseId) {
        if (mIoTAPIClient == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        if (houseId != null) {
            jsonObject.put("houseId", houseId);
        } else {
            jsonObject.put("houseId", "");
        }
        Map<String, Object> params = jsonObject.getInnerMap();
        IoTRequest iotRequest = getBaseIoTRequestBuilder().setPath("/thing/ota/listByUser").setParams(params).build();
        mIoTAPIClient.send(iotRequest, mListener);
    }

    /**
     * Shared base for the OTA request: iotAuth and API version 1.0.2. The caller adds the path and
     * params.
     */
    private IoTRequestBuilder getBaseIoTRequestBuilder() {
        IoTRequestBuilder ioTRequestBuilder = new IoTRequestBuilder();
        ioTRequestBuilder.setAuthType("iotAuth")
                .setApiVersion("1.0.2");
        return ioTRequestBuilder;
    }

    /**
     * Bound to the main looper, so adjustDevice can touch views directly without runOnUiThread.
     */
    class OTAListActivityHandler extends Handler {
        private SettingsActivity mIActivity;

        public OTAListActivityHandler(SettingsActivity iActivity) {
            super(Looper.getMainLooper());
            mIActivity = iActivity;

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mIActivity == null) {
                return;
            }
            // 69633: OTA 列表请求成功；135169: OTA 列表请求失败；2: 请求出错
            if (69633 == msg.what) {
                try {
                    List<OTADeviceSimpleInfo> deviceSimpleInfos = (List<OTADeviceSimpleInfo>) msg.obj;
                    if (deviceSimpleInfos != null && deviceSimpleInfos.size() >= 1) {
                        adjustDevice(deviceSimpleInfos);
                    } else { // 列表为空表示没有升级数据
                        adjustDevice(null);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "handler control activity showList error " + e.getMessage());
                    adjustDevice(null);
                    e.printStackTrace();
                }
            } else if (135169 == msg.what) {
                Log.d(TAG, "MINE_MESSAGE_RESPONSE_OTA_LIST_FAILED ");
                adjustDevice(null);
            } else if (2 == msg.what) {
                Log.d(TAG, "OTA_MESSAGE_RESQUEST_ERROR ");
                adjustDevice(null);
            }
        }

    }

    /**
     * Only the first entry whose iotId equals this device's is used; it becomes updateDevice and
     * switches the icon to the unread marker. A null or non-matching list shows the plain arrow
     * but leaves any earlier updateDevice in place.
     */
    private void adjustDevice(List<OTADeviceSimpleInfo> deviceSimpleInfos) {
        if (deviceSimpleInfos == null) {
            upgradeImg.setImageResource(R.drawable.hs_device_setting_right);
        } else {
            for (int i = 0; i < deviceSimpleInfos.size(); i++) {
                if (deviceSimpleInfos.get(i).iotId.equals(intentDevice.iotId)) {
                    updateDevice = deviceSimpleInfos.get(i);
                    upgradeImg.setImageResource(R.drawable.ic_hs_message_no_read);
                    return;
                }
            }
            upgradeImg.setImageResource(R.drawable.hs_device_setting_right);
        }

    }

    @Override
    public void deviceNickNameChanged(String iotId, String nickName) {
        // Renames of other devices are ignored. The bean field is changed on the caller's thread,
        // and only the label update is posted to the UI thread.
        if (intentDevice != null && intentDevice.iotId.equals(iotId)) {
            intentDevice.nickName = nickName;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (intentDevice.nickName != null) {
                        deviceNickname.setText(intentDevice.nickName);
                    } else {
                        deviceNickname.setText(intentDevice.deviceName);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Removes both listeners that onCreate registered, so the singletons stop calling back
        // into a destroyed activity.
        SharePreferenceManager.getInstance().unRegisterOnCallSetListener(mOnCallListener);
        DeviceSource.getInstance().removeDeviceNickNameChangedListener(this);
        super.onDestroy();
    }
}
