/*
 * Lists share notices, either the ones the user received (tag 1, the default) or the ones the user
 * sent (any other tag), chosen by the "intent_share_tag" extra. Each request asks the server for
 * up to 100 notices grouped by batch. The reply is filtered on isReceiver to match the mode and
 * appended to mShareMessageBeans, and page 1 replaces the list instead. mPageSize holds the next
 * page number: resume and pull-to-refresh reset it to 1, each parsed reply sets it to pageNo + 1,
 * and load-more requests that page. The title's clear text shows only while the filtered list is
 * non-empty; confirming it clears notices on the server and reloads page 1.
 */
package com.aliyun.iot.ilop.herospeed.page.share;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.adapter.ShareMessageAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.ShareMessageBean;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iot.ilop.herospeed.view.MySmartRefreshLayout;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.google.gson.reflect.TypeToken;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDeviceMessageActivity extends BaseActivity {

    private TitleView mShareMessageTitle;
    private RecyclerViewForEmpty mShareMessageRecycle;
    private MySmartRefreshLayout mShareRefreshLayout;
    private ShareMessageAdapter mShareMessageAdapter;
    private List<ShareMessageBean> mShareMessageBeans;
    /**
     * Holds the next page number to request, not a page size.
     */
    private int mPageSize;
    private TipPop mTipPop;
    private int mShareTag;//0为自己分享设备，1为他人分享过来的设备

    public static final int MY_SHARE = 0;
    public static final int OTHERS_SHARE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device_message);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPageSize = 1;
        requestBindDeviceByQR(mPageSize);
    }

    private void initView() {
        // Without the extra the value is 1, so the screen shows received notices unless a caller
        // passes another tag.
        mShareTag = getIntent().getIntExtra("intent_share_tag", 1);
        mShareMessageTitle = findViewById(R.id.share_message_title);
        mShareMessageRecycle = findViewById(R.id.share_message_recycle);
        mShareRefreshLayout = findViewById(R.id.share_refreshLayout);
        mShareRefreshLayout.setEnableRefresh(true);
        mShareRefreshLayout.setEnableLoadmore(true);
        mShareRefreshLayout.setEnableAutoLoadmore(false);

        // Any tag other than 1 gets the my-share title, matching the sent-mode filter below.
        mShareMessageTitle.setTitle(mShareTag == 1 ? R.string.from_share_device : R.string.my_share);
        mShareMessageTitle.setLeftButtonOnClickListener(v -> finish());
        mShareMessageTitle.setRightImgVisibility(View.GONE);
        mShareMessageTitle.setTitleRightText(R.string.a_clear);
        // Hidden until a reply yields at least one notice.
        mShareMessageTitle.setRightTextVisibility(View.GONE);
        mShareMessageTitle.setRightTextOnClickListener(v -> showTipPop());
        setPullRefresher();
        mShareMessageBeans = new ArrayList<>();
        mShareMessageAdapter = new ShareMessageAdapter(this, mShareMessageBeans, mShareTag);
        mShareMessageRecycle.setHasFixedSize(true);//使RecyclerView保持固定的大小,该信息被用于自身的优化
        mShareMessageRecycle.setNestedScrollingEnabled(false);//禁止嵌套滑动
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        mShareMessageRecycle.setLayoutManager(layoutManager);
        mShareMessageRecycle.setEmptyView(findViewById(R.id.no_share_message));
        mShareMessageRecycle.setAdapter(mShareMessageAdapter);
    }

    private void setPullRefresher() {
        mShareRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPageSize = 1;
            requestBindDeviceByQR(mPageSize);
        });
        // Load-more asks for the page that the last parsed reply set; after a failure the value is
        // unchanged, so the next load-more retries the same page.
        mShareRefreshLayout.setOnLoadmoreListener(refreshLayout -> requestBindDeviceByQR(mPageSize));
    }

    private void showTipPop() {
        mTipPop = (TipPop) new TipPop(this).createPopup();
        mTipPop.setContentText(getString(R.string.share_delete_all))
                .sureTextOnClickListener(v -> {
                    mTipPop.dismiss();
                    showProgressDialog();
                    requestClearShareNoticeList();
                }).cancelTextOnClickListener(v -> mTipPop.dismiss());
        mTipPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void requestBindDeviceByQR(int pageNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        // The page size goes as a string here, while the page number goes as an int.
        params.put("pageSize", "100");
        params.put("groupBy", "BATCH");
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/getShareNoticeList", "1.0.7", params, new NetCall() {
            @Override
            public String success(String data) {
                List<ShareMessageBean> shareMessageBeans = GsonUtils.fromJson(data, new TypeToken<List<ShareMessageBean>>() {
                }.getType());
                runOnUiThread(() -> {
                    // Indicators stop and the dialog closes on every success. If parsing yields
                    // null, the list and mPageSize are left as they were.
                    mShareRefreshLayout.finishLoadmore();
                    mShareRefreshLayout.finishRefresh();
                    mShareRefreshLayout.finishLoadmore(500, true);
                    dismissProgressDialog();
                    if (shareMessageBeans != null) {
                        // Clearing waits for the reply, so the old list stays visible during a
                        // refresh and is then replaced by page 1.
                        if (pageNo == 1) mShareMessageBeans.clear();
                        for (ShareMessageBean bean : shareMessageBeans) {
                            // In received mode, a page whose isReceiver values are 1, 0, 1, 1, 0
                            // adds three notices; sent mode keeps only the 0 entries.
                            if (mShareTag == 1) {
                                if (bean.isReceiver == 1) {
                                    mShareMessageBeans.add(bean);
                                }
                            } else {
                                if (bean.isReceiver == 0) {
                                    mShareMessageBeans.add(bean);
                                }
                            }
                        }
                        // This advances even when filtering added nothing, so the next load-more
                        // moves on to the following page.
                        mPageSize = pageNo + 1;
                        LogUtils.i("requestShareMessageList ：： ", mShareMessageBeans.toString());
                        mShareMessageTitle.setRightTextVisibility(mShareMessageBeans.size() > 0 ? View.VISIBLE : View.GONE);
                        mShareMessageAdapter.changeData(mShareMessageBeans);
                    }
                });
                return data;
            }

            @Override
            public void failed(String error) {
                runOnUiThread(() -> {
                    mShareRefreshLayout.finishLoadmore();
                    mShareRefreshLayout.finishRefresh();
                    mShareRefreshLayout.finishLoadmore(500, false);
                    dismissProgressDialog();
                    ToastUtils.toast(mContext, error == null ? getString(R.string.network_error) : error);
                });
            }
        });
    }

    private void requestClearShareNoticeList() {
        HashMap<String, Object> params = new HashMap<>();
        // The clear request sends no parameters.
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/clearShareNoticeList", "1.0.6", params, new NetCall() {
            @Override
            public String success(String data) {
                runOnUiThread(() -> {
                    // A successful clear reloads page 1, whose reply dismisses the dialog and
                    // hides the clear text if no notices remain.
                    mPageSize = 1;
                    requestBindDeviceByQR(mPageSize);
                });
                return data;
            }

            @Override
            public void failed(String error) {
                runOnUiThread(() -> {
                    // On failure the list is left untouched.
                    dismissProgressDialog();
                    ToastUtils.toast(mContext, error == null ? getString(R.string.network_error) : error);
                });
            }
        });
    }
}
