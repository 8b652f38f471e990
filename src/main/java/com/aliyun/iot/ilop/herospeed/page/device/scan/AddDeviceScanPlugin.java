/*
 * Checks scanned QR content and handles the two kinds it accepts. Content with "device_id=" opens
 * a popup that asks for an account and password, then posts a bind request to the app's own server
 * on a pool thread. On success it switches to the UI thread, dismisses the progress dialog and
 * posts an EventBus result whose payload is "iotId:deviceId". Content with "THING_SHARE" is sent
 * as a share key to the IoT platform, and success opens the shared-device list. The activity must
 * be a MainActivity for the device-id path, because that path casts it to show and dismiss the
 * progress dialog.
 */
package com.aliyun.iot.ilop.herospeed.page.device.scan;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.component.scan.IScanPlugin;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.HomeFragment;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iot.ilop.herospeed.pop.AccountPopup;
import com.aliyun.iot.ilop.herospeed.utils.ThreadPoolUtil;
import com.rdsmart.bitpark.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫实现实例
 */
public class AddDeviceScanPlugin implements IScanPlugin {
    public final static String NAME = "AddDeviceScanPlugin";
    /**
     * Used for toasts, strings, UI-thread hops and as the popup anchor.
     */
    private Activity activity;
    /**
     * The last popup created. It is kept so a repeated scan does not stack a second popup over one
     * still showing.
     */
    private AccountPopup mAccountPopup;

    public AddDeviceScanPlugin(Activity activity){
        this.activity = activity;
    }

    /**
     * 判断是否可以处理扫码内容
     * @param context
     * @param content
     * @return
     */
    @Override
    public boolean executePlugin(Context context,String content) {
        // Null or empty content is refused without a toast.
        if (TextUtils.isEmpty(content)){
            return false;
        }else if (!TextUtils.isEmpty(content) && content.contains("device_id=")){
            return true;
        } else if (!TextUtils.isEmpty(content) && content.contains("THING_SHARE")){
            return true;
        }else {
            // Any other non-empty content gets the invalid toast here, so dealCode only ever sees
            // accepted content.
            ToastUtils.toast(activity, activity.getString(R.string.scan_invalid));
            return false;
        }
    }

    /**
     * 处理扫码内容
     * @param context
     * @param content
     */
    @Override
    public void dealCode(Context context,String content) {
        if (!TextUtils.isEmpty(content) && content.contains("device_id=")){
            // split[1] is the text after the first marker, up to a second one if it repeats. For
            // example "x?device_id=ABC" splits into ["x?", "ABC"], giving "ABC". Any text after
            // the id stays in it.
            String[] split = content.split("device_id=");
            // Content that ends right at "device_id=" splits into a single element, because split
            // drops trailing empty strings. Such content is treated as an invalid code.
            if (split.length < 2) {
                ToastUtils.toast(activity, activity.getString(R.string.scan_invalid));
                return;
            }
            final String deviceId = split[1];
            showAccountPop(deviceId);
        }else if (!TextUtils.isEmpty(content) && content.contains("THING_SHARE")){
            requestBindDeviceByQR(content);
        }
    }

