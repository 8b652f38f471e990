/*
 * Lets the user pick a cloud-storage service period for one device, order it from the app's own
 * server and then check whether it was paid. loadServiceCycles fills the horizontal list and
 * preselects its first entry through choose, which stores mChosen and shows its price. placeOrder
 * reads mChosen and the pay type from OrderHandler; Alipay stores outTradeNo and WeChat Pay stores
 * orderId. When the user returns, through onActivityResult or the payBack flag in onResume,
 * checkOrder starts the matching check and clears both ids. The answer arrives as an EventResult
 * matched by request path, which reports paid and closes the screen, or reports unpaid.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.adapter.ServiceCycleRecycleAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.CloudDeviceBean;
import com.aliyun.iot.ilop.herospeed.page.bean.CloudOrderBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.fourg.OrderActivity;
import com.aliyun.iot.ilop.herospeed.page.fourg.CurrencyUtilKt;
import com.aliyun.iot.ilop.herospeed.page.fourg.bean.CloudOrderData;
import com.aliyun.iot.ilop.herospeed.page.fourg.bean.OrderHandler;
import com.aliyun.iot.ilop.herospeed.page.fourg.pay.PayActivity;
import com.aliyun.iot.ilop.herospeed.page.fourg.pay.ThirdPartyPayBusiness;
import com.aliyun.iot.ilop.herospeed.pay.wechatpay.WePayItem;
import com.aliyun.iot.ilop.herospeed.utils.GsonUtil;
import com.aliyun.iot.ilop.herospeed.utils.ToastUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买云存储服务：选择设备的云存储服务期限，经自有服务器下单，按 4G 套餐的方式支付
 */
public class CloudDeviceActivity extends BaseActivity {
    /**
     * Appended to OwnServerHttpUtils.HOST to fetch the service periods offered for this device.
     */
    private static final String COMMODITY_LIST_PATH = "/standard/order/get-cloud-storage-commodity-list";

