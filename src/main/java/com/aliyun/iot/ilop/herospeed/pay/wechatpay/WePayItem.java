/*
 * Holds the payment parameters parsed from a JSON object. It is Serializable so the whole object
 * can be put into an Intent or Bundle.
 */
package com.aliyun.iot.ilop.herospeed.pay.wechatpay;

import java.io.Serializable;

import org.json.JSONObject;

public class WePayItem implements Serializable{

    private static final long serialVersionUID = 6943964796916785569L;

    /**
     * 微信返回的参数
     */
    public String packageId;
    public String partner_id;
    public String prepay_id;
    public String timeStamp;
    public String sign;
    /**自定义保存的参数**/
    public String order_id;//订单id
    public String nonce_str;

    /**
     * Returns null for a null object. optString yields an empty string for each missing key, so
     * every field is non-null after parsing.
     */
    public static WePayItem parse(JSONObject jo){
        if(jo == null) return null;
        WePayItem wpi = new WePayItem();
        // The JSON key "package" is a Java keyword, so it is stored in packageId.
        wpi.packageId = jo.optString("package");
        wpi.partner_id = jo.optString("partner_id");
        wpi.prepay_id = jo.optString("prepay_id");
        wpi.timeStamp = jo.optString("timeStamp");
        wpi.sign = jo.optString("sign");
        wpi.order_id = jo.optString("order_id");
        wpi.nonce_str = jo.optString("nonce_str");
        return wpi;
    }
}
