/*
 * Hosts one payment and picks its PayAction from the pay type stored in OrderHandler. It passes
 * that action either the HTML string or a PayPal URL taken from the launching intent. Both static
 * launchers start this screen for a result with REQUEST_CODE_ORDER, so the caller gets a result
 * when the payment screen closes. Activity results and destruction are forwarded to the chosen
 * action.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.db.AccountDBTable;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.fourg.bean.OrderHandler;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.LoginHandler;

public class PayActivity extends BaseActivity {

    /**
     * One extra key carries either the payment HTML or the PayPal URL, depending on which launcher
     * was used.
     */
    private static final String ALIPAY_PAYPAL_FLAG_KEY = "alipay_html";
    /**
     * Filled in the order c_id, iot_id, user_id, lan; QUERY_TEST differs only in is_sand=true.
     */
    private static final String QUERY = "c_id=%s&app_id=1&iot_id=%s&user_id=%s&lan=%s&is_sand=false";
    private static final String QUERY_TEST = "c_id=%s&app_id=1&iot_id=%s&user_id=%s&lan=%s&is_sand=true";
    public static final int REQUEST_CODE_ORDER = 826;

    private PayAction payAction;

    private String aliPayHTML_PayPalUrl;

    public static void startAliPay(Activity activity, String html){
        Intent intent = new Intent(activity,PayActivity.class);
        intent.putExtra(ALIPAY_PAYPAL_FLAG_KEY,html);
        activity.startActivityForResult(intent, REQUEST_CODE_ORDER);
    }

    /**
     * Returns without starting anything when no user info is stored or the user id is empty.
     */
    public static void startPayPal(Activity activity, String cid, String iotId){
        Intent intent = new Intent(activity,PayActivity.class);
        AccountDBTable.MyUserInfo userInfo = LoginHandler.getInstance().getMyUserInfo();
        if (userInfo == null) {
            return;
        }
        String userId = userInfo.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // For example: HOST +
        // "/home/order/paypal?c_id=<cid>&app_id=1&iot_id=<iotId>&user_id=<userId>&lan=<language>&is_sand=false".
        String url = OwnServerHttpUtils.HOST + "/home/order/paypal?"
                + String.format(QUERY, cid, iotId, userId,
                OwnServerHttpUtils.getInstance().getLanguage());

        intent.putExtra(ALIPAY_PAYPAL_FLAG_KEY,url);
        activity.startActivityForResult(intent, REQUEST_CODE_ORDER);
    }

    private static PayAction getPayAction(int payType){
        // 1 gives Alipay, 3 gives PayPal, 2 gives WeChatPay, and any other value gives null.
        return payType == 1 ? new Alipay() : payType == 3 ? new PayPal() : payType == 2 ? new WeChatPay() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type comes from OrderHandler, not from the intent, so the choice must be stored
        // there before this screen starts.
        payAction = getPayAction(OrderHandler.getInstance().getChoosePayType());
        Intent intent = getIntent();
        // The extra is read only for types 1 and 3; for type 2, layout receives null.
        if(intent != null && (OrderHandler.getInstance().getChoosePayType() == 1 || OrderHandler.getInstance().getChoosePayType() == 3)) {
            aliPayHTML_PayPalUrl = intent.getStringExtra(ALIPAY_PAYPAL_FLAG_KEY);
        }
        payAction.layout(this,aliPayHTML_PayPalUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Alipay starts the external app from this activity with startActivityForResult, so its
        // result lands here and has to be passed on.
        payAction.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(payAction != null){
            payAction.destroy();
        }
    }

}
