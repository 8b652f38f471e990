/*
 * Renames a device passed as the serializable extra "device": the field starts with its nickname,
 * or its device name when that is null, and save sends the trimmed text to /uc/setDeviceNickName.
 * Success updates DeviceSource, toasts and closes the screen; failure only toasts, leaving the
 * screen open for another try.
 */
package com.aliyun.iot.ilop.herospeed.media.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.device.DeviceSource;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改设备昵称：/uc/setDeviceNickName 成功后通过 DeviceSource 通知各界面
 */
public class ChangeEqNameActivity extends BaseActivity {
    private HomeBean.DeviceBean device;
    private EditText mNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_eq_name);
        // The extra is required; its fields are read right away below.
        device = (HomeBean.DeviceBean) getIntent().getSerializableExtra("device");
        TitleView titleView = findViewById(R.id.change_name_title);
        titleView.setTitle(R.string.c_rename);
        titleView.setRightImgVisibility(View.GONE);
        titleView.setLeftButtonOnClickListener(v -> finish());
        mNameEdit = findViewById(R.id.device_name_edit);
        mNameEdit.setText(device.nickName != null ? device.nickName : device.deviceName);
        findViewById(R.id.save_name_btn).setOnClickListener(v -> saveName());
    }

    /**
     * 空名称不提交
     */
    private void saveName() {
        // Trimming first makes a whitespace-only name count as empty.
        final String name = mNameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            showToast(mContext, R.string.not_empty);
            return;
        }
        // Dismissed in both callbacks, on the main thread.
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", device.iotId);
        params.put("nickName", name);
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/setDeviceNickName", "1.0.2", params, new NetCall() {
            @Override
            public String success(String data) {
                // UI work and the DeviceSource update are posted to the main thread; the screen
                // finishes only after the new nickname is propagated.
                runOnUiThread(() -> {
                    DeviceSource.getInstance().changeDeviceNickName(device.iotId, name);
                    dismissProgressDialog();
                    showToast(mContext, R.string.operate_success);
                    finish();
                });
                return data;
            }

            @Override
            public void failed(String error) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    // A null error shows the generic data failure text.
                    showToast(mContext, error != null ? error : getString(R.string.data_fail));
                });
            }
        });
    }
}
