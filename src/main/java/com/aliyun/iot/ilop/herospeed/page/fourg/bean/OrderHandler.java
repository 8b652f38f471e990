/*
 * Singleton holding the state of one cloud-service purchase flow: the current device id and bean,
 * the chosen package and payment method, the user region and the loaded offerings. setIotId clears
 * that state through reset when a different non-null device id arrives, and reset does nothing
 * while lock is true. loadData fetches the package list, stores it in the first CloudOrderData
 * slot and reports to every registered ChangeChooseGoodsListener through onLoaded, with an empty
 * string on success or the error text. setPackageItem notifies the same listeners through
 * chooseGoodsChanged.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg.bean;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.HSApplication;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.PackageItem;
import com.aliyun.iot.ilop.herospeed.utils.AppLocaleUtil;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.utils.ToastUtils;
import com.aliyun.iot.ilop.herospeed.utils.UserUtil;
import com.rdsmart.bitpark.R;
import com.ta.utdid2.b.a.j;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHandler {

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final long REQUEST_TIME_OUT = 5 * 60 * 1000;
    private int vipEndTime;
    private String vipCommodityName = ""; // vip 服务名称
    private int vipServiceCycle; // vip 服务周期
    private boolean isFreeVip; // 是否是 免费vip

    /**
     * Created eagerly on first use of the class, so userLocal is fixed from the system language at
     * that moment; doReset never recomputes it.
     */
    private static final OrderHandler ourInstance = new OrderHandler();

    public static OrderHandler getInstance() {
        return ourInstance;
    }

    private Goods.GoodsItem goodsItem;
    private String iotId = "";
    private long lastRequestTime = 0;


    public HomeBean.DeviceBean getDevice() {
        return mDeviceBean;
    }

    private HomeBean.DeviceBean mDeviceBean;

    public int[][] getPayList() {
        return payList;
    }

    /**
     * Indexed by userLocal: row 0 (DOMESTIC_USERS) offers WeChat_Pay and row 1 (FOREIGN_USERS)
     * offers PayPal, each followed by Nothing_Pay. For example, a foreign user gets {PayPal,
     * Nothing_Pay} from OrderData.pays().
     */
    private int[][] payList = new int[][]{
            new int[]{
                    CloudOrderData.WeChat_Pay,
                    CloudOrderData.Nothing_Pay,
            },
            new int[]{
                    CloudOrderData.PayPal,
                    CloudOrderData.Nothing_Pay,
            },
    };

    public int getUserLocal() {
        return userLocal;
    }

    /**
     * If either the new or the stored id is null, nothing is reset and the new id is simply
     * stored. A different id clears all order state first, and the same id clears it only when
     * lastRequestTime is nonzero and older than REQUEST_TIME_OUT. A reset also drops every
     * listener, so screens must register again afterwards.
     */
    public void setIotId(String iotId, boolean isA4xData) {
        if (iotId == null || this.iotId == null) {

        } else {
            if (!iotId.equals(this.iotId)) {
                reset();
            } else {
                if (lastRequestTime != 0 && (System.currentTimeMillis() - lastRequestTime > REQUEST_TIME_OUT)) {
                    reset();
                }
            }
        }
        this.iotId = iotId;
        this.isA4xData = isA4xData;
    }

    public String getIotId() {
        return iotId;
    }

    /**
     * 清空数据
     */
    public void reset() {
        // While lock is true, every reset call, including those from setIotId, leaves the state
        // untouched.
        if (lock) return;
        doReset();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getChoosePayType() {
        return choosePayType;
    }

    public void setChoosePayType(int choosePayType) {
        this.choosePayType = choosePayType;
    }

    private boolean lock; // reset 的锁
    private long expiredTime = 0;
    private boolean is_expired = false;
    private boolean isCheckError = false;
    private boolean isChecking = false;
    private boolean optionsChooseStatus = true; // 选项的选择状态
    private int orderExpiredStatus = NORMAL_ORDER; // 订单状态
    /**
     * The default comes from AppLocaleUtil.isChinaVersion(), a different check from the
     * system-language test that sets userLocal.
     */
    private int choosePayType = AppLocaleUtil.isChinaVersion() ? CloudOrderData.WeChat_Pay : CloudOrderData.PayPal; // 选择的支付方式

    private int userLocal; // 是否是国内用户
    private String deviceName = "";
    private PackageItem packageItem;

    private Handler handler;
    private List<ChangeChooseGoodsListener> changeChooseGoodsListenerList;
    /**
     * loadData fills slot 0 with the detect-alarm offering, and doReset nulls both slots.
     */
    private volatile CloudOrderData[] cloudOrderDataList;
    private int lastOrderType;

    private boolean isA4xData = false;

    private int mCommodityType;

    public PackageItem getPackageItem() {
        return packageItem;
    }

    public static final int NO_ORDER = 0;
    public static final int EXPIRED_ORDER = 1;
    public static final int NORMAL_ORDER = 2;
    public static final int FOREIGN_USERS = 1;
    public static final int DOMESTIC_USERS = 0;
    private int vipLifeCycle;

    /**
     * The main-looper Handler lets failure toasts in loadData run on the UI thread whatever thread
     * delivers the callback.
     */
    public OrderHandler() {
        // 系统语言为中文时视为国内用户
        userLocal = !UserUtil.currentSystemLanguageIsZh() ? FOREIGN_USERS : DOMESTIC_USERS;
        handler = new Handler(Looper.getMainLooper());
        changeChooseGoodsListenerList = new ArrayList<>();
        cloudOrderDataList = new CloudOrderData[2];
    }

    /**
     * Does nothing when not logged in, so listeners receive no onLoaded call in that case.
     */
    public void loadData() {
        if (LoginBusiness.isLogin()) {
            String url = OwnServerHttpUtils.HOST + "/standard/order/get-iot-card-commodity-list";
            OwnRequestControl.getInstance().request(url, null, new NetCall() {
                @Override
                public String success(String o) {
                    LogUtils.d("devuser --- get_lot_card_commodity_list --- " + o);
                    String loadError = "";
                    try {

                        JSONObject mobj = new JSONObject(o);
                        List<PackageItem> mPackageList = new ArrayList<>();
                        JSONArray mPacks = mobj.optJSONArray("list");
                        JSONObject mPackMode = null;
                        // A missing "list" key leaves mPacks null and yields an empty package list.
                        for (int i = 0; mPacks != null && i < mPacks.length(); i++) {
                            mPackMode = mPacks.getJSONObject(i);
                            // getString throws if any field is missing, dropping the whole list,
                            // and listeners are told of the error below.
                            String c_id = mPackMode.getString("c_id");
                            String description = mPackMode.getString("description");
                            String advertisement = mPackMode.getString("advertisement");
                            String price = mPackMode.getString("price");
                            String life_cycle = mPackMode.getString("life_cycle");
                            PackageItem mPackage = new PackageItem(c_id, description, advertisement, price, life_cycle);
                            mPackageList.add(mPackage);
                        }
                        // The device is copied in at parse time, so a later setDevice does not
                        // update the stored OrderData.
                        OrderData orderData = new OrderData(CloudOrderData.DETECT_ALARM);
                        orderData.setPackagesList(mPackageList);
                        orderData.setDevice(getDevice());

                        // On a JSON error this line is skipped, and slot 0 keeps whatever it held
                        // before.
                        cloudOrderDataList[0] = orderData;
                    } catch (JSONException e) {
                        e.printStackTrace();   //解析JSON出错
                        LogUtils.i(j.TAG, e.getMessage());
                        loadError = e.toString();
                    }
                    // Listeners are called directly here, not posted to handler, so they run on
                    // the thread that delivers the response.
                    for (ChangeChooseGoodsListener listener : changeChooseGoodsListenerList) {
                        if (listener != null) {
                            listener.onLoaded(loadError);
                        }
                    }
                    return o;
                }

                @Override
                public void failed(final String error) {
                    // The toast is posted to the main thread; an empty error shows the generic
                    // network_error string instead.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(error)) {
                                ToastUtils.ToastMessageRes(HSApplication.getInstance(),
                                        R.string.network_error);
                            } else {
                                ToastUtils.ToastMessage(HSApplication.getInstance(),
                                        error);
                            }
                        }
                    });
                    // The raw error is passed on, so an empty failure message reaches onLoaded as
                    // "", the same value a successful load sends.
                    for (ChangeChooseGoodsListener listener : changeChooseGoodsListenerList) {
                        if (listener != null) {
                            listener.onLoaded(error);
                        }
                    }
                }
            });
        }
    }

    public void addChangeChooseGoodsListener(ChangeChooseGoodsListener listener) {
        changeChooseGoodsListenerList.add(listener);
    }

    public void removeChangeChooseGoodsListener(ChangeChooseGoodsListener listener) {
        changeChooseGoodsListenerList.remove(listener);
    }

    /**
     * Restores defaults, including the build-based pay type and NORMAL_ORDER status, and removes
     * every listener. userLocal, optionsChooseStatus, lock, lastRequestTime and isA4xData keep
     * their values.
     */
    private void doReset() {
        choosePayType = AppLocaleUtil.isChinaVersion() ? CloudOrderData.WeChat_Pay : CloudOrderData.PayPal; // 默认支付方式
        orderExpiredStatus = NORMAL_ORDER;
        expiredTime = 0;
        lastOrderType = 0;
        cloudOrderDataList[0] = null;
        cloudOrderDataList[1] = null;
        goodsItem = null;
        packageItem = null;
        deviceName = null;
        mDeviceBean = null;
        iotId = null;
        // vip data rest
        isFreeVip = false;
        vipEndTime = 0;
        vipCommodityName = "";
        vipServiceCycle = 0;
        vipLifeCycle = 0;
        changeChooseGoodsListenerList.clear();
        isCheckError = false;
        mCommodityType = 0;
    }


    /**
     * Stores the package without notifying listeners, unlike setPackageItem.
     */
    public void setDefaultPackageItem(PackageItem packageItem) {
        this.packageItem = packageItem;
    }

    public interface ChangeChooseGoodsListener {
        void chooseGoodsChanged();

        void onLoaded(String error);
    }

    public CloudOrderData[] getCloudOrderDataList() {
        return cloudOrderDataList;
    }

    public void setDevice(HomeBean.DeviceBean mDeviceBean) {
        this.mDeviceBean = mDeviceBean;
    }

    /**
     * Concrete CloudOrderData whose type chooses the introduction text; the goods list stays null
     * unless setGoodsList is called, which loadData does not do.
     */
    public static class OrderData extends CloudOrderData {

        private int type;
        private List<Goods> goodsList;
        private List<PackageItem> mPackageItems;
        private HomeBean.DeviceBean mDeviceBeans;

        public OrderData(int type) {
            this.type = type;
        }

        public void setGoodsList(List<Goods> goodsList) {
            this.goodsList = goodsList;
        }

        public void setPackagesList(List<PackageItem> mPackageItems) {
            this.mPackageItems = mPackageItems;
        }

        public void setDevice(HomeBean.DeviceBean mDeviceBeans) {
            this.mDeviceBeans = mDeviceBeans;
        }

        @Override
        public String introduction() {
            // DETECT_ALARM gets cloud_order_intrtext; any other type, e.g. ALL_DAY_VIDEO, gets
            // cloud_order_intrtextf.
            if (type == DETECT_ALARM) {
                return HSApplication.getInstance().getResources().getString(R.string.cloud_order_intrtext);
            } else {
                return HSApplication.getInstance().getResources().getString(R.string.cloud_order_intrtextf);
            }
        }

        @Override
        public List<Goods> getGoods() {
            return goodsList;
        }

        @Override
        public int[] pays() {
            // The row is picked by the singleton's userLocal: 0 gives {WeChat_Pay, Nothing_Pay}
            // and 1 gives {PayPal, Nothing_Pay}.
            return OrderHandler.getInstance().getPayList()[OrderHandler.getInstance().getUserLocal()];
        }

        @Override
        public HomeBean.DeviceBean getDevice() {
            return mDeviceBeans;
        }

        @Override
        public List<PackageItem> getPackages() {
            return mPackageItems;
        }
    }


    /**
     * Each call flips the flag, so two calls restore it; doReset never touches it, so the state
     * carries across devices.
     */
    public void changeOptionsChooseStatus() {
        optionsChooseStatus = !optionsChooseStatus;
    }

    /**
     * Every non-null registered listener is told through chooseGoodsChanged, in registration
     * order.
     */
    public void setPackageItem(PackageItem packageItem) {
        this.packageItem = packageItem;
        for (ChangeChooseGoodsListener listener : changeChooseGoodsListenerList) {
            if (listener != null) {
                listener.chooseGoodsChanged();
            }
        }
    }

    public boolean isOptionsChooseStatus() {
        return optionsChooseStatus;
    }


}
