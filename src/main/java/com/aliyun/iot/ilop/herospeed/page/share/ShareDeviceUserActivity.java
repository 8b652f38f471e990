/*
 * Shows the accounts bound to a device, keeping only entries whose owned flag is 0, and lets the
 * user tap one to unbind it from that device. The device comes from the launching intent.
 * onResume, pull-to-refresh and a successful unbind all reset mPageSize to 1 and call
 * requestListBindByDev, while load-more reuses the current mPageSize. Network callbacks post their
 * list and view changes through runOnUiThread. The shared list mShareDeviceUserBeans is owned by
 * this activity and is handed to the adapter on every reply.
 */
package com.aliyun.iot.ilop.herospeed.page.share;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.adapter.DeviceUserAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.ShareDeviceUserBean;
import com.aliyun.iot.ilop.herospeed.view.MySmartRefreshLayout;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.google.gson.reflect.TypeToken;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDeviceUserActivity extends BaseActivity {

    private TitleView mDeviceUserListTitle;
    private RecyclerViewForEmpty mDeviceUser;
    private LinearLayout mNoUser;
    private MySmartRefreshLayout mUserRefreshLayout;

    /**
     * Next page number to request, starting at 1. It advances only after a page returns at least
     * one entry, so a load-more that gets an empty page asks for the same page again next time.
     */
    private int mPageSize = 1;
    /**
     * Filtered binding list backing the adapter. A reply to page 1 replaces it and later pages
     * append to it.
     */
    private List<ShareDeviceUserBean> mShareDeviceUserBeans;
    private DeviceUserAdapter mDeviceUserAdapter;
    private HomeBean.DeviceBean mDeviceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device_user);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPageSize = 1;
        requestListBindByDev(mPageSize, mDeviceBean.iotId);
    }

    private void initView() {
        // Device passed in under "intent_device"; its iotId keys every list request.
        mDeviceBean = (HomeBean.DeviceBean) getIntent().getSerializableExtra("intent_device");
        if (mDeviceBean == null) {
            finish();
        }

        mDeviceUserListTitle = findViewById(R.id.device_user_list_title);
        mDeviceUser = findViewById(R.id.device_user);
        mNoUser = findViewById(R.id.no_user);
        mUserRefreshLayout = findViewById(R.id.user_refreshLayout);
        mDeviceUserListTitle.setTitle(getString(R.string.bind_relation));
        mDeviceUserListTitle.setLeftButtonOnClickListener(v -> finish());
        mDeviceUserListTitle.setRightImg(R.drawable.share_log3x);
        mDeviceUserListTitle.setRightOnClickListener(v -> {
            SkipActivityManager.startShareDeviceMessageActivity(mContext, 0);
        });

        // Pull-down reload and manual load-more are both enabled, but automatic load-more on fling
        // is off, so the next page loads only when the user pulls up.
        mUserRefreshLayout.setEnableRefresh(true);
        mUserRefreshLayout.setEnableLoadmore(true);
        mUserRefreshLayout.setEnableAutoLoadmore(false);//是否启用列表惯性滑动到底部时自动加载更多

        mShareDeviceUserBeans = new ArrayList<>();
        mDeviceUserAdapter = new DeviceUserAdapter(mContext, mShareDeviceUserBeans);
        mDeviceUser.setHasFixedSize(true);
        mDeviceUser.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        mDeviceUser.setLayoutManager(layoutManager);
        // The list shows the "no user" layout in place of rows when the adapter has no items.
        mDeviceUser.setEmptyView(findViewById(R.id.no_user));
        mDeviceUser.setAdapter(mDeviceUserAdapter);
        // Tapping an entry unbinds this one device from that entry's identity. Both callbacks of
        // requestUnbindByManager close the progress dialog.
        mDeviceUserAdapter.setOnItemClick(shareDeviceUserBean -> {
            showProgressDialog();
            List<String> deviceIds = new ArrayList<>();
            deviceIds.add(shareDeviceUserBean.iotId);
            requestUnbindByManager(shareDeviceUserBean.identityId, deviceIds);
        });

        setPullRefresher();
    }

    private void setPullRefresher() {
        mUserRefreshLayout.setOnRefreshListener(refreshlayout -> {
            // Reload restarts from page 1 so that a non-empty reply clears the old rows before
            // adding.
            mPageSize = 1;
            requestListBindByDev(mPageSize, mDeviceBean.iotId);
        });
        mUserRefreshLayout.setOnLoadmoreListener(refreshlayout -> {
            // Load-more asks for mPageSize, which the last non-empty reply set to one past its own
            // page.
            requestListBindByDev(mPageSize, mDeviceBean.iotId);
        });
    }

    /**
     * Fetches one page of up to 100 bindings for the device and merges it into
     * mShareDeviceUserBeans; page decides whether old rows are cleared.
     */
    private void requestListBindByDev(final int page, String iotId) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("pageNo", page);
        params.put("pageSize", 100);
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/listBindingByDev", "1.0.6", params, new NetCall() {
            @Override
            public String success(String content) {
                LogUtils.i("requestListBindByDev== ", content);
                // The reply body is parsed as a JSON array of ShareDeviceUserBean.
                List<ShareDeviceUserBean> shareDeviceUserBeans = (List<ShareDeviceUserBean>) GsonUtils.fromJson(content, new TypeToken<List<ShareDeviceUserBean>>() {
                }.getType());
                // A null or empty result leaves the list and mPageSize unchanged, so the adapter
                // is refreshed with the previous rows.
                if (shareDeviceUserBeans != null && shareDeviceUserBeans.size() > 0) {
                    if (page == 1) {
                        mShareDeviceUserBeans.clear();
                    }
                    for (ShareDeviceUserBean shareDeviceUserBean : shareDeviceUserBeans) {
                        // Only entries with owned equal to 0 are kept. For example, a page of
                        // three entries with owned 1, 0, 0 adds two rows, yet the page still
                        // counts as non-empty and advances mPageSize.
                        if (shareDeviceUserBean.owned == 0) {
                            mShareDeviceUserBeans.add(shareDeviceUserBean);
                        }
                    }
                    // For example, after page 1 returns rows, mPageSize becomes 2 for the next
                    // load-more.
                    mPageSize = page + 1;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops both the refresh and load-more indicators whichever gesture
                        // started the request, then hands the merged list to the adapter.
                        dismissProgressDialog();
                        mUserRefreshLayout.finishLoadmore();
                        mUserRefreshLayout.finishRefresh();
                        mUserRefreshLayout.finishLoadmore(500, true);//传入false表示加载失败

                        mDeviceUserAdapter.changeData(mShareDeviceUserBeans);
                    }
                });
                return content;
            }

            @Override
            public void failed(final String error) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        mUserRefreshLayout.finishLoadmore();
                        mUserRefreshLayout.finishRefresh();
                        mUserRefreshLayout.finishLoadmore(500, true);//传入false表示加载失败

                        // Shows the server's error text when present, else the generic network
                        // error string.
                        ToastUtils.toast(mContext, error == null ? getString(R.string.network_error) : error);
                    }
                });
            }
        });
    }

    /**
     * Removes the bindings in deviceIds from the account targetIdentityId, then on success reloads
     * from page 1 so the removed entry disappears from the list.
     */
    private void requestUnbindByManager(String targetIdentityId, List<String> deviceIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetIdentityId", targetIdentityId);
        params.put("iotIdList", deviceIds);
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/unbindByManager", "1.0.6", params, new NetCall() {
            @Override
            public String success(String content) {
                LogUtils.i("requestUnbindByManager== ", content);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Reset so the reload's reply clears the old rows.
                        mPageSize = 1;
                        requestListBindByDev(mPageSize, mDeviceBean.iotId);
                    }
                });
                return content;
            }

            @Override
            public void failed(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();

                        ToastUtils.toast(mContext, error == null ? getString(R.string.network_error) : error);
                    }
                });
            }
        });
    }
}
