/*
 * Shows the device's usable 4G packages in a list that can be refreshed or extended, and lets the
 * user start an idle package at once. Requests go out through OwnRequestControl and
 * IoTRequestControl. Their results come back as EventResult objects on the main thread and are
 * dispatched by URL path in onEventMainThread. A page of orders waits in mTampOrders while a
 * device name is fetched for each entry in turn, counted down by times. Only then is the page
 * appended to mOrders, the list the adapter shares. mIsRefresh chooses between restarting from the
 * first page and continuing after the last loaded order.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg;

import android.app.Activity;
import android.view.Gravity;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTRequestControl;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.page.adapter.PackageListAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseFragment;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.OrderListBean;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PackageListAvailableFragment extends BaseFragment {

    private static final String TAG = "PackageListAvailableFragment";
    /**
     * Commodity type sent with every order-list request from this tab.
     */
    private static final int ORDER_TYPE_PACKAGE = 2;
    private TitleView mTitleView;
    private RecyclerViewForEmpty mPackageRecycler;
    private List<OrderListBean> mOrders;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * True makes the next loadData clear the list and start from the first page; false appends
     * after the last loaded order.
     */
    private boolean mIsRefresh = true;
    /**
     * Number of device-name lookups still outstanding for the page held in mTampOrders.
     */
    private int times;
    private List<OrderListBean> mTampOrders;
    private TipPop mTipPop;
    /**
     * Kept between calls, so a load-more request reuses the device id taken during the last
     * refresh. It stays null when the activity had no device.
     */
    private String iotId = null;
    private PackageListAdapter mPackageListAdapter;
    private HomeBean.DeviceBean mDeviceBean;

    @Override
    public int getLayoutId() {
        // Registration happens when the base class asks for the layout and is undone in onDestroy;
        // events posted in between reach onEventMainThread.
        EventBus.getDefault().register(this);
        return R.layout.fragment_order_layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assumes the host is PackageListActivity; any other activity makes this cast throw
        // ClassCastException.
        this.mDeviceBean = ((PackageListActivity)activity).setDeviceBean();
    }

    @Override
    public void onResume () {
        super.onResume();
        LogUtils.i(TAG,"onResume");
        // Null until initView has built the adapter.
        if(mPackageListAdapter != null){
            mPackageListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        mPackageRecycler = rootView.findViewById(R.id.orders_recycler_view);
        mSmartRefreshLayout = rootView.findViewById(R.id.refresh_rl);

        mOrders = new ArrayList<>();
        mIsRefresh = true;
        // Starts loading before the adapter exists. The adapter below wraps this same mOrders
        // instance, so orders appended later show through it.
        loadData();
        mPackageRecycler.setEmptyView(rootView.findViewById(R.id.no_message_ll));
        mPackageRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mPackageListAdapter = new PackageListAdapter(mOrders, getContext(), 1);
        mPackageRecycler.setAdapter(mPackageListAdapter);

        mPackageListAdapter.setOnItemClickListener(new PackageListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(OrderListBean order) {
                // Only orders with isUsing and priority both 0 react to a tap; the reply arrives
                // as a use-iot-card event.
                if(order.getIsUsing() ==0 && order.getPriority() == 0){
                    showProgressDialog();
                    OwnRequestControl.getInstance().immediatelyUseIotCard(order.getOrderId());
                }
            }
        });

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                mIsRefresh = true;
                loadData();
            }
        });

        mSmartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                mIsRefresh = false;
                loadData();
            }
        });
    }

    private void loadData() {
        showProgressDialog();

        if (mIsRefresh) {
            mOrders.clear();
            if (mDeviceBean != null){
                iotId= mDeviceBean.iotId;
            }
            // Requests the first page: order id 0 as the starting point, 10 orders, the package
            // type and the device id, which may be null.
            OwnRequestControl.getInstance().getOrderList(OwnServerHttpUtils.HOST + "/standard/order/order-list", 0, 10, ORDER_TYPE_PACKAGE, iotId,0);
        } else {

            // With nothing loaded there is no order to continue from, so load-more just stops the
            // spinners.
            if (mOrders.isEmpty()) {
                loadComplete();
                return;
            }
            // The last loaded order's id is the cursor for the next page; it must parse as an int,
            // or parseInt throws NumberFormatException.
            String orderId = mOrders.get(mOrders.size() - 1).getOrderId();
            OwnRequestControl.getInstance().getOrderList(OwnServerHttpUtils.HOST + "/standard/order/order-list", Integer.parseInt(orderId), 10, ORDER_TYPE_PACKAGE,iotId,0);
        }
    }

    public void onEventMainThread(EventResult eventResult) {
        String requestUrl = eventResult.getRequestUrl();
        switch (OwnServerHttpUtils.pathOf(requestUrl)) {
            case "/standard/order/order-list"://订单列表
                if (eventResult.getResponseCode() == EventResult.RESULT_ERROR) {
                    loadError(eventResult);
                    return;
                }
                // The page is held aside rather than shown until every entry has its device name.
                mTampOrders = (List<OrderListBean>) eventResult.getObject();
                if (mTampOrders == null || mTampOrders.isEmpty()) {
                    loadComplete();
                } else {
                    // Example with 3 orders: times becomes 3 and the lookup starts at index 0.
                    // Each name reply lowers times and asks for index size - times, that is 1 and
                    // then 2. The third reply brings times to 0 and appends the whole page.
                    times = mTampOrders.size();
                    IoTRequestControl.getInstance().getOrderName("/uc/getByAccountAndDev", mTampOrders, 0);
                }
                break;
            case "/uc/getByAccountAndDev"://获取设备名称
                // Each reply on this path counts as one finished lookup; its response code is not
                // checked.
                times--;
                if (times <= 0) {
                    mOrders.addAll(mTampOrders);
                    mPackageRecycler.getAdapter().notifyDataSetChanged();
                    loadComplete();
                } else {
                    IoTRequestControl.getInstance().
                            getOrderName("/uc/getByAccountAndDev", mTampOrders, mTampOrders.size() - times);
                }
                break;
            // Reply to the use-now request made on item click. Success shows a confirmation whose
            // button reloads from the first page.
            case "/standard/order/use-iot-card-commodity-immediately":
                if(eventResult.getResponseCode() == EventResult.RESULT_ERROR){
                    loadError(eventResult);
                }else {
                    showTipPop();
                }
        }
    }

    private void loadError(EventResult eventResult) {
        dismissProgressDialog();
        mSmartRefreshLayout.finishLoadmore();
        mSmartRefreshLayout.finishRefresh();
        // Shows the error text carried by the event, or the generic network error when the event
        // holds no object.
        ToastUtils.toast(getContext(), eventResult.getObject() == null ? getString(R.string.network_error) : (String) eventResult.getObject());
    }

    /**
     * Ends both the refresh and the load-more animation, whichever was active, and redraws the
     * list from mOrders.
     */
    private void loadComplete() {
        if(mPackageListAdapter != null){
            mPackageListAdapter.notifyDataSetChanged();
        }
        dismissProgressDialog();
        mSmartRefreshLayout.finishLoadmore();
        mSmartRefreshLayout.finishRefresh();
    }

    private void showTipPop() {
        dismissProgressDialog();
        mTipPop = (TipPop) new TipPop(mContext).createPopup();
        String content = getString(R.string.package_use_success);
        mTipPop.setCancelGone();
        mTipPop.setContentText(content).sureTextOnClickListener(v -> {
            mTipPop.dismiss();
            // Reloads from the first page so the started package's new state is fetched.
            mIsRefresh = true;
            loadData();
        });
        mTipPop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
