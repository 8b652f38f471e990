/*
 * Binds a freshly provisioned device to the home named in the Intent. When a room id was also
 * given, it then moves the device into that room. onCreate reads the homeId, groupId, productKey,
 * deviceName and iotId extras and starts the bind at once. Both network callbacks switch to the UI
 * thread. Every path, success or failure, ends in bindFinished, which hides the progress dialog,
 * shows a status text and reveals a button that closes the screen.
 */
package com.aliyun.iot.ilop.herospeed.page.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.device.service.TopicForSubdeviceBindService;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配网后的绑定页：把设备（productKey + deviceName）绑定到家庭 homeId，移到房间 groupId，
 * 再启动子设备绑定服务（网关的通道上线后由它绑定），完成后点按钮返回
 */
public class BindAndUseActivity extends BaseActivity {
    private TextView mBindStatusTx;
    private TextView mBindUseTx;
    private String mHomeId;
    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_and_use);
        TitleView title = findViewById(R.id.bind_title);
        title.setTitle(R.string.add_device);
        title.setRightImgVisibility(View.GONE);
        title.setLeftButtonOnClickListener(v -> finish());
        mBindStatusTx = findViewById(R.id.bind_status_tx);
        mBindUseTx = findViewById(R.id.bind_use_tx);
        mBindUseTx.setOnClickListener(v -> finish());
        // Hidden until bindFinished; before that, only the title's back button closes the screen.
        mBindUseTx.setVisibility(View.GONE);
        mHomeId = getIntent().getStringExtra("homeId");
        mGroupId = getIntent().getStringExtra("groupId");
        bindDevice(getIntent().getStringExtra("productKey"), getIntent().getStringExtra("deviceName"),
                getIntent().getStringExtra("iotId"));
    }

    private void bindDevice(String productKey, String deviceName, String iotId) {
        mBindStatusTx.setText(R.string.a2_binding);
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("productKey", productKey);
        params.put("deviceName", deviceName);
        params.put("homeId", mHomeId);
        // The bind request carries only productKey, deviceName and homeId; the iotId extra is kept
        // as a fallback for the move step.
        IoTServerHttpUtils.getInstance().postMapAsynForFirstData("/awss/time/window/user/bind", "1.0.8", params, new NetCall() {
            @Override
            public String success(String data) {
                // 绑定接口的 data 是设备的 iotId；没有时用传入的 iotId
                String boundIotId = TextUtils.isEmpty(data) ? iotId : data;
                // The service start and view updates are posted to the UI thread.
                runOnUiThread(() -> {
                    // Started after every successful bind, whether or not a room move follows.
                    startService(new Intent(mContext, TopicForSubdeviceBindService.class));
                    // When no room was chosen, the bind alone is the whole job.
                    if (TextUtils.isEmpty(mGroupId)) {
                        bindFinished(getString(R.string.bind_success));
                    } else {
                        requestMoveDevice(boundIotId);
                    }
                });
                return data;
            }

            @Override
            public void failed(String error) {
                // A null error falls back to the generic network message; the done button appears
                // either way.
                runOnUiThread(() -> bindFinished(error == null ? getString(R.string.network_error) : error));
            }
        });
    }

    /**
     * 把刚绑定的设备移到选中的房间
     */
    private void requestMoveDevice(String iotId) {
        // The move endpoint takes a list of maps, each holding an iotId; here the list holds only
        // this one device.
        List<Map> deviceList = new ArrayList<>();
        Map<String, Object> iotIdMap = new HashMap<>();
        iotIdMap.put("iotId", iotId);
        deviceList.add(iotIdMap);
        Map<String, Object> params = new HashMap<>();
        params.put("homeId", mHomeId);
        params.put("roomId", mGroupId);
        params.put("deviceList", deviceList);
        IoTServerHttpUtils.getInstance().postMapAsyn("/living/home/device/move", "1.0.0", params, new NetCall() {
            @Override
            public String success(String data) {
                runOnUiThread(() -> bindFinished(getString(R.string.bind_success)));
                return data;
            }

            @Override
            public void failed(String error) {
                // The device is already bound, so a failed move is only shown as a toast and the
                // screen still reports bind success.
                runOnUiThread(() -> {
                    ToastUtils.toast(mContext, error == null ? getString(R.string.network_error) : error);
                    bindFinished(getString(R.string.bind_success));
                });
            }
        });
    }

    /**
     * Single end point for all outcomes: hides the progress dialog, shows the given text and
     * reveals the done button.
     */
    private void bindFinished(String status) {
        dismissProgressDialog();
        mBindStatusTx.setText(status);
        mBindUseTx.setVisibility(View.VISIBLE);
    }
}
