/*
 * onResume sends the list request, and OTAListActivityBusinessListener turns the reply into a
 * message for mHandler. The handler builds a fresh OTAListAdapter on the main thread. Tapping a
 * row starts OTAActivity with that device under OTAActivity.KEY_DEVICE, which is where OTAActivity
 * reads it.
 */
package com.aliyun.iot.ilop.herospeed.page.ota;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.ota.bean.OTADeviceSimpleInfo;
import com.aliyun.iot.ilop.herospeed.page.ota.business.listener.OTAListActivityBusinessListener;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * Firmware update list (route "page/ota/list"): the signed-in user's devices with a published
 * upgrade, from /thing/ota/listByUser each time the screen shows; a tap opens the device's OTA
 * page, an empty list says there is nothing to upgrade.
 */
public class OTAListActivity extends BaseActivity {
    private RecyclerViewForEmpty mOtaRecycle;

    /**
     * The handler runs on the main looper, so the listener may post from any thread. Only
     * MSG_OTA_LIST_SUCCESS carries a list; both failure kinds show the same network error toast.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == OTAListActivityBusinessListener.MSG_OTA_LIST_SUCCESS) {
            // Each reply replaces the adapter with a new one built on the received list.
            mOtaRecycle.setAdapter(new OTAListAdapter((List<OTADeviceSimpleInfo>) msg.obj, device ->
                    startActivity(new Intent(this, OTAActivity.class).putExtra(OTAActivity.KEY_DEVICE, device))));
        } else {
            showToast(mContext, R.string.network_error);
        }
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota_list);
        TitleView title = findViewById(R.id.ota_list_title);
        title.setTitle(R.string.a_device_upgrade);
        title.setRightImgVisibility(View.GONE);
        title.setLeftButtonOnClickListener(v -> finish());
        mOtaRecycle = findViewById(R.id.ota_list_recycle);
        mOtaRecycle.setLayoutManager(new LinearLayoutManager(this));
        // The empty view is handed to the recycler, which owns switching between it and the rows.
        mOtaRecycle.setEmptyView(findViewById(R.id.ota_list_empty));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked again on each return, so a device upgraded meanwhile leaves the list.
        new IoTAPIClientFactory().getClient().send(new IoTRequestBuilder().setAuthType("iotAuth").setApiVersion("1.0.2")
                .setPath("/thing/ota/listByUser").build(), new OTAListActivityBusinessListener(mHandler));
    }

    @Override
    protected void onDestroy() {
        // Drops a reply still queued so no adapter is set after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
