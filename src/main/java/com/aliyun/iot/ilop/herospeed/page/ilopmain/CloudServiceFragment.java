/*
 * Shows the cloud-storage page: a banner carousel from the "get-actives" endpoint and a paged list
 * of devices that can use cloud storage, fetched from the "get-all-devices" endpoint. initView
 * builds the views and adapters once, and onResume starts both requests. Pull-to-refresh and
 * load-more reuse requestDeviceList, which shares the mPageSize counter with them. Each request is
 * queued on a thread pool, and results are applied on the UI thread through
 * mActivity.runOnUiThread. Scrolling toggles a pinned copy of the feature header once the in-page
 * header reaches the status bar.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.adapter.BannerAdapter;
import com.aliyun.iot.ilop.herospeed.page.adapter.CloudRecycleAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseFragment;
import com.aliyun.iot.ilop.herospeed.page.bean.BannerBean;
import com.aliyun.iot.ilop.herospeed.page.bean.CloudDeviceBean;
import com.aliyun.iot.ilop.herospeed.page.widget.banner.BannerIndicator;
import com.aliyun.iot.ilop.herospeed.utils.ThreadPoolUtil;
import com.aliyun.iot.ilop.herospeed.view.MySmartRefreshLayout;
import com.aliyun.iot.ilop.herospeed.view.ObservableScrollView;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.aliyun.iot.ilop.herospeed.view.ViewPagerScroller;
import com.google.gson.reflect.TypeToken;
import com.rdsmart.bitpark.R;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudServiceFragment extends BaseFragment implements ObservableScrollView.ScrollViewListener {
    private RecyclerViewForEmpty mCloudServiceRecycle;
    private ViewPager mBannerCloudVp;
    private BannerIndicator mBannerIndicator;
    private List<BannerBean> mBannerBeanList;
    private ObservableScrollView mScrollview;
    private TextView mCloudVideoTx;
    private TextView mAlarmTx;
    private TextView mStorageTx;
    private TextView mSecurityTx;
    private TextView mEncryptionTx;
    private TextView mSearchTx;
    private TextView mSpaceTx;
    private TextView mMeddleTx;
    private View mStandingView;
    private RelativeLayout mTopView;
    private CloudRecycleAdapter mCloudDeviceAdapter;
    private List<CloudDeviceBean> mDeviceList;
    private BannerAdapter mBannerAdapter;
    private MySmartRefreshLayout mCloudRefreshLayout;
    /**
     * Next page number to request, starting at 1; it is reset to 1 by resume and pull-down refresh
     * and advanced only after a page parses successfully.
     */
    private int mPageSize = 1;
    private RelativeLayout meddleTxGone;

    @Override
    public void initView() {
        mScrollview = rootView.findViewById(R.id.scrollview);
        meddleTxGone = rootView.findViewById(R.id.meddle_tx_gone);
        mScrollview.setScrollViewListener(this);
        mCloudVideoTx = rootView.findViewById(R.id.cloud_video_tx);
        mAlarmTx = rootView.findViewById(R.id.alarm_tx);
        mStorageTx = rootView.findViewById(R.id.storage_tx);
        mSecurityTx = rootView.findViewById(R.id.security_tx);
        mEncryptionTx = rootView.findViewById(R.id.encryption_tx);
        mSearchTx = rootView.findViewById(R.id.search_tx);
        mSpaceTx = rootView.findViewById(R.id.space_tx);
        mMeddleTx = rootView.findViewById(R.id.meddle_tx);
        mBannerCloudVp = rootView.findViewById(R.id.banner_cloud);
        mCloudServiceRecycle = rootView.findViewById(R.id.cloud_service_recycle);
        mStandingView = rootView.findViewById(R.id.standing_view);
        mTopView = rootView.findViewById(R.id.top_view);
        mBannerIndicator = rootView.findViewById(R.id.banner_indicator);
        mCloudRefreshLayout = rootView.findViewById(R.id.cloud_refreshLayout);
        mCloudRefreshLayout.setEnableRefresh(true);
        mCloudRefreshLayout.setEnableLoadmore(true);
        // Load-more fires only when the user pulls up at the bottom, not automatically on reaching
        // the end.
        mCloudRefreshLayout.setEnableAutoLoadmore(false);
        // Must run before the refresh header and footer render their text; it writes static fields
        // on ClassicsHeader and ClassicsFooter, so the strings apply to every instance of those
        // classes in the process.
        setRefreshString();
        mDeviceList = new ArrayList<>();
        // The adapter starts on an empty list; later pages reach it through changeData, because
        // page 1 replaces mDeviceList with a new list object.
        mCloudDeviceAdapter = new CloudRecycleAdapter(mContext, mDeviceList);
        mCloudServiceRecycle.setHasFixedSize(true);
        mCloudServiceRecycle.setNestedScrollingEnabled(false);
        mCloudServiceRecycle.setEmptyView(rootView.findViewById(R.id.no_cloud_device));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mCloudServiceRecycle.setLayoutManager(linearLayoutManager);
        mCloudServiceRecycle.setAdapter(mCloudDeviceAdapter);
        mCloudDeviceAdapter.setOnItemClickListener(new CloudRecycleAdapter.OnItemClickListener() {
            @Override
            public void itemClick(CloudDeviceBean cloudDeviceBean) {
                // Taps on items without cloud storage are ignored; the list is already filtered to
                // such items in requestDeviceList.
                if (cloudDeviceBean.can_cloudstorage) {
                    Intent intent = new Intent(mContext, CloudDeviceActivity.class);
                    intent.putExtra("device", cloudDeviceBean);
                    mContext.startActivity(intent);
                }
            }
        });
        ViewPagerScroller scroller = new ViewPagerScroller(getActivity());
        // A banner page change animates over 1000 ms.
        scroller.setScrollDuration(1000);
        scroller.initViewPagerScroll(mBannerCloudVp);
        addStateBarHeight(mTopView);
        {
            // Grows the pinned header by the status bar height so its content sits below the bar,
            // e.g. 48 px + 24 px = 72 px; the addition uses the height already in the layout
            // params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) meddleTxGone.getLayoutParams();
            layoutParams.height = layoutParams.height + getStatusBarHeight(mContext);
            meddleTxGone.setLayoutParams(layoutParams);
        }
        {
            // The spacer view is set to exactly the status bar height, replacing its layout
            // height.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.findViewById(R.id.view_state).getLayoutParams();
            layoutParams.height = getStatusBarHeight(mContext);
            rootView.findViewById(R.id.view_state).setLayoutParams(layoutParams);
        }
        mBannerBeanList = new ArrayList<>();
        mBannerAdapter = new BannerAdapter(mContext);
        // The adapter drives the pager and indicator; its contents change only through update in
        // requestGetActives.
        mBannerAdapter.bindHost(mBannerCloudVp, mBannerIndicator);
        setPullRefresher();
    }

    private void setRefreshString() {
        ClassicsHeader.REFRESH_HEADER_PULLDOWN = getString(R.string.pull_down_refresh);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.refreshing);
        ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.loading);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.release_to_refresh);
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.refresh_complete);
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.refresh_failed);
        ClassicsHeader.REFRESH_HEADER_LASTTIME = getString(R.string.last_update);
        ClassicsFooter.REFRESH_FOOTER_PULLUP = getString(R.string.pull_up_load);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.realse_load);
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = getString(R.string.refreshing);
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.loading);
        ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.load_complete);
        ClassicsFooter.REFRESH_FOOTER_FAILED = getString(R.string.load_failed);
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = getString(R.string.load_all);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_service_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banners are fetched when no banner response has been stored yet or the device list is
        // empty; devices are fetched only for a logged-in user.
        if (mBannerBeanList == null || mDeviceList.size() == 0) {
            requestGetActives();
        }
        if (LoginBusiness.isLogin()) {
            // The blocking progress dialog shows only when there is nothing to display yet;
            // otherwise the current list stays visible while page 1 reloads.
            if (mDeviceList == null || mDeviceList.size() == 0) {
                showProgressDialog();
            }
            mPageSize = 1;
            requestDeviceList(mPageSize);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Show the pinned header once the standing view scrolls up to the status bar
        int[] imagePost = new int[2];
        mStandingView.getLocationOnScreen(imagePost);
        int[] loc = imagePost;
        // loc[1] is the view's top on screen; with a 24 px status bar, a top at 30 hides the
        // pinned header and a top at 24 or less shows it.
        if (loc[1] <= getStatusBarHeight(mContext)) {
            meddleTxGone.setVisibility(View.VISIBLE);
        } else {
            meddleTxGone.setVisibility(View.GONE);
        }
    }

    private void setPullRefresher() {
        // Pull-down starts over from page 1, which replaces the list when it arrives.
        mCloudRefreshLayout.setOnRefreshListener((refreshlayout) -> {
            mPageSize = 1;
            requestDeviceList(mPageSize);
        });
        mCloudRefreshLayout.setOnLoadmoreListener(refreshlayout -> {
            // Load-more asks for the page after the last one that succeeded; a failed page is
            // requested again on the next pull.
            requestDeviceList(mPageSize);
        });
    }

    /**
     * Posts identity_id and the page number. The response is parsed on the callback thread, and
     * list and view changes are posted to the UI thread. pageSize is captured, so the callback
     * knows which page it answers even if mPageSize changes meanwhile.
     */
    private void requestDeviceList(int pageSize) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("identity_id", OwnServerHttpUtils.getIdentityID());
                map.put("page", pageSize);
                OwnServerHttpUtils.getInstance().postMapAsyn(OwnServerHttpUtils.HOST + "/api/device/get-all-devices", map, new NetCall() {
                    @Override
                    public String success(String result) {
                        List<CloudDeviceBean> deviceList = GsonUtils.fromJson(result, new TypeToken<List<CloudDeviceBean>>() {
                        }.getType());
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The refresh and load-more indicators are closed whether or not
                                // the body parses, so a null parse still ends the spinner.
                                mCloudRefreshLayout.finishLoadmore();
                                mCloudRefreshLayout.finishRefresh();
                                // Ends load-more after a 500 ms delay and marks it successful.
                                mCloudRefreshLayout.finishLoadmore(500, true);
                                dismissProgressDialog();
                                if (deviceList != null) {
                                    List<CloudDeviceBean> pageList = new ArrayList<>();
                                    for (CloudDeviceBean bean : deviceList) {
                                        // Only IPC devices that allow cloud storage are kept, so a
                                        // page can add fewer items than the server returned, or
                                        // none.
                                        if (bean.can_cloudstorage && bean.device_type.contains("IPC")) {
                                            pageList.add(bean);
                                        }
                                    }
                                    // Page 1 replaces the list and later pages append; e.g. 5 kept
                                    // on page 1 and 3 on page 2 gives 8 items.
                                    if (pageSize == 1) {
                                        mDeviceList = pageList;
                                    } else {
                                        mDeviceList.addAll(pageList);
                                    }
                                    // Advances from the page that answered, e.g. page 2 succeeding
                                    // sets the next request to page 3.
                                    mPageSize = pageSize + 1;
                                    Log.i("requestDeviceList ：： ", mDeviceList.toString());
                                    mCloudDeviceAdapter.changeData(mDeviceList);
                                }
                            }
                        });
                        return result;
                    }

                    @Override
                    public void failed(String errorMsg) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCloudRefreshLayout.finishLoadmore();
                                mCloudRefreshLayout.finishRefresh();
                                // Marks load-more as failed after 500 ms; mPageSize is unchanged,
                                // so the same page is retried.
                                mCloudRefreshLayout.finishLoadmore(500, false);
                                dismissProgressDialog();
                                // A null error message falls back to the generic network error
                                // string.
                                ToastUtils.toast(mContext, (null == errorMsg) ? getString(R.string.network_error) : errorMsg);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Sends an empty parameter map; the banner list is not paged.
     */
    private void requestGetActives() {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<>();
                OwnServerHttpUtils.getInstance().postMapAsyn(OwnServerHttpUtils.HOST + "/api/order/get-actives", map, new NetCall() {
                    @Override
                    public String success(String result) {
                        // The parsed result is assigned off the UI thread, and the runnable reads
                        // its own local copy, so a newer response replacing the field does not affect it.
                        List<BannerBean> bannerList = GsonUtils.fromJson(result, new TypeToken<List<BannerBean>>() {
                        }.getType());
                        mBannerBeanList = bannerList;
                        if (bannerList != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("requestDeviceList ：： ", bannerList.toString());
                                    // An empty response leaves the banners already shown in place.
                                    if (bannerList.size() > 0) {
                                        mBannerAdapter.update(bannerList);
                                    }
                                }
                            });
                        }
                        return result;
                    }

                    @Override
                    public void failed(String errorMsg) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Banner failures only toast; the stored banner list is left
                                // unchanged.
                                ToastUtils.toast(mContext, (null == errorMsg) ? getString(R.string.network_error) : errorMsg);
                            }
                        });
                    }
                });
            }
        });
    }
}
