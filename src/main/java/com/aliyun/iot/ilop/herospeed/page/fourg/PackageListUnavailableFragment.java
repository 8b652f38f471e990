/*
 * Shows the device's 4G packages that can no longer be used, in a list that can be refreshed or
 * extended. loadData posts the order-list request with is_end set to 1 and a NetCall callback. It
 * parses the returned JSON into OrderListBean objects and keeps them in mTampOrders. getDevice and
 * onDeviceLookupDone then fetch a device name for each order, one at a time, counting down with
 * times. Only when every lookup has finished is the page appended to mOrders and pushed to the
 * adapter on the UI thread. mIsRefresh decides whether a load clears the list and starts at order
 * id 0 or continues after the last loaded order.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTRequestControl;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.adapter.PackageListAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseFragment;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.OrderListBean;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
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

public class PackageListUnavailableFragment extends BaseFragment {

    private static final String TAG = "OrderPackageListFragment";
    /**
     * Commodity type sent with every order-list request from this tab.
     */
    private static final int ORDER_TYPE_PACKAGE = 2;
    private TitleView mTitleView;
    private RecyclerViewForEmpty mOrderRecycler;
    private List<OrderListBean> mOrders;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * True makes the next loadData clear the list and start from order id 0; false continues after
     * the last loaded order.
     */
    private boolean mIsRefresh = true;
    /**
     * Number of device-name lookups still outstanding for the page in mTampOrders.
     */
    private int times;
    private List<OrderListBean> mTampOrders;
    private PackageListAdapter mPackageListAdapter;
    private HomeBean.DeviceBean mDeviceBean;

    @Override
    public int getLayoutId() {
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
    public void initView() {
        mOrderRecycler = rootView.findViewById(R.id.orders_recycler_view);
        mSmartRefreshLayout = rootView.findViewById(R.id.refresh_rl);

        mOrders = new ArrayList<>();
        mIsRefresh = true;
        // The request starts before the adapter is created. Its callbacks reach the list through
        // mPackageListAdapter, which is built over this same mOrders.
        loadData();
        mOrderRecycler.setEmptyView(rootView.findViewById(R.id.no_message_ll));
        mOrderRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mPackageListAdapter = new PackageListAdapter(mOrders, getContext(), 2);
        mOrderRecycler.setAdapter(mPackageListAdapter);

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

        Map<String, Object> params = new HashMap<>();
        // Page size: at most 10 orders per request.
        params.put("limit", 10);
        params.put("commodity_type",ORDER_TYPE_PACKAGE);

        // Without a device the iot_id key is left out of the request entirely.
        if(mDeviceBean != null ){
            LogUtils.i("3423523462",mDeviceBean.iotId);
            params.put("iot_id",mDeviceBean.iotId);
        }
        // A refresh, or a load-more on an empty list, starts at order_id 0. Otherwise the last
        // order's id is the cursor and must parse as an int.
        if (mIsRefresh) {
            mOrders.clear();
            params.put("order_id", 0);
        } else if (mOrders.isEmpty()) {
            params.put("order_id", 0);
        } else {
            String orderId = mOrders.get(mOrders.size() - 1).getOrderId();
            params.put("order_id", Integer.parseInt(orderId));
        }
        // is_end is 1 on every request from this tab.
        params.put("is_end", 1);

        OwnRequestControl.getInstance().request(OwnServerHttpUtils.HOST + "/standard/order/order-list", params, new NetCall() {
            @Override
            public String success(String response) {
                LogUtils.d("unavailable package list --- getOrderList --- " + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    List<OrderListBean> orders = new ArrayList<>();
                    // A missing or non-array "list" gives null, which the loop condition treats as
                    // zero entries.
                    JSONArray list = jsonObject.optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject jsonOrder = list.getJSONObject(i);
                        // Every field is read with getString or getInt, so an entry missing any of
                        // these keys throws JSONException and the whole page is abandoned.
                        String iot_id = jsonOrder.getString("iot_id");
                        String card_type = jsonOrder.getString("card_type");
                        String add_time = jsonOrder.getString("add_time");
                        String order_description = jsonOrder.getString("order_description");
                        String price = jsonOrder.getString("price");//价格
                        String order_id = jsonOrder.getString("order_id");
                        String life_cycle = jsonOrder.getString("life_cycle");
                        String service_cycle = jsonOrder.getString("service_cycle");
                        // add_time is read a second time as an int for paytime, so it must be
                        // numeric for getInt to succeed.
                        int paytime = jsonOrder.getInt("add_time");
                        int isUsing = jsonOrder.getInt("is_using");
                        int priority = jsonOrder.getInt("priority");
                        orders.add(new OrderListBean(iot_id, add_time, order_description, price,card_type, order_id,life_cycle,service_cycle,paytime,isUsing,priority));
                    }

                    mTampOrders = orders;
                    // An empty page still rebinds the adapter to mOrders, so a refresh that
                    // cleared the list shows its empty view.
                    if (mTampOrders == null || mTampOrders.isEmpty()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter update is posted through runOnUiThread.
                                mPackageListAdapter.changeData(mOrders, getContext());
                            }
                        });
                        loadComplete();
                    } else {
                        // The first lookup starts at index 0; onDeviceLookupDone picks each
                        // following index.
                        times = mTampOrders.size();
                        getDevice(mTampOrders, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error ends the spinners and shows the exception message. mOrders
                    // keeps what it held, which is nothing after a refresh.
                    loadComplete();
                    ToastUtils.toast(getContext(), e.getMessage());
                }
                return response;
            }

            @Override
            public void failed(String reason) {
                // A network failure ends loading and shows the reason; the list is left as it was,
                // or empty if a refresh had cleared it.
                loadComplete();
                ToastUtils.toast(getContext(), reason);

            }
        });
    }

    private void  getDevice(List<OrderListBean> orders, int pos){
        int target = pos;
        LogUtils.d("jdoe --- getOrderName --- " + pos);
        Map<String, Object> params = new HashMap<>();
        // The order's current device-type value is sent as iotId; a non-empty deviceName in the
        // reply replaces it.
        params.put("iotId", orders.get(target).getDeviceType());
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/getByAccountAndDev", "1.0.6", params, new NetCall() {
            @Override
            public String success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String deviceName = jsonObject.getString("deviceName");
                    LogUtils.d("jdoe --- getOrderName --- " + pos + " --- " + deviceName);
                    if (!TextUtils.isEmpty(deviceName)) {
                        orders.get(target).setDeviceType(deviceName);
                    }

                    // Name found, JSON error and request failure all call onDeviceLookupDone, so
                    // the countdown keeps going and the page is appended once times reaches 0.
                    onDeviceLookupDone();

                } catch (JSONException e) {
                    e.printStackTrace();
                    onDeviceLookupDone();
                }
                return response;
            }

            @Override
            public void failed(String reason) {
                onDeviceLookupDone();
            }
        });
    }

    /**
     * Example with 4 orders: times starts at 4. The first three calls leave 3, 2 and 1 and request
     * indexes 1, 2 and 3. The fourth call brings it to 0, appends all four to mOrders and rebinds
     * the adapter.
     */
    private void onDeviceLookupDone() {
        times --;
        if (times <= 0) {
            mOrders.addAll(mTampOrders);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPackageListAdapter.changeData(mOrders, getContext());
                }
            });
            loadComplete();
        } else {
            getDevice(mTampOrders, mTampOrders.size() - times);
        }
    }

    /**
     * Handles EventResult replies by request path with the same countdown as onDeviceLookupDone,
     * but looks names up through IoTRequestControl and refreshes with notifyDataSetChanged.
     */
    public void onEventMainThread(EventResult eventResult) {
        String requestUrl = eventResult.getRequestUrl();
        switch (OwnServerHttpUtils.pathOf(requestUrl)) {
            case "/standard/order/order-list":
                if (eventResult.getResponseCode() == EventResult.RESULT_ERROR) {
                    loadError(eventResult);
                    return;
                }
                mTampOrders = (List<OrderListBean>) eventResult.getObject();
                if (mTampOrders == null || mTampOrders.isEmpty()) {
                    loadComplete();
                } else {
                    times = mTampOrders.size();
                    IoTRequestControl.getInstance().getOrderName("/uc/getByAccountAndDev", mTampOrders, 0);
                }
                break;
            case "/uc/getByAccountAndDev":
                times --;
                if (times <= 0) {
                    mOrders.addAll(mTampOrders);
                    mOrderRecycler.getAdapter().notifyDataSetChanged();
                    loadComplete();
                } else {
                    IoTRequestControl.getInstance().
                            getOrderName("/uc/getByAccountAndDev", mTampOrders, mTampOrders.size() - times);
                }
                break;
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
     * Ends both animations and the progress dialog; list contents change only through changeData
     * or the event handler.
     */
    private void loadComplete() {
        dismissProgressDialog();
        mSmartRefreshLayout.finishLoadmore();
        mSmartRefreshLayout.finishRefresh();
    }
}
