/*
 * Shows a cellular device's current data-plan state and lets the user buy a plan package with
 * PayPal, Alipay or WeChat Pay. start passes a serialized DeviceBean; initView reads it and
 * finishes at once when no iotId is found, and only then does onCreate run initData, which fills
 * the device header, requests the card's plan state, and has the shared OrderHandler singleton
 * load the package list and report back through changeChooseGoodsListener. Pressing the open
 * button places an order with the chosen pay type. After a payment hand-off the payBack flag makes
 * onActivityResult or onResume reload data, onLoaded then calls checkOrder to verify the stored
 * Alipay or WeChat order number, and the check result arrives in onEventMainThread, which shows a
 * dialog that closes the screen.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.Device4gManagementBean;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.PackageItem;
import com.aliyun.iot.ilop.herospeed.page.fourg.adapter.PackagePaymentAdapter;
import com.aliyun.iot.ilop.herospeed.page.fourg.bean.OrderHandler;
import com.aliyun.iot.ilop.herospeed.page.fourg.pay.PayActivity;
import com.aliyun.iot.ilop.herospeed.page.fourg.pay.PaypalItem;
import com.aliyun.iot.ilop.herospeed.page.fourg.pay.ThirdPartyPayBusiness;
import com.aliyun.iot.ilop.herospeed.pay.wechatpay.WePayItem;
import com.aliyun.iot.ilop.herospeed.utils.Formatter;
import com.aliyun.iot.ilop.herospeed.utils.GsonUtil;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.utils.MainHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.rdsmart.bitpark.R;

import org.json.JSONObject;

/**
 * 套餐支付
 */
public class NewPackagePaymentActivity extends BaseActivity implements View.OnClickListener {
    private static final String IOT_ID_KEY = "param_iotid";
    private static final String IOT_NAME_KEY = "param_name";
    private static final String CLOUD_PAY_ALARM_FRAGMENT = "cloud_pay_alarm";
    /**
     * Only the presence of this extra matters: initView then sets onlyPayMode and showPayIfPayed,
     * and only when the START_PARAMS_KEY extra is also present.
     */
    private static final String ONLY_KEY = "only_pay";
    /**
     * Carries the Serializable DeviceBean, written by start and read back in initView.
     */
    private static final String START_PARAMS_KEY = "kstartey";

    private RecyclerView content_recyclerview;
    private PackagePaymentAdapter mPackagePaymentAdapter;

    private ImageView deviceImg, topright, currentBack;
    private TextView mDeviceName, deviceStatus, deviceType, deviceSn;
    private RelativeLayout serialNoLayout;
    private Button btnOpen;
    private View topView;
    private TextView lessDataNum, cloudServerName, totalDataNum, serviceTimeTitle,tvIccid;

