/*
 * Lets the user pick which channels of one device to share, then opens the share QR screen with
 * the chosen IDs. The device arrives as a serializable intent extra, and without it the screen
 * closes at once. Its channel list feeds ChannelShareAdapter, which tracks the selection. The
 * submit button reads that selection back and refuses an empty one with a toast.
 */
package com.aliyun.iot.ilop.herospeed.page.share;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.page.adapter.ChannelShareAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.rdsmart.bitpark.R;

public class ChannelSelectShareActivity extends BaseActivity {
    private TitleView mChannelTitle;
    private RecyclerViewForEmpty mChannelRecycle;
    private ChannelShareAdapter mChannelShareAdapter;
    private TextView mSubmitTx;
    private HomeBean.DeviceBean mDeviceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_select_share);
        initView();
    }

    private void initView() {
        // A missing extra yields null, which ends the activity before any view is looked up.
        mDeviceBean = (HomeBean.DeviceBean) getIntent().getSerializableExtra("intent_device_bean");
        if (mDeviceBean == null) {
            finish();
            // Returning here skips all view setup, so no listener below is attached when the
            // device is absent.
            return;
        }
        mChannelTitle = (TitleView) findViewById(R.id.channel_title);
        mChannelRecycle = (RecyclerViewForEmpty) findViewById(R.id.channel_recycle);
        mSubmitTx = (TextView) findViewById(R.id.submit_tx);

        mChannelTitle.setTitle(getString(R.string.choose_channel));
        mChannelTitle.setRightImgVisibility(View.GONE);
        mChannelTitle.setLeftButtonOnClickListener(v -> finish());
        mChannelShareAdapter = new ChannelShareAdapter(this, mDeviceBean.channelList);
        mChannelRecycle.setHasFixedSize(true);
        mChannelRecycle.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);

        mChannelRecycle.setLayoutManager(linearLayoutManager);
        mChannelRecycle.setAdapter(mChannelShareAdapter);
        mSubmitTx.setOnClickListener(v -> {
            // A size below 1 means nothing is selected, so the toast keeps the user here instead
            // of opening an empty share.
            if (mChannelShareAdapter == null || mChannelShareAdapter.getChooseShareIotId().size() < 1) {
                ToastUtils.toast(mContext, getString(R.string.share_empty));
                return;
            }
            SkipActivityManager.startShareQRActivity(mContext, mChannelShareAdapter.getChooseShareIotId());
            // Closing after the hand-off keeps this picker off the back stack, so going back from
            // the QR screen skips it.
            finish();
        });
    }
}