    private CloudDeviceBean mDevice;
    private ServiceCycleRecycleAdapter mAdapter;
    /**
     * The period placeOrder buys; it stays null until the list loads with at least one entry.
     */
    private CloudOrderBean.ServiceCycleBean mChosen;
    private TextView mPriceTx;
    private ThirdPartyPayBusiness mThirdPartyPayBusiness;
    /**
     * Set only on the Alipay path, as orderId is set only on the WeChat path; checkOrder looks at
     * outTradeNo first and then clears both.
     */
    private String outTradeNo;
    private String orderId;
    /**
     * Raised when WeChat was opened, so the next onResume runs exactly one check and lowers it
     * again.
     */
    private boolean payBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_device);
        // The device extra must be present, because every request below uses its iot_id.
        mDevice = (CloudDeviceBean) getIntent().getSerializableExtra("device");
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(mDevice.device_id);
        titleView.setLeftButtonOnClickListener(v -> finish());
        // This device's cloud-storage orders, as the 4G purchase screen opens its 4G orders.
        titleView.setTitleRightText(R.string.order_title);
        titleView.setRightTextOnClickListener(v -> {
            HomeBean.DeviceBean device = new HomeBean.DeviceBean();
            device.iotId = mDevice.iot_id;
            device.deviceName = mDevice.device_id;
            OrderActivity.start(this, device, 1);
        });
        mPriceTx = findViewById(R.id.cloud_price_tx);
        RecyclerView recyclerView = findViewById(R.id.service_cycle_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Starts with no data; loadServiceCycles supplies the periods.
        mAdapter = new ServiceCycleRecycleAdapter(this, null);
        mAdapter.setChooseStatusListener(this::choose);
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.cloud_buy_btn).setOnClickListener(v -> placeOrder());
        loadServiceCycles();
    }

    private void loadServiceCycles() {
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("iot_id", mDevice.iot_id);
        OwnRequestControl.getInstance().request(OwnServerHttpUtils.HOST + COMMODITY_LIST_PATH, params, new NetCall() {
            @Override
            public String success(String data) {
                // Parsed on the callback's thread; only the view updates are posted to the UI
                // thread.
                CloudOrderBean cloudOrderBean = GsonUtil.jsonToObject(data, CloudOrderBean.class);
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    // The first period is chosen until the user taps another one.
                    if (cloudOrderBean != null && cloudOrderBean.list != null && !cloudOrderBean.list.isEmpty()) {
                        cloudOrderBean.list.get(0).serviceChoose = true;
                        choose(cloudOrderBean.list.get(0));
                        mAdapter.changeData(cloudOrderBean.list);
                    }
                });
                return data;
            }

            @Override
            public void failed(String error) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    toastError(error);
                });
            }
        });
    }

    private void choose(CloudOrderBean.ServiceCycleBean serviceCycleBean) {
        mChosen = serviceCycleBean;
        // A getUserLocal value of 0 selects the CNY symbol, and any other value selects the USD
        // symbol.
        String symbol = CurrencyUtilKt.getCurrentLangEvnCurrencySymbol(OrderHandler.getInstance().getUserLocal() == 0 ? "CNY" : "USD");
        // For example, price 9.9 with description "30 days" shows the symbol, 9.9, two spaces and
        // "30 days"; an empty description adds nothing after the price.
        mPriceTx.setText(symbol + serviceCycleBean.price
                + (TextUtils.isEmpty(serviceCycleBean.description) ? "" : "  " + serviceCycleBean.description));
    }

    /**
     * Orders the chosen period with the pay type the 4G packages use: PayPal opens its web page,
     * Alipay the server's HTML page, WeChat Pay hands the server's prepay order to WeChat.
     */
    private void placeOrder() {
        if (mChosen == null) {
            return;
        }
        int payType = OrderHandler.getInstance().getChoosePayType();
        // Clears ids from an earlier attempt, so a later check cannot pick up a stale order.
        outTradeNo = "";
        orderId = "";
        if (payType == CloudOrderData.PayPal) {
            // PayPal returns before the progress dialog and leaves both ids empty, so a later
            // checkOrder finds nothing to check.
            PayActivity.startPayPal(this, mChosen.c_id, mDevice.iot_id);
            return;
        }
        showProgressDialog();
        NetCall netCall = new NetCall() {
            @Override
            public String success(String data) {
                try {
                    // A body that is not JSON goes to failed, which shows a toast on the UI
                    // thread.
                    JSONObject json = new JSONObject(data);
                    runOnUiThread(() -> {
                        dismissProgressDialog();
                        if (payType == CloudOrderData.Alipay) {
                            outTradeNo = json.optString("out_trade_no");
                            // Once PayActivity comes back with REQUEST_CODE_ORDER,
                            // onActivityResult checks this outTradeNo.
                            PayActivity.startAliPay(CloudDeviceActivity.this, json.optString("html"));
                        } else {
                            // WePayItem.parse reads the prepay fields from the same JSON reply.
                            startWeChatPay(WePayItem.parse(json));
                        }
                    });
                } catch (JSONException e) {
                    failed(e.getMessage());
                }
                return data;
            }

            @Override
            public void failed(String error) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    toastError(error);
                });
            }
        };
        // Both calls share netCall, and the payType captured above also decides how success reads
        // the reply.
        if (payType == CloudOrderData.Alipay) {
            OwnRequestControl.getInstance().orderAlipay(mChosen.c_id, mDevice.iot_id, true, netCall);
        } else {
            OwnRequestControl.getInstance().orderWeChatPay(mChosen.c_id, mDevice.iot_id, true, netCall);
        }
    }

    private void startWeChatPay(WePayItem wePayItem) {
        // Stored before WeChat opens, so the check run on return can find this order.
        orderId = wePayItem.order_id;
        // Created once and reused for later payments; onDestroy detaches it.
        if (mThirdPartyPayBusiness == null) {
            mThirdPartyPayBusiness = new ThirdPartyPayBusiness(this);
        }
        // True only when the request reached WeChat; the order is checked when the user comes back.
        payBack = mThirdPartyPayBusiness.startPay(GsonUtil.objToJson(wePayItem));
    }

    private void checkOrder() {
        // Alipay wins if both ids are set. With neither set, nothing is shown or requested, but
        // both ids are still cleared.
        if (!TextUtils.isEmpty(outTradeNo)) {
            showProgressDialog();
            OwnRequestControl.getInstance().checkAliPay(outTradeNo);
        } else if (!TextUtils.isEmpty(orderId)) {
            showProgressDialog();
            OwnRequestControl.getInstance().checkWeChatPay(mDevice.iot_id, orderId);
        }
        outTradeNo = "";
        orderId = "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PayActivity.REQUEST_CODE_ORDER) {
            checkOrder();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (payBack) {
            payBack = false;
            checkOrder();
        }
    }

    @Override
    public void onEventMainThread(EventResult eventResult) {
        // Only the two order-check paths are handled; any other result that reaches this screen is
        // ignored.
        switch (OwnServerHttpUtils.pathOf(eventResult.getRequestUrl())) {
            case "/consumer/order/check-ali-pay":
            case "/standard/order/check-we-chat-order":
                dismissProgressDialog();
                // The screen closes only on success; otherwise it stays open so the user can order
                // again.
                if (eventResult.getResponseCode() == EventResult.RESULT_SUCCESS) {
                    ToastUtils.ToastMessageRes(this, R.string.a5_cloud_order_paid);
                    finish();
                } else {
                    ToastUtils.ToastMessageRes(this, R.string.a5_cloud_order_unpaid);
                }
                break;
            default:
                break;
        }
    }

    private void toastError(String error) {
        // A null or empty error falls back to the generic network message.
        if (TextUtils.isEmpty(error)) {
            ToastUtils.ToastMessageRes(this, R.string.network_error);
        } else {
            ToastUtils.ToastMessage(this, error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mThirdPartyPayBusiness != null) {
            // Only present if WeChat Pay was started, since startWeChatPay is the only place that
            // creates it.
            mThirdPartyPayBusiness.detach();
        }
    }
}
