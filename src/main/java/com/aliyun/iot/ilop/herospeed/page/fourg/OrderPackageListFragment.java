/*
 * Shows the 4G traffic package orders for the device of the hosting OrderActivity, with
 * pull-to-refresh and load-more. loadData posts the order-list request with commodity_type 2 and
 * limit 10, and its NetCall callback parses the JSON page into OrderListBean objects held in
 * mTampOrders. getDevice then looks up a device name for each order of that page in turn, counting
 * down in times, and replaces the order's device type with the name when one comes back. Once the
 * count reaches zero, the page is appended to mOrders and handed to the adapter on the UI thread.
 * mIsRefresh chooses between starting again from order_id 0 and continuing after the last loaded
 * order.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseFragment;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.OrderListBean;
import com.aliyun.iot.ilop.herospeed.page.fourg.adapter.OrderListAdapter;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.utils.MainHandler;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPackageListFragment extends BaseFragment {
    private static final String TAG = "OrderPackageListFragment";
    private static final int ORDER_TYPE_CLOUND = 1;
    /**
     * Value sent as commodity_type to ask for package orders.
     */
    private static final int ORDER_TYPE_PACKAGE = 2;
    private OrderListAdapter mOrderListAdapter;
    private TitleView mTitleView;
    private RecyclerViewForEmpty mOrderRecycler;
    private List<OrderListBean> mOrders;
    private boolean mIsRefresh = true;
    private SmartRefreshLayout mSmartRefreshLayout;
    private HomeBean.DeviceBean mDeviceBean;
    /**
     * Lookups still outstanding for the page in mTampOrders. Each getDevice success, JSON error or
     * failure lowers it by one.
     */
    private int times;
    /**
     * The page being resolved; it joins mOrders only after every lookup has finished.
     */
    private List<OrderListBean> mTampOrders;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires an OrderActivity host. The device may be null, and loadData then sends no
        // iot_id.
        mDeviceBean = ((OrderActivity) activity).setDeviceBean();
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

        mOrderRecycler.setEmptyView(rootView.findViewById(R.id.no_message_ll));
        mOrderRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with mOrders; later updates pass the same list again through
        // changeData.
        mOrderListAdapter = new OrderListAdapter(mOrders, getContext(), false);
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
                mIsRefresh = false;
                loadData();
            }
        });
    }

    private void loadData() {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("limit", 10);
        map.put("commodity_type", ORDER_TYPE_PACKAGE);
        if (mDeviceBean != null) {
            LogUtils.i("3423523462", mDeviceBean.iotId);
            map.put("iot_id", mDeviceBean.iotId);
        }
        // A load-more with nothing loaded falls back to a fresh load from order_id 0, so the
        // last-element read below never sees an empty list.
        if (mIsRefresh || mOrders.isEmpty()) {
            mOrders.clear();
            map.put("order_id", 0);
        } else {
            // The last order id must parse as an int, otherwise NumberFormatException is thrown
            // before any request is sent.
            map.put("order_id", Integer.parseInt(mOrders.get(mOrders.size() - 1).getOrderId()));
        }

        OwnRequestControl.getInstance().request(OwnServerHttpUtils.HOST + "/standard/order/order-list", map, new NetCall() {
            @Override
            public String success(String response) {
                LogUtils.d("orderdev --- getOrderList --- " + response);
                try {
                    JSONObject result = new JSONObject(response);
                    List<OrderListBean> mt = new ArrayList<>();
                    JSONArray orders = result.optJSONArray("list");
                    // optJSONArray returns null when "list" is missing; the page is then read as
                    // having no orders.
                    // Every field is read with getString or getInt, so one missing key fails the
                    // whole page.
                    for (int i = 0; orders != null && i < orders.length(); i++) {
                        JSONObject jsonObject1 = orders.getJSONObject(i);
                        String iotId = jsonObject1.getString("iot_id");
                        String orderType = jsonObject1.getString("card_type");
                        // add_time is read twice, as text for orderTime and as an int for addTime.
                        // A value that getInt cannot read throws JSONException and fails the whole
                        // page.
                        String orderTime = jsonObject1.getString("add_time");
                        String orderDescription = jsonObject1.getString("order_description");
                        String price = jsonObject1.getString("price");
                        String orderId = jsonObject1.getString("order_id");
                        String life_cycle = jsonObject1.getString("life_cycle");
                        String service_cycle = jsonObject1.getString("service_cycle");
                        int currency = jsonObject1.getInt("currency");
                        int addTime = jsonObject1.getInt("add_time");
                        int is_using = jsonObject1.getInt("is_using");
                        int priority = jsonObject1.getInt("priority");
                        mt.add(new OrderListBean(iotId, orderTime, orderDescription, price, orderType, orderId, life_cycle, service_cycle, addTime, is_using, priority, currency));
                    }
                    mTampOrders = mt;
                    // An empty page still calls changeData with mOrders, so a refresh that cleared
                    // the list shows the empty view.
                    if (mTampOrders == null || mTampOrders.isEmpty()) {
                        getActivity().runOnUiThread(() -> {
                            mOrderListAdapter.changeData(mOrders, getContext());
                            loadComplete();
                        });
                    } else {
                        times = mTampOrders.size();
                        // Starts the lookups at index 0; getDevice chains on to the next index by
                        // itself.
                        getDevice(mTampOrders, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadComplete();
                    ToastUtils.toast(getContext(), e.getMessage());
                }
                return response;
            }

            @Override
            public void failed(String error) {
                loadComplete();
                // An exception from showing the toast is logged and swallowed, so failed still
                // returns normally.
                try {
                    ToastUtils.toast(getContext(), error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the device name for orders[target]. Whatever the outcome, it then lowers times and
     * either requests the next index or, at zero, appends mTampOrders to mOrders and refreshes the
     * adapter. The next index is size minus times: with 3 orders, times 3 to 2 gives index 1, then
     * 2 to 1 gives index 2, and 0 finishes. Only one lookup is in flight at a time.
     */
    private void getDevice(List<OrderListBean> orders, final int target) {
        LogUtils.d("orderdev --- getOrderName --- " + target);
        Map<String, Object> map = new HashMap<>();
        // The order's device type field is sent as the iotId; after a lookup that returns a name,
        // it holds the device name instead.
        map.put("iotId", orders.get(target).getDeviceType());
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/getByAccountAndDev", "1.0.6", map, new NetCall() {
            @Override
            public String success(String response) {
                try {
                    JSONObject dev = new JSONObject(response);
                    String deviceName = "";
                    // A reply without deviceName leaves the name empty, and the order keeps its
                    // previous value.
                    try {
                        deviceName = dev.getString("deviceName");
                    } catch (Exception ignored) {
                    }
                    LogUtils.d("orderdev --- getOrderName --- " + target + " --- " + deviceName);
                    if (!TextUtils.isEmpty(deviceName)) {
                        orders.get(target).setDeviceType(deviceName);
                    }
                    times--;
                    if (times <= 0) {
                        // Every call in the chain receives mTampOrders as orders, so the names set
                        // above are already in this list.
                        mOrders.addAll(mTampOrders);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mOrderListAdapter.changeData(mOrders, getContext());
                                loadComplete();
                            }
                        });
                        loadComplete();
                        return null;
                    } else {
                        getDevice(mTampOrders, mTampOrders.size() - times);
                    }
                } catch (JSONException e) {
                    loadError(e.getMessage());
                    e.printStackTrace();
                    times--;
                    if (times <= 0) {
                        // last lookup failed: still show the collected orders
                        mOrders.addAll(mTampOrders);
                        getActivity().runOnUiThread(() -> {
                            mOrderListAdapter.changeData(mOrders, getContext());
                            loadComplete();
                        });
                    } else {
                        getDevice(mTampOrders, mTampOrders.size() - times);
                    }
                }
                return response;
            }

            @Override
            public void failed(String error) {
                LogUtils.i("error", error);
                // A failed request also counts as a finished lookup, so one device that cannot be
                // reached does not keep the page from appearing.
                times--;
                if (times <= 0) {
                    // last lookup failed: still show the collected orders
                    mOrders.addAll(mTampOrders);
                    getActivity().runOnUiThread(() -> {
                        mOrderListAdapter.changeData(mOrders, getContext());
                        loadComplete();
                    });
                } else {
                    getDevice(mTampOrders, mTampOrders.size() - times);
                }
            }
        });
    }

    /**
     * Posts to the main thread through MainHandler so that it can be called from a network
     * callback; a null message falls back to network_error.
     */
    private void loadError(String error) {
        MainHandler.getInstance().post(() -> {
            dismissProgressDialog();
            mSmartRefreshLayout.finishLoadmore();
            mSmartRefreshLayout.finishRefresh();
            ToastUtils.toast(getContext(), error == null ?
                    getString(R.string.network_error) : error);
        });
    }

    /**
     * Ends both the refresh and the load-more animations, since either gesture may have started
     * the load.
     */
    private void loadComplete() {
        dismissProgressDialog();
        mSmartRefreshLayout.finishLoadmore();
        mSmartRefreshLayout.finishRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_layout;
    }
}