    private void showAccountPop(final String deviceId) {
        // A popup that is still open keeps its original device id, and the new scan is dropped.
        if (mAccountPopup != null && mAccountPopup.isShowing()) {
            return;
        }
        // A fresh popup is built for each accepted scan, and its click handler captures this
        // scan's deviceId.
        mAccountPopup = (AccountPopup) new AccountPopup(activity).createPopup();
        mAccountPopup.setTitleText(deviceId);
        mAccountPopup.sureTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-blank after trimming. Otherwise the popup stays open and
                // only a toast is shown.
                if (!mAccountPopup.getAccount().trim().equals("") && !mAccountPopup.getPassword().trim().equals("")) {
                    requestBindDevice(deviceId, mAccountPopup.getAccount().trim(), mAccountPopup.getPassword().trim());
                    // The popup closes right after the request starts. The request itself runs on
                    // a pool thread, so the outcome arrives later.
                    mAccountPopup.dismiss();
                } else {
                    ToastUtils.toast(activity, activity.getString(R.string.account_pwd_not_empty));
                }
            }
        });

        if (mAccountPopup != null && !mAccountPopup.getPopupWindow().isShowing()) {
            mAccountPopup.showAtLocation(activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        }
    }

    private void requestBindDevice(String deviceId, final String deviceUser, final String devicePwd) {
        ((MainActivity)activity).showProgressDialog();
        Log.d("AddDevice", "deviceId size is "+deviceId.length());
        // Keeps at most the first 13 characters. "ABCDEFGHIJKLMNOP" (16) becomes "ABCDEFGHIJKLM",
        // and shorter ids are sent unchanged. The same value goes into the event payload.
        final String deviceIdParam = deviceId.length() > 13 ?  deviceId.substring(0, 13) : deviceId;
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Kept final because the success handler passes this URL to EventResult to tag the
                // result.
                final String url = OwnServerHttpUtils.HOST + "/api/device/bind-device";
                Map<String, Object> params = new HashMap<>();
                params.put("device_id", deviceIdParam);
                params.put("device_user", deviceUser);
                params.put("device_pwd", devicePwd);
                // Reads static home state, which must already be loaded when the user confirms the
                // popup.
                params.put("home_id", HomeFragment.mHomeBean.homeId);
                params.put("identity_id", OwnServerHttpUtils.getIdentityID());
                OwnServerHttpUtils.getInstance().postData(url, params, new NetCall() {
                    @Override
                    public String success(final String data) {
                        // Dismissing the dialog and posting the event are done on the UI thread,
                        // not on the callback's thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity)activity).dismissProgressDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String iotId = jsonObject.optString("iot_id");
                                    // optString yields "" when "iot_id" is absent, so the payload
                                    // then begins with ":". For example, iot_id "X1" and device
                                    // "ABC" give "X1:ABC".
                                    EventBus.getDefault().post(EventResult.getResult(url, EventResult.RESULT_SUCCESS, iotId+":"+deviceIdParam));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return data;
                    }

                    @Override
                    public void failed(final String error) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity)activity).dismissProgressDialog();
                                // A null error falls back to the generic network-error text.
                                ToastUtils.toast(activity, error == null ? activity.getString(R.string.network_error) : error);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 没用到
     * 扫码返回的商品id信息，去后台获取pk和dn绑定二维码
     */
    private void requestDeviceBindAddress(String deviceId){
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Asks the server for a bind URL that carries the product key and device name as
                // query parameters.
                final String url = OwnServerHttpUtils.HOST + "/api/device/get-device-bind-address";
                Map<String, Object> params = new HashMap<>();
                params.put("device_id", deviceId);
                OwnServerHttpUtils.getInstance().postData(url, params, new NetCall() {
                    @Override
                    public String success(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String ret = jsonObject.optString("url");
                            // Uri.getQueryParameter returns null for a missing parameter. For
                            // example "…?pk=P1&dn=D1" gives pk "P1" and dn "D1".
                            Uri url = Uri.parse(ret);
                            String pk = url.getQueryParameter("pk");
                            String dn = url.getQueryParameter("dn");
                            if (TextUtils.isEmpty(pk)){
                                ToastUtils.toast(activity, activity.getString(R.string.scan_invalid));
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("productKey",pk);
                            if (!TextUtils.isEmpty(dn)){
                                bundle.putString("deviceName",dn);
                            }
                            // Opens the connect-config route with request code 1. productKey is
                            // always put in the bundle, and deviceName only when it is non-empty.
                            Router.getInstance().toUrlForResult(activity, "link://router/connectConfig", 1, bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return data;
                    }

                    @Override
                    public void failed(final String error) {
                        ALog.d("bind error","error is "+error);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.toast(activity, error == null ? activity.getString(R.string.network_error) : error);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * qrKey is the whole scanned string. No progress dialog is shown on this path.
     */
    private void requestBindDeviceByQR(final String qrKey){
        Map<String, Object> params = new HashMap<>();
        params.put("qrKey", qrKey);
        // postMapAsyn is already asynchronous, so no pool thread is used here, unlike
        // requestBindDevice.
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/scanBindByShareQrCode", "1.0.8", params, new NetCall() {
            @Override
            public String success(final String data) {
                activity.runOnUiThread(() -> {
                    ToastUtils.toast(activity, activity.getString(R.string.bind_success));
                    // The shared-device list opens only after the success toast, inside the same
                    // UI-thread block.
                    SkipActivityManager.startShareDeviceListActivity(activity);
                });
                return data;
            }

            @Override
            public void failed(final String error) {
                activity.runOnUiThread(() -> ToastUtils.toast(activity, error == null ? activity.getString(R.string.network_error) : error));
            }
        });
    }
}
