/*
 * Shows the cloud storage orders for the device of the hosting OrderActivity, with pull-to-refresh
 * and load-more. loadData sends an order-list request through OwnRequestControl, and the reply
 * arrives as an EventResult in onEventMainThread. Each returned page waits in mTampOrders while a
 * name lookup runs for its orders one after another, counted down in times. Only when that count
 * reaches zero is the page appended to mOrders, the list given to the adapter. mIsRefresh chooses
 * between starting again from the first page and continuing after the last loaded order.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTRequestControl;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.page.base.BaseFragment;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.OrderListBean;
import com.aliyun.iot.ilop.herospeed.page.fourg.adapter.OrderListAdapter;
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

public class OrderCloudListFragment extends BaseFragment {
    private static final String TAG = "OrderCloudListFragment";
    private static final int ORDER_TYPE_CLOUND = 1;
    private TitleView mTitleView;
    private RecyclerViewForEmpty mOrderRecycler;
    /**
     * The orders on screen, passed to the adapter in initView; additions show up after
     * notifyDataSetChanged.
     */
    private List<OrderListBean> mOrders;
    private boolean mIsRefresh = true;
    private SmartRefreshLayout mSmartRefreshLayout;
    private OrderListAdapter mOrderListAdapter;
    private HomeBean.DeviceBean mDeviceBean;
    /**
     * Number of name lookups still outstanding for the page in mTampOrders.
     */
    private int times;
    /**
     * The page most recently returned, kept apart from mOrders until every lookup for it has
     * answered.
     */
    private List<OrderListBean> mTampOrders;
    /**
     * Set only on refresh, and only when a device exists, so load-more requests reuse the device
     * id from the last refresh; it stays null without a device.
     */
    private String iotId = null;

    @Override
    public int getLayoutId() {
        // Registers with EventBus here, paired with the unregister in onDestroy, so list and
        // lookup results reach onEventMainThread.
        EventBus.getDefault().register(this);
        return R.layout.fragment_order_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");
        if (mOrderListAdapter != null) {
            mOrderListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment must be attached to an OrderActivity; the returned device
        // may be null.
        mDeviceBean = ((OrderActivity) activity).setDeviceBean();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        //初始化数据
        mOrderRecycler = rootView.findViewById(R.id.orders_recycler_view);
        mSmartRefreshLayout = rootView.findViewById(R.id.refresh_rl);
        mOrders = new ArrayList<>();
        mIsRefresh = true;
        //加载数据
        loadData();
        // loadData above runs before the adapter exists. Its reply comes later through EventBus,
        // and loadComplete still checks the adapter for null.
        mOrderRecycler.setEmptyView(rootView.findViewById(R.id.no_message_ll));
        mOrderRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mOrderListAdapter = new OrderListAdapter(mOrders, getContext(), true);
        mOrderRecycler.setAdapter(mOrderListAdapter);

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mIsRefresh = true;
                loadData();
            }
        });

        mSmartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more keeps mOrders and continues after its last order instead of clearing
                // it.
                mIsRefresh = false;
                loadData();
            }
        });
    }

    private static final String ORDER_LIST_PATH = "/standard/order/order-list";

    private void loadData() {
        showProgressDialog();
        if (mIsRefresh) {
            // Clearing here empties the on-screen list at once, before the first page arrives.
            mOrders.clear();
            if (mDeviceBean != null) {
                LogUtils.i("3423523462", mDeviceBean.iotId);
                iotId = mDeviceBean.iotId;
            }
            // Refresh passes 0 in the second argument; load-more passes the last loaded order id
            // in that position instead.
            OwnRequestControl.getInstance().getOrderList(OwnServerHttpUtils.HOST + ORDER_LIST_PATH, 0, 10, ORDER_TYPE_CLOUND, iotId, -1);
        } else {
            // Load-more needs at least one loaded order and a numeric order id. An empty list
            // just ends the load, and a non-numeric id throws NumberFormatException.
            if (mOrders.isEmpty()) {
                loadComplete();
                return;
            }
            String orderId = mOrders.get(mOrders.size() - 1).getOrderId();
            OwnRequestControl.getInstance().getOrderList(OwnServerHttpUtils.HOST + ORDER_LIST_PATH, Integer.parseInt(orderId), 10, ORDER_TYPE_CLOUND, iotId, -1);
        }
    }

    public void onEventMainThread(EventResult eventResult) {
        String requestUrl = eventResult.getRequestUrl();
        // Dispatches on the URL path only, so this one handler serves both the list request and
        // every name lookup.
        switch (OwnServerHttpUtils.pathOf(requestUrl)) {
            case ORDER_LIST_PATH:
                if (eventResult.getResponseCode() == EventResult.RESULT_ERROR) {
                    loadError(eventResult);
                    return;
                }
                // The object of a successful list event is expected to be a List of OrderListBean.
                mTampOrders = (List<OrderListBean>) eventResult.getObject();
                if (mTampOrders == null || mTampOrders.isEmpty()) {
                    loadComplete();
                } else {
                    // Lookups run one at a time: index 0 is requested now, and each following
                    // index when the previous reply arrives.
                    times = mTampOrders.size();
                    IoTRequestControl.getInstance().getOrderName("/uc/getByAccountAndDev", mTampOrders, 0);
                }
                break;
            case "/uc/getByAccountAndDev":
                // Every event for this path counts as one finished lookup, whatever its response
                // code. For example, with 3 orders times goes from 3 to 2 and index 3-2=1 is
                // requested, then to 1 and index 2, then to 0 and the page is appended.
                times--;
                if (times <= 0) {
                    mOrders.addAll(mTampOrders);
                    mOrderRecycler.getAdapter().notifyDataSetChanged();
                    loadComplete();
                } else {
                    IoTRequestControl.getInstance().getOrderName("/uc/getByAccountAndDev", mTampOrders, mTampOrders.size() - times);
                }
                break;
        }
    }

    /**
     * The object of a failed event is expected to be the error message as a String; null falls
     * back to the generic network error text.
     */
    private void loadError(EventResult eventResult) {
        dismissProgressDialog();
        mSmartRefreshLayout.finishLoadmore();
        mSmartRefreshLayout.finishRefresh();
        ToastUtils.toast(getContext(), eventResult.getObject() == null ?
                getString(R.string.network_error) : (String) eventResult.getObject());
    }

    /**
     * Ends both the refresh and the load-more animations, since one method serves either gesture.
     */
    private void loadComplete() {
        if (mOrderListAdapter != null) {
            mOrderListAdapter.notifyDataSetChanged();
        }
        dismissProgressDialog();
        mSmartRefreshLayout.finishLoadmore();
        mSmartRefreshLayout.finishRefresh();
    }
}
