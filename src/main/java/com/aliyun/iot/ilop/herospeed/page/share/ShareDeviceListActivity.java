/*
 * Shows the devices that other accounts have shared with the user in a two-column grid, and
 * reloads them from the first page on every resume or pull-to-refresh. requestShareDeviceList
 * chains requests page by page, 50 per page, and appends each page to mSharedDeviceBeans until a
 * page comes back empty. Only then does it hand the gathered list to the adapter and stop the
 * refresh indicators. A generation counter is bumped on every first-page load, so callbacks from
 * an older chain drop out instead of appending to the same list. An item's more button confirms
 * and then unbinds that device, and the list reloads afterwards.
 */
package com.aliyun.iot.ilop.herospeed.page.share;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.util.Log;
import android.view.Gravity;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.adapter.ChannelpopAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iot.ilop.herospeed.view.MySmartRefreshLayout;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.google.gson.reflect.TypeToken;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDeviceListActivity extends BaseActivity {
    private TitleView mShareDeviceListTitle;
    private RecyclerViewForEmpty mShareDevice;
    private MySmartRefreshLayout mShareRefreshLayout;
    private List<HomeBean.DeviceBean> mSharedDeviceBeans;
    private ChannelpopAdapter mChannelpopAdapter;
    private TipPop mTipPop;
    /**
     * Each request captures this value; a callback whose captured value no longer matches belongs
     * to a superseded load and returns without touching the list or the indicators.
     */
    private int mLoadGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device_list);
        initView();
    }

    private void initView() {
        mShareDeviceListTitle = findViewById(R.id.share_device_list_title);
        mShareDevice = findViewById(R.id.share_device);
        mShareRefreshLayout = findViewById(R.id.share_refreshLayout);
        mShareRefreshLayout.setEnableRefresh(true);
        mShareRefreshLayout.setEnableLoadmore(true);
        mShareRefreshLayout.setEnableAutoLoadmore(false);

        mShareDeviceListTitle.setTitle(getString(R.string.shared_device));
        mShareDeviceListTitle.setLeftButtonOnClickListener(v -> finish());
        mShareDeviceListTitle.setRightImg(R.drawable.share_log3x);
        mShareDeviceListTitle.setRightOnClickListener(v -> SkipActivityManager.startShareDeviceMessageActivity(mContext, ShareDeviceMessageActivity.OTHERS_SHARE));

        mSharedDeviceBeans = new ArrayList<>();
        // The adapter is built on the same list instance that the requests fill, and later
        // changeData calls pass that same list back.
        mChannelpopAdapter = new ChannelpopAdapter(mContext, mSharedDeviceBeans, null);
        mShareDevice.setHasFixedSize(true);//使RecyclerView保持固定的大小,该信息被用于自身的优化
        mShareDevice.setNestedScrollingEnabled(false);//禁止嵌套滑动
        mShareDevice.setLayoutManager(new GridLayoutManager(mContext, 2));
        mShareDevice.setEmptyView(findViewById(R.id.no_share_message));
        mShareDevice.setAdapter(mChannelpopAdapter);
        mChannelpopAdapter.setOnItemClickListener(new ChannelpopAdapter.OnItemClickListener() {
            @Override
            public void itemMoreClick(HomeBean.DeviceBean deviceBean) {
                showTipPop(deviceBean.iotId);
            }

            @Override
            public void itemChannelClick(List<HomeBean.DeviceBean> channels) {
                // Wraps every currently loaded shared device in one synthetic room, so the camera
                // screen gets the whole shared set along with the tapped channels.
                List<HomeBean.RoomBean> roomBeans = new ArrayList<>();
                HomeBean.RoomBean roomBean = new HomeBean.RoomBean();
                roomBean.deviceBeanList.addAll(mSharedDeviceBeans);
                roomBeans.add(roomBean);
                SkipActivityManager.startIPCameraActivity(mContext, channels, roomBeans);
            }
        });
        setPullRefresher();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting from page 1 on each resume means returning from the camera or message screen
        // always shows a fresh list.
        requestShareDeviceList(1);
    }

    private void setPullRefresher() {
        mShareRefreshLayout.setOnRefreshListener(refreshLayout -> requestShareDeviceList(1));
    }

    private void showTipPop(String iotId) {
        // A new popup is built on each tap; the field keeps the latest one so its button handlers
        // can dismiss it.
        mTipPop = (TipPop) new TipPop(mContext).createPopup();
        mTipPop.setContentText(getString(R.string.ipc_setting_unbind_dialog_title))
                .sureTextOnClickListener(v -> {
                    mTipPop.dismiss();
                    // This dialog is dismissed by the failure path of the unbind, or by the final
                    // page or failure of the reload that follows a successful unbind.
                    showProgressDialog();
                    requestUnBindShareDevice(iotId);
                }).cancelTextOnClickListener(v -> mTipPop.dismiss());
        mTipPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void requestShareDeviceList(int pageNo) {
        // Page 1 empties the list at once and starts a new generation, while later pages only
        // append. For example, with onResume at generation 1 followed by a pull-refresh before any
        // reply, the generation becomes 2 and the callbacks holding 1 are ignored.
        if (pageNo == 1) {
            mSharedDeviceBeans.clear();
            mLoadGeneration++;
        }
        final int generation = mLoadGeneration;
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        // Paging ends only on an empty or null page, so 120 devices take four requests: pages 1, 2
        // and 3, then an empty page 4.
        params.put("pageSize", 50);
        IoTServerHttpUtils.getInstance().postMapAsyn("/living/user/device/shared/query", "1.0.1", params, new NetCall() {
            @Override
            public String success(String data) {
                LogUtils.i("SharedDevices== ", data);
                // Parsing happens on the callback thread before posting to the UI thread; the null
                // checks below cover a missing result.
                List<HomeBean.DeviceBean> sharedDeviceBeans = GsonUtils.fromJson(data, new TypeToken<List<HomeBean.DeviceBean>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mLoadGeneration) {
                            return;
                        }
                        // keep fetching pages until an empty one comes back
                        if (sharedDeviceBeans != null && sharedDeviceBeans.size() > 0) {
                            mSharedDeviceBeans.addAll(sharedDeviceBeans);
                            // The next page keeps the same generation, because only page 1 bumps
                            // it, so the whole chain stays valid until a newer load starts.
                            requestShareDeviceList(pageNo + 1);
                        } else {
                            // This is the final page of the chain. Adding a non-null page here
                            // adds nothing, because it is empty by this branch.
                            if (sharedDeviceBeans != null)
                                mSharedDeviceBeans.addAll(sharedDeviceBeans);
                            dismissProgressDialog();
                            // The indicators are stopped and the adapter refreshed only when
                            // something was gathered; an empty result is left to the check below.
                            if (mSharedDeviceBeans != null && mSharedDeviceBeans.size() > 0) {
                                mShareRefreshLayout.finishLoadmore();
                                mShareRefreshLayout.finishRefresh();
                                mShareRefreshLayout.finishLoadmore(500, true);
                                mChannelpopAdapter.changeData(mSharedDeviceBeans);
                            }
                        }
                        // This handles a first page that is already empty. The list was cleared,
                        // so the adapter receives an empty list, which lets the empty view show,
                        // and the indicators stop. If page 1 has items, this check is false.
                        if (mSharedDeviceBeans != null && pageNo == 1 && mSharedDeviceBeans.size() == 0) {
                            mShareRefreshLayout.finishLoadmore();
                            mShareRefreshLayout.finishRefresh();
                            mShareRefreshLayout.finishLoadmore(500, true);
                            mChannelpopAdapter.changeData(mSharedDeviceBeans);
                        }
                    }
                });
                Log.d("HomeFragment =", " ##requestHomeDeviceList##  " + data);
                return data;
            }

            @Override
            public void failed(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale failure is ignored so that it cannot stop the indicators or show
                        // a toast for a newer load.
                        if (generation != mLoadGeneration) {
                            return;
                        }
                        dismissProgressDialog();
                        mShareRefreshLayout.finishLoadmore();
                        mShareRefreshLayout.finishRefresh();
                        mShareRefreshLayout.finishLoadmore(500, false);
                        // Any pages appended before the failure are still shown.
                        mChannelpopAdapter.changeData(mSharedDeviceBeans);
                        ToastUtils.toast(mContext, error == null ? getString(R.string.network_error) : error);
                    }
                });
            }
        });
    }

    private void requestUnBindShareDevice(String iotId) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/unbindAccountAndDev", "1.0.2", params, new NetCall() {
            @Override
            public String success(String data) {
                LogUtils.i("requestUnBindShareDevice== ", data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a successful unbind, reloading from page 1 rebuilds the grid
                        // without that device; the reload's last page or failure dismisses the
                        // progress dialog.
                        requestShareDeviceList(1);
                        ToastUtils.toast(mContext, getString(R.string.share_status_unbound));
                    }
                });
                return data;
            }

            @Override
            public void failed(String error) {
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