    /**
     * Taken from the device bean; an empty value makes initView finish the activity before any
     * data is loaded.
     */
    private String iotId;
    /**
     * Display name: the nickname, else the device name, else the iotId (see initView).
     */
    private String deviceName;
    private boolean onlyPayMode = false;
    private boolean showPayIfPayed = false;
    /**
     * True once a payment has been handed off; onResume uses it to reload data and onLoaded uses
     * it to run checkOrder instead of closing the progress dialog, then clears it.
     */
    private boolean payBack = false;
    /**
     * Bound to the main looper so network callbacks can post toasts and adapter refreshes to the
     * UI thread.
     */
    private Handler handler;
    {
        payBack = false;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Starts the screen without the ONLY_KEY extra, so onlyPayMode stays false.
     */
    public static void start(Context context, HomeBean.DeviceBean deviceBean) {
        Intent intent = new Intent(context, NewPackagePaymentActivity.class);
        intent.putExtra(START_PARAMS_KEY, deviceBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_data_plan_payment);
        initView();
        // initView calls finish when there is no iotId; returning here keeps initData from using
        // the missing device bean.
        if (isFinishing()) return;
        setStatusHeight();
        initData();
    }

    private HomeBean.DeviceBean deviceBean;
    /**
     * Both the plan request and the package load open the progress dialog; it is closed by the
     * plan request's failure path, by onLoaded, or by onEventMainThread after an order check.
     */
    private void initData() {
        showProgressDialog();
        setDeviceInfo();
        // The plan-state request is keyed by the device's deviceName, not by its iotId.
        OwnRequestControl.getInstance().getDeviceFlowCommodity(deviceBean.deviceName, new NetCall() {

            @Override
            public String success(String s) {
                LogUtils.d("debug device flow commodity success " + s);
                try {
                    JSONObject json = new JSONObject(s);
                    device4gManagementBean = Device4gManagementBean.parse(json);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setCurrent4GPlanView(device4gManagementBean);
                        }
                    });

                } catch (Exception ex) {
                    LogUtils.d(ex.getMessage()+ "123214324325");
                }
                // The raw response is returned unchanged.
                return s;
            }

            @Override
            public void failed(String s) {
                dismissProgressDialog();
                LogUtils.d("debug device flow commodity error = " + s);
                // A non-empty server message is shown as is; an empty one falls back to the
                // generic network-error text.
                if(!TextUtils.isEmpty(s)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.toast(mContext, s);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            com.aliyun.iot.ilop.herospeed.utils.ToastUtils.ToastMessageRes(mContext, R.string.network_error);
                        }
                    });
                }
            }
        });

        // OrderHandler is a shared singleton; its device data is replaced only when it holds a
        // different iotId, together with the device's isA4xData flag.
        if (!iotId.equals(OrderHandler.getInstance().getIotId())) {
            OrderHandler.getInstance().setIotId(iotId, deviceBean.isA4xData);
            OrderHandler.getInstance().setDeviceName(deviceName);
        }
        // Registered before loadData so the load result reaches onLoaded; onDestroy removes it
        // again.
        OrderHandler.getInstance().addChangeChooseGoodsListener(changeChooseGoodsListener);
        showProgressDialog();
        OrderHandler.getInstance().loadData();
        // The device bean is handed over after loadData has been started.
        OrderHandler.getInstance().setDevice(deviceBean);
    }

    /**
     * Every event closes the progress dialog, but only a successful Alipay or WeChat order check
     * leads further, to a success dialog that finishes the screen; a failed check just leaves the
     * screen open.
     */
    @Override
    public void onEventMainThread(EventResult eventResult) {
        dismissProgressDialog();
        String url = eventResult.getRequestUrl();
        // The request URL is reduced by pathOf and compared against the two order-check paths.
        switch (OwnServerHttpUtils.pathOf(url)) {
            case "/consumer/order/check-ali-pay":
            case "/standard/order/check-we-chat-order":
                if (eventResult.getResponseCode() == EventResult.RESULT_SUCCESS) {
                    showBuyTips(getString(R.string.device_4g_traffic_success_tips));
                }
                break;
        }
    }

    /**
     * Does nothing for null. card_status 1 shows remaining and total data; statuses 2 to 8 show
     * their status text in the remaining-data view and hide the total and service-time views; any
     * other status shows an empty text with the same hiding.
     */
    private void setCurrent4GPlanView(Device4gManagementBean current) {
        if (null != current) {
            // Only card_status 1 switches the usage display on.
            int showFlow = 0;
            String statusTips = "";
            switch (current.card_status) {
                case 1:
                    showFlow = 1;
                    statusTips = getString(R.string.card_status_1);
                    break;
                case 2:
                    statusTips = getString(R.string.card_status_2);
                    break;
                case 3:
                    statusTips = getString(R.string.card_status_3);
                    break;
                case 4:
                    statusTips = getString(R.string.card_status_4);
                    break;
                case 5:
                    statusTips = getString(R.string.card_status_5);
                    break;
                case 6:
                    statusTips = getString(R.string.card_status_6);
                    break;
                case 7:
                    statusTips = getString(R.string.card_status_7);
                    break;
                case 8:
                    statusTips = getString(R.string.card_status_8);
                    break;
            }
            if (showFlow == 1) {
                lessDataNum.setVisibility(View.VISIBLE);
                totalDataNum.setVisibility(View.VISIBLE);
                serviceTimeTitle.setVisibility(View.VISIBLE);
                // Remaining data is flow_total minus flow_total_usage, e.g. total 1000 and usage
                // 250 give getFormatSize(750).
                lessDataNum.setText(Formatter.getFormatSize(current.flow_total.doubleValue() - current.flow_total_usage.doubleValue()));
                // The leading slash makes the two views read as remaining/total.
                totalDataNum.setText("/" + Formatter.getFormatSize(current.flow_total.doubleValue()));
            } else {
                lessDataNum.setText(statusTips);
                lessDataNum.setVisibility(View.VISIBLE);
                totalDataNum.setVisibility(View.GONE);
                serviceTimeTitle.setVisibility(View.GONE);
            }
            // Both cycle values are needed; if either is empty the "none" text is shown instead.
            if (TextUtils.isEmpty(current.service_cycle) || TextUtils.isEmpty(current.life_cycle)) {
                cloudServerName.setText(R.string.none);
            } else {
                cloudServerName.setText(current.service_cycle + "/" + current.life_cycle);
            }
        }
    }

    private void setDeviceInfo() {
        // Falls back to deviceName only when nickName is null; initView also treats an empty
        // nickname as missing.
        mDeviceName.setText(deviceBean.nickName == null ? deviceBean.deviceName : deviceBean.nickName);
        serialNoLayout.setVisibility(View.VISIBLE);
        // The image is requested only when getLange returns non-null; the white background is used
        // both as placeholder and on load failure.
        if (deviceBean.getLange() != null)//加载网络图片
            Glide.with(mContext) //配置上下文
                    .load(deviceBean.getLange()) //设置图片的URL地址
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.white_bg) //设置占位图
                            .error(R.drawable.white_bg) //设置错误图片
                            .skipMemoryCache(false) //缓存
                            .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存
                            .dontAnimate()) //不使用动画
                    .into(deviceImg); //设置显示的ImageView

        deviceSn.setText(deviceBean.deviceName);
        // Status 1 gets the online text with a green background and white text; any other value
        // gets the offline text with the layout's own styling.
        if (deviceBean.status == 1) {
            deviceStatus.setText(R.string.device_status_online);
            deviceStatus.setBackgroundColor(Color.parseColor("#23C384"));
            deviceStatus.setTextColor(Color.parseColor("#ffffff"));
        } else {
            deviceStatus.setText(R.string.device_status_offline);
        }
        DevicePropertiesBean devicePropertiesBean = deviceBean.getDevicePropertiesBean();

        deviceType.setText(deviceBean.productModel==null?"":deviceBean.productModel);

        // The ICCID is shown only when every link of the property chain is present and the value
        // is non-empty; otherwise the view keeps its layout text.
        if(devicePropertiesBean!=null && devicePropertiesBean.IoTLink!=null && devicePropertiesBean.IoTLink.value != null && !TextUtils.isEmpty(devicePropertiesBean.IoTLink.value.ICCID)){
            tvIccid.setText(devicePropertiesBean.IoTLink.value.ICCID);
        }
    }

    /**
     * Sizes the topView spacer to the status-bar height; the cast expects its layout params to be
     * MarginLayoutParams.
     */
    private void setStatusHeight() {
        int statusHeight = getStatusHeight();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topView.getLayoutParams();
        params.height = statusHeight;
        topView.setLayoutParams(params);
    }

    private int getStatusHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform resource is absent, which leaves the height at
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Binds views, wires clicks and reads the launch intent; when no iotId is found it finishes
     * and skips the list setup, which onCreate detects through isFinishing.
     */
    public void initView() {

        topView = findViewById(R.id.top_view);
        topright = findViewById(R.id.topright);
        currentBack = findViewById(R.id.currentBack);

        mDeviceName = findViewById(R.id.deviceName);
        deviceStatus = findViewById(R.id.deviceStatus);
        deviceImg = findViewById(R.id.deviceImg);
        deviceType = findViewById(R.id.deviceType);
        deviceSn = findViewById(R.id.deviceSn);
        serialNoLayout = findViewById(R.id.serialNoLayout);
        btnOpen = findViewById(R.id.btn_open);
        lessDataNum = findViewById(R.id.lessDataNum);
        totalDataNum = findViewById(R.id.totalDataNum);
        serviceTimeTitle = findViewById(R.id.serviceTimeTitle);
        cloudServerName = findViewById(R.id.cloudServerName);
        tvIccid = findViewById(R.id.tv_iccid);
        content_recyclerview = findViewById(R.id.content_recyclerview);


        topright.setOnClickListener(this::onClick);
        currentBack.setOnClickListener(this::onClick);
        btnOpen.setOnClickListener(this::onClick);
        setStatusBarTextColor(true);
        // Reset on every call; only the ONLY_KEY extra sets it again below.
        onlyPayMode = false;
        Intent intent = getIntent();
        if (intent.hasExtra(START_PARAMS_KEY)) {
            deviceBean = (HomeBean.DeviceBean) intent.getSerializableExtra(START_PARAMS_KEY);
            if (deviceBean != null) {
                iotId = deviceBean.iotId;
                deviceName = TextUtils.isEmpty(deviceBean.nickName) ? deviceBean.deviceName : deviceBean.nickName;
            }
            if (intent.hasExtra(ONLY_KEY)) {
                onlyPayMode = true;
                showPayIfPayed = true;
            }
        }
        // Covers a missing extra, a null bean and a bean with an empty iotId alike.
        if (TextUtils.isEmpty(iotId)) {
            finish();
            return;
        }
        // deviceBean is non-null here because iotId came from it; this overrides the name set
        // above and adds the iotId as the last fallback.
        deviceName = TextUtils.isEmpty(deviceBean.nickName) ? (TextUtils.isEmpty(deviceBean.deviceName) ? iotId : deviceBean.deviceName) : deviceBean.nickName;

        initRecycleView();
    }

    private void initRecycleView() {
        // Overridden so list items default to full width and wrap their height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        content_recyclerview.setLayoutManager(layoutManager);

        // The adapter starts empty; onLoaded supplies its data.
        mPackagePaymentAdapter = new PackagePaymentAdapter(this);
        content_recyclerview.setAdapter(mPackagePaymentAdapter);
    }

    /**
     * The last non-null package OrderHandler reported as chosen; the open button does nothing
     * while it is null.
     */
    private PackageItem mPackageItem;
    private OrderHandler.ChangeChooseGoodsListener changeChooseGoodsListener = new OrderHandler.ChangeChooseGoodsListener() {
        @Override
        public void chooseGoodsChanged() {
            // A null selection is ignored, so the previous choice is kept.
            PackageItem item = OrderHandler.getInstance().getPackageItem();
            if (item != null) {
                mPackageItem = item;
            }
        }

        // Gives the adapter the first entry of OrderHandler's cloud order data, then posts the
        // refresh and a selection sync to the main thread. With payBack set it runs checkOrder and
        // leaves the dialog open for the check result; otherwise it closes the dialog.
        @Override
        public void onLoaded(String data) {
            mPackagePaymentAdapter.setCloudOrderData(OrderHandler.getInstance().getCloudOrderDataList()[0]);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPackagePaymentAdapter.notifyDataSetChanged();
                    // Re-reading the selection after the refresh picks up the package OrderHandler
                    // holds once loading is done.
                    changeChooseGoodsListener.chooseGoodsChanged();
                }
            });

            if (payBack) {
                checkOrder();
            } else {
                dismissProgressDialog();
            }
            payBack = false;
        }
    };

    /**
     * outTradeNo comes from the Alipay order and order_id from the WeChat order; checkOrder checks
     * whichever is non-empty and clears it, so each order is checked once.
     */
    private String outTradeNo, order_id;
    /**
     * Created on first use by the PayPal or WeChat path and detached in onDestroy.
     */
    private ThirdPartyPayBusiness mThirdPartyPayBusiness;

    /**
     * Posts to the main thread a message dialog without a cancel option; confirming it finishes
     * the activity.
     */
    private void showBuyTips(String tips) {
        LogUtils.d("debug alipay check alipay payBack");
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                showNoCancleMessageTips(tips, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 826 is handled: it sets payBack and reloads so that onLoaded runs
        // checkOrder. Android delivers onActivityResult before onResume, so onResume also sees
        // payBack and calls loadData again.
        if (requestCode == 826) {
            LogUtils.d("debug alipay check alipay onActivityResult");
            payBack = true;
            showProgressDialog();
            OrderHandler.getInstance().loadData();
        }
    }

    private void placeAndOrder(PackageItem goodsItem, HomeBean.DeviceBean device) {
        // The pay type comes from OrderHandler; 1, 2 and 3 are accepted, anything else only shows
        // a toast asking for a pay type.
        if (checkPayType(OrderHandler.getInstance().getChoosePayType())) {
            OrderHandler.getInstance().setIotId(device.iotId, device.isA4xData);
            // Cleared so a stale Alipay number from an earlier order cannot be checked for this
            // one.
            outTradeNo = "";
            LogUtils.d("debug alipay placeAndOrder c_id = " + goodsItem.getcId() + " , iotId = " + device.iotId);
            // 3: PayPal, 1: Alipay, 2: WeChat Pay
            if (OrderHandler.getInstance().getChoosePayType() == 3) {
                if (mThirdPartyPayBusiness == null) {
                    mThirdPartyPayBusiness = new ThirdPartyPayBusiness(this);
                }
                PaypalItem paypalItem = new PaypalItem();
                paypalItem.cid = goodsItem.getcId();
                paypalItem.iotId = OrderHandler.getInstance().getIotId();
                String requestContent = GsonUtil.objToJson(paypalItem);
                // PayPal is handed to PayActivity with just the package cId and iotId.
                PayActivity.startPayPal(this, paypalItem.cid, paypalItem.iotId);
            } else if (OrderHandler.getInstance().getChoosePayType() == 1) {
                showProgressDialog();
                // The Alipay order sends the package cId, the iotId and OrderHandler's
                // option-choice flag; on success the returned html is opened in PayActivity.
                OwnRequestControl.getInstance().orderAlipay(goodsItem.getcId(), OrderHandler.getInstance().getIotId(), OrderHandler.getInstance().isOptionsChooseStatus(), new NetCall() {

                    @Override
                    public String success(String s) {
                        dismissProgressDialog();
                        try {
                            JSONObject json = new JSONObject(s);
                            String html = json.optString("html");
                            // optString yields an empty string when the field is missing, in which
                            // case checkOrder finds no Alipay number to check.
                            outTradeNo = json.optString("out_trade_no");
                            PayActivity.startAliPay(NewPackagePaymentActivity.this, html);
                        } catch (Exception ex) {
                            LogUtils.d("debug alipay orderAlipay parse error = " + ex.getMessage());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    com.aliyun.iot.ilop.herospeed.utils.ToastUtils.ToastMessageRes(NewPackagePaymentActivity.this, R.string.network_error);
                                }
                            });
                        }
                        return s;
                    }

                    @Override
                    public void failed(String s) {
                        dismissProgressDialog();
                        LogUtils.d("debug alipay orderAlipay error = " + s);
                        if(!TextUtils.isEmpty(s)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    com.aliyun.iot.ilop.herospeed.utils.ToastUtils.ToastMessage(NewPackagePaymentActivity.this, s);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    com.aliyun.iot.ilop.herospeed.utils.ToastUtils.ToastMessageRes(NewPackagePaymentActivity.this, R.string.network_error);
                                }
                            });
                        }
                    }
                });
            } else if (OrderHandler.getInstance().getChoosePayType() == 2) {
                showProgressDialog();
                // The WeChat order takes the same arguments as the Alipay one; its reply is parsed
                // into a WePayItem whose order_id is kept for checkOrder.
                OwnRequestControl.getInstance().orderWeChatPay(goodsItem.getcId(), OrderHandler.getInstance().getIotId(), OrderHandler.getInstance().isOptionsChooseStatus(), new NetCall() {
                    @Override
                    public String success(String s) {
                        dismissProgressDialog();
                        LogUtils.d("debug alipay orderAlipay success " + s);
                        LogUtils.d("debug wechat pay WXPayEntryActivity orderWeChatPay data " + s);
                        try {
                            JSONObject json = new JSONObject(s);
                            WePayItem wePayItem = WePayItem.parse(json);
                            order_id = wePayItem.order_id;
                            startWeChatPay(wePayItem);
                        } catch (Exception e) {
                            LogUtils.d("debug wechat pay orderWeChatPay parse error = " + e.getMessage());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    com.aliyun.iot.ilop.herospeed.utils.ToastUtils.ToastMessageRes(NewPackagePaymentActivity.this, R.string.network_error);
                                }
                            });
                        }
                        return s;
                    }

                    @Override
                    public void failed(String s) {
                        dismissProgressDialog();
                        LogUtils.d("debug alipay orderAlipay error = " + s);
                        if(!TextUtils.isEmpty(s)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    com.aliyun.iot.ilop.herospeed.utils.ToastUtils.ToastMessage(NewPackagePaymentActivity.this, s);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    com.aliyun.iot.ilop.herospeed.utils.ToastUtils.ToastMessageRes(NewPackagePaymentActivity.this, R.string.network_error);
                                }
                            });
                        }
                    }
                });
            }
        } else {
            com.aliyun.iot.ilop.herospeed.utils.ToastUtils.ToastMessageRes(this, R.string.cloud_order_pay_typeg);
        }
    }

    /**
     * Serializes the WePayItem to JSON for ThirdPartyPayBusiness.startPay; only when that returns
     * true is payBack set, so the next onResume reloads and checks the order. Any exception from
     * the success toast is swallowed.
     */
    private void startWeChatPay(WePayItem wePayItem) {
        LogUtils.d("debug wechat pay WXPayEntryActivity startWeChatPay wePayItem " + wePayItem);
        String requestContent = GsonUtil.objToJson(wePayItem);
        if (mThirdPartyPayBusiness == null) {
            mThirdPartyPayBusiness = new ThirdPartyPayBusiness(NewPackagePaymentActivity.this);
        }

        boolean result = mThirdPartyPayBusiness.startPay(requestContent);
        if (result) {
            payBack = true;
            try {
                com.aliyun.iot.ilop.herospeed.utils.ToastUtils.ToastMessage(this, getString(R.string.bug_success));
            } catch (Exception e) {

            }
        }
        LogUtils.d("debug wechat pay WXPayEntryActivity startWeChatPay sendReq ");
    }

    private boolean checkPayType(int payType) {
        return payType == 1 || payType == 2 || payType == 3;
    }


    /**
     * Whole amounts print without decimals and others as is, e.g. 30.0 gives "30" and 29.9 gives
     * "29.9".
     */
    private String fmtPrice(double p) {
        long value = (long) p;
        if (p == value) {
            return String.format("%d", value);
        }
        return String.format("%s", p);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading with payBack still set makes onLoaded call checkOrder.
        if (payBack) {
            LogUtils.d("debug alipay check alipay onResume");
            showProgressDialog();
            OrderHandler.getInstance().loadData();
        }
    }

    /**
     * Prefers the Alipay number, then the WeChat order id, clearing the one it sends so it is not
     * checked again; the check result arrives in onEventMainThread. With neither, it shows the
     * traffic tips dialog, which finishes the screen on confirm.
     */
    private void checkOrder() {
        if (!TextUtils.isEmpty(outTradeNo)) {
            LogUtils.d("debug alipay check alipay outTradeNo");
            OwnRequestControl.getInstance().checkAliPay(outTradeNo);
            outTradeNo = "";
        } else if (!TextUtils.isEmpty(order_id)) {
            OwnRequestControl.getInstance().checkWeChatPay(OrderHandler.getInstance().getIotId(), order_id);
            order_id = "";
        } else {
            showBuyTips(getString(R.string.device_4g_traffic_tips));
        }
    }

    /**
     * Last plan state parsed from the plan request, written from its network callback.
     */
    private Device4gManagementBean device4gManagementBean;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed so the shared OrderHandler no longer calls back into this
        // destroyed screen; reset then clears the singleton's state.
        OrderHandler.getInstance().removeChangeChooseGoodsListener(changeChooseGoodsListener);
        if (mThirdPartyPayBusiness != null) {
            mThirdPartyPayBusiness.detach();
        }
        OrderHandler.getInstance().reset();
    }

    @Override
    public void onClick(View v) {
        // The open button places an order only once a package is selected; topright opens
        // OrderActivity for this device with the value 2.
        switch (v.getId()) {
            case R.id.btn_open:
                if (mPackageItem != null) placeAndOrder(mPackageItem, deviceBean);
                break;
            case R.id.currentBack:
                finish();
                break;
            case R.id.topright:
                OrderActivity.start(this,deviceBean,2);
                break;
        }
    }
}
