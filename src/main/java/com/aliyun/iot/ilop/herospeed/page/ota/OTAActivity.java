/*
 * All server traffic goes through call, which parses the reply on the main thread and hands it to
 * a lambda; any failure goes to failed instead. onCreate loads the versions, and upgrade starts
 * the job. Once the job is accepted, upgrade starts queryProgress, which reposts itself on
 * mHandler until a final status arrives. mNewVersion is shared state: the info query sets it, the
 * progress query asks about it, and it is shown as current after success.
 */
package com.aliyun.iot.ilop.herospeed.page.ota;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.ota.bean.OTADeviceSimpleInfo;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A device's OTA page (route "https://com.aliyun.iot.ilop/page/ota", the device under
 * OTA_KEY_DEVICESIMPLE_INFO): its current and new firmware version (/thing/ota/info/queryByUser);
 * the upgrade button starts the upgrade (/thing/ota/batchUpgradeByUser) and the bar follows its
 * progress (/thing/ota/progress/getByUser, asked every second) until it ends.
 */
public class OTAActivity extends BaseActivity {
    public static final String KEY_DEVICE = "OTA_KEY_DEVICESIMPLE_INFO";
    /**
     * Each poll is queued only after the previous answer arrives, so progress requests never
     * overlap.
     */
    private static final long PROGRESS_INTERVAL_MS = 1000;
    /**
     * The main-looper handler carries the delayed polls and is kept so onDestroy can drop any
     * still pending.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OTADeviceSimpleInfo mDevice;
    private String mNewVersion;
    private TextView mCurrentVersionTx;
    private TextView mNewVersionTx;
    private ProgressBar mProgressBar;
    private Button mUpgradeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota);
        // The intent must carry KEY_DEVICE, because every request reads mDevice.iotId.
        mDevice = getIntent().getParcelableExtra(KEY_DEVICE);
        TitleView title = findViewById(R.id.ota_title);
        title.setTitle(R.string.c_firmware);
        title.setRightImgVisibility(View.GONE);
        title.setLeftButtonOnClickListener(v -> finish());
        mCurrentVersionTx = findViewById(R.id.ota_current_version);
        mNewVersionTx = findViewById(R.id.ota_new_version);
        mProgressBar = findViewById(R.id.ota_progress);
        mUpgradeBtn = findViewById(R.id.ota_upgrade_btn);
        mUpgradeBtn.setOnClickListener(v -> upgrade());
        call("/thing/ota/info/queryByUser", params("iotId", mDevice.iotId), info -> {
            mNewVersion = info.getString("version");
            showVersions(info.getString("currentVersion"));
            // Upgrade is offered only when a new version exists and differs from the current one;
            // equal versions leave the button disabled.
            mUpgradeBtn.setEnabled(mNewVersion != null && !mNewVersion.equals(info.getString("currentVersion")));
        });
    }

    private void showVersions(String current) {
        mCurrentVersionTx.setText(getString(R.string.ota_current_version, current));
        mNewVersionTx.setText(getString(R.string.ota_new_version, mNewVersion));
    }

    private void upgrade() {
        // The button is disabled at once so a second tap cannot start another upgrade while this
        // one runs.
        mUpgradeBtn.setEnabled(false);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
        // Progress polling starts only after the upgrade request succeeds, and the body of that
        // answer is not read.
        call("/thing/ota/batchUpgradeByUser", params("iotIds", Collections.singletonList(mDevice.iotId)), answer -> queryProgress());
    }

    private void queryProgress() {
        call("/thing/ota/progress/getByUser", params("iotId", mDevice.iotId, "version", mNewVersion), progress -> {
            // upgradeStatus: 0 waiting, 1 upgrading, 2 abnormal, 3 failed, 4 done; a negative step is a failure
            int status = progress.getIntValue("upgradeStatus");
            // On success the button stays disabled, and the new version becomes the one shown as
            // current.
            if (status == 4) {
                mProgressBar.setProgress(100);
                showVersions(mNewVersion);
                showToast(mContext, R.string.ota_did_upgrade);
            } else if (status == 2 || status == 3 || progress.getIntValue("step") < 0) {
                failed(getString(R.string.ota_upgrade_failed));
            } else {
                mProgressBar.setProgress(progress.getIntValue("step"));
                mHandler.postDelayed(this::queryProgress, PROGRESS_INTERVAL_MS);
            }
        });
    }

    private void failed(String message) {
        mProgressBar.setVisibility(View.GONE);
        // The button comes back only when a target version is known, so the user can retry; no
        // further poll is queued after a failure.
        mUpgradeBtn.setEnabled(mNewVersion != null);
        showToast(mContext, message);
    }

    /**
     * Builds a map from alternating keys and values: ("iotId", id, "version", v) gives two
     * entries. The argument count must be even and each key must be a String.
     */
    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** One IoT API call; its data goes to done on the main thread, a failure ends the upgrade with its message. */
    private void call(String path, Map<String, Object> params, Consumer<JSONObject> done) {
        IoTServerHttpUtils.getInstance().postMapAsyn(path, "1.0.2", params, new NetCall() {
            @Override
            public String success(String data) {
                // Parsing and the callback both run on the main thread, so done can touch views.
                runOnUiThread(() -> done.accept(JSON.parseObject(data)));
                return data;
            }

            @Override
            public void failed(String error) {
                // A null error falls back to the generic network message.
                runOnUiThread(() -> OTAActivity.this.failed(error == null ? getString(R.string.network_error) : error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any queued poll so no progress request starts after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
