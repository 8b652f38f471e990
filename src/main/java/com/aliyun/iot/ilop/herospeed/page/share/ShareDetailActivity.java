/*
 * Shows one share batch passed in by intent: a header naming the other party and the time, plus a
 * paged list of the batch's share records fetched from the server. The list reloads from page 1 on
 * every resume and on pull-to-refresh, while load-more asks for the page held in mPageSize, which
 * each non-empty reply advances. Tapping a record that is still pending opens a TipPop. For a
 * receiver it accepts or refuses the batch; for the initiator its confirm button cancels the
 * batch. Each request shows progress, and on success it shows a toast and closes the screen.
 * Network callbacks switch back to the UI thread before touching views.
 */
package com.aliyun.iot.ilop.herospeed.page.share;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.adapter.QueryDeviceShareRecordAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.ShareMessageBean;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iot.ilop.herospeed.utils.TimeUtil;
import com.aliyun.iot.ilop.herospeed.view.MySmartRefreshLayout;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.google.gson.reflect.TypeToken;
import com.rdsmart.bitpark.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDetailActivity extends BaseActivity {
    private TitleView mShareDetailTitle;
    private RecyclerViewForEmpty mShareMessageRecycle;
    private MySmartRefreshLayout mShareRefreshLayout;
    private TextView mShareMessageDescription;
    private TextView mShareMessageTime;
    /**
     * Next page number to request, counted from 1; reset to 1 for a full reload and raised by one
     * after each non-empty page.
     */
    private int mPageSize;
    private ShareMessageBean mShareMessageBean;
    private QueryDeviceShareRecordAdapter mQueryDeviceShareRecordAdapter;
    private TipPop mTipPop;
    /**
     * Records from all loaded pages; page 1 replaces it, later pages add to it, and the whole list
     * is handed to the adapter each time.
     */
    private List<ShareMessageBean> mShareMessageBeans;
    /**
     * The value 1, also the default when the extra is missing, selects the received-share title;
     * any other value selects the my-share title.
     */
    private int mShareTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_detail);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        mShareMessageBean = (ShareMessageBean) intent.getSerializableExtra("intent_share_device_bean");
        mShareTag = intent.getIntExtra("intent_share_tag", 1);
        // Checked after reading the tag but before any view lookup, so a missing bean closes the
        // screen with nothing set up.
        if (mShareMessageBean == null) {
            finish();
            return;
        }
        mShareDetailTitle = (TitleView) findViewById(R.id.share_detail_title);
        mShareMessageDescription = (TextView) findViewById(R.id.share_message_description);
        mShareMessageTime = (TextView) findViewById(R.id.share_message_time);
        mShareMessageRecycle = (RecyclerViewForEmpty) findViewById(R.id.share_message_recycle);
        mShareRefreshLayout = (MySmartRefreshLayout) findViewById(R.id.share_refreshLayout);
        mShareDetailTitle.setTitle(mShareTag == 1 ? R.string.from_share_message : R.string.my_share);
        mShareDetailTitle.setLeftButtonOnClickListener(v -> finish());
        mShareDetailTitle.setRightImgVisibility(View.GONE);

        mShareMessageTime.setText(TimeUtil.getDateToString(mShareMessageBean.gmtModified, null));
        mShareMessageBeans = new ArrayList<>();
        // isReceiver 1 means the current user received this batch, so the initiator's alias is
        // shown; otherwise the receiver's alias is shown, or the share-all text when that alias is
        // null.
        if (mShareMessageBean.isReceiver == 1) {
            mShareMessageDescription.setText(getString(R.string.share_from, mShareMessageBean.initiatorAlias));
        } else {
            mShareMessageDescription.setText(getString(R.string.share_to, mShareMessageBean.receiverAlias == null ? getString(R.string.share_all) : mShareMessageBean.receiverAlias));
        }

        // Starts with no data; the first reply after onResume fills it through changeData.
        mQueryDeviceShareRecordAdapter = new QueryDeviceShareRecordAdapter(this, null);
        mShareMessageRecycle.setHasFixedSize(true);
        mShareMessageRecycle.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mShareMessageRecycle.setLayoutManager(linearLayoutManager);
        mShareMessageRecycle.setAdapter(mQueryDeviceShareRecordAdapter);
        mQueryDeviceShareRecordAdapter.setOnItemClick(shareMessageBean -> showTipPop(shareMessageBean));
        setPullRefresher();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to this screen, so the list always
        // restarts from page 1 here.
        mPageSize = 1;
        requestBindDeviceByQR(mPageSize);
    }

    private void setPullRefresher() {
        mShareRefreshLayout.setOnRefreshListener(refreshlayout -> {
            mPageSize = 1;
            requestBindDeviceByQR(mPageSize);
        });
        mShareRefreshLayout.setOnLoadmoreListener(refreshlayout -> {
            // Load-more uses mPageSize as the last successful reply left it; for example, after
            // pages 1 and 2 have loaded it asks for page 3.
            requestBindDeviceByQR(mPageSize);
        });
    }

    private void showTipPop(ShareMessageBean shareMessageBean) {
        // Only records with status -1 get a dialog; taps on any other record do nothing.
        if (shareMessageBean.status != -1) {
            return;
        }
        mTipPop = (TipPop) new TipPop(this).createPopup();
        mTipPop.setContentText(getString(R.string.device_share))
                .setSureText(getString(shareMessageBean.isReceiver == 1 ? R.string.share_agree : R.string.share_cancel))
                .setCancelText(getString(shareMessageBean.isReceiver == 1 ? R.string.share_refuse : R.string.cancel))
                .sureTextOnClickListener(v -> {
                    mTipPop.dismiss();
                    showProgressDialog();
                    // A receiver accepts with agree set to 1; the initiator instead cancels the
                    // batch through the cancel endpoint.
                    if (shareMessageBean.isReceiver == 1)
                        requestConfireShare(shareMessageBean.batchId, 1);
                    else
                        requestCancelShare(shareMessageBean.batchId);
                })
                .cancelTextOnClickListener(v -> {
                    // Only a receiver refuses here; for the initiator this button is a plain cancel.
                    if (shareMessageBean.isReceiver == 1) {
                        showProgressDialog();
                        requestConfireShare(shareMessageBean.batchId, 0);
                    }
                    mTipPop.dismiss();
                });
        // Anchored to the decor view with CENTER gravity so the popup sits in the middle of the
        // whole window.
        mTipPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * 查询分享记录
     */
    private void requestBindDeviceByQR(int pageNo) {
        // Each request asks for 20 records of this batch at the page number the caller gives.
        Map<String, Object> params = new HashMap<>();
        params.put("batchId", mShareMessageBean.batchId);
        params.put("pageNo", pageNo);
        params.put("pageSize", "20");
        IoTServerHttpUtils.getInstance().postMapAsyn("/living/user/device/shared/record/query", "1.0.0", params, new NetCall() {
            @Override
            public String success(String data) {
                // TypeToken keeps the List<ShareMessageBean> element type that erasure would drop,
                // so Gson builds beans rather than generic maps.
                Type type = new TypeToken<List<ShareMessageBean>>() {
                }.getType();
                List<ShareMessageBean> shareMessages = (List<ShareMessageBean>) GsonUtils.fromJson(data, type);
                runOnUiThread(() -> {
                    // Both indicators are stopped first, whichever gesture started the request, so
                    // they also end when the early return below is taken.
                    mShareRefreshLayout.finishLoadmore();
                    mShareRefreshLayout.finishRefresh();
                    dismissProgressDialog();
                    // A null or empty reply leaves the list and the page counter unchanged, so the
                    // next load-more asks for the same page again.
                    if (shareMessages == null || shareMessages.size() <= 0) {
                        return;
                    }
                    // Page 1 replaces the list so a refresh drops old records; later pages are
                    // added on, so pages 1 and 2 of 20 records give 40 items.
                    if (pageNo == 1) {
                        mShareMessageBeans = shareMessages;
                    } else {
                        mShareMessageBeans.addAll(shareMessages);
                    }
                    // The counter only advances when data arrived, and the next load-more reads
                    // it.
                    mPageSize = pageNo + 1;
                    LogUtils.i("shareMessages ：： ", mShareMessageBeans.toString());
                    mQueryDeviceShareRecordAdapter.changeData(mShareMessageBeans);
                });
                return data;
            }

            @Override
            public void failed(String errorMsg) {
                runOnUiThread(() -> {
                    mShareRefreshLayout.finishLoadmore();
                    mShareRefreshLayout.finishRefresh();
                    // A null error message falls back to the generic network error text.
                    ToastUtils.toast(mContext, errorMsg == null ? getString(R.string.network_error) : errorMsg);
                });
            }
        });
    }

    private void requestCancelShare(String batchId) {
        Map<String, Object> params = new HashMap<>();
        params.put("batchId", batchId);
        // On success this shows the cancelled-state toast and closes the screen rather than
        // reloading the list.
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/cancelShare", "1.0.7", params, new NetCall() {
            @Override
            public String success(String data) {
                Log.d("ShareDetailActivity =", " ##data##  " + data);
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    ToastUtils.toast(mContext, getString(R.string.share_status_cancel));
                    finish();
                });
                return data;
            }

            @Override
            public void failed(String errorMsg) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    ToastUtils.toast(mContext, errorMsg == null ? getString(R.string.network_error) : errorMsg);
                });
            }
        });
    }

    /**
     * 确认或拒绝分享，agree 为 1 表示同意，0 表示拒绝
     */
    private void requestConfireShare(String batchId, int agree) {
        Map<String, Object> params = new HashMap<>();
        params.put("batchId", batchId);
        params.put("agree", agree);
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/confirmShare", "1.0.7", params, new NetCall() {
            @Override
            public String success(String data) {
                Log.d("ShareDetailActivity =", " ##data##  " + data);
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    // agree 0 shows the refused text; any other value shows the agreed text.
                    ToastUtils.toast(mContext, getString(agree == 0 ? R.string.share_status_refuse : R.string.share_status_agree));
                    finish();
                });
                return data;
            }

            @Override
            public void failed(String errorMsg) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    ToastUtils.toast(mContext, errorMsg == null ? getString(R.string.network_error) : errorMsg);
                });
            }
        });
    }
}
