/*
 * Turns a JSON object describing a device's 4G card and data plan into this holder. parse copies
 * each key into a public field and uses a default whenever a key is missing.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Device4gManagementBean implements Serializable {
    public boolean is_using_commdity; // boolean	是否使用商品
    public Double flow_total; // Number	总流量
    public Double flow_total_usage; // Number	已用总流量
    public int end_time; // Number	到期时间
    public String life_cycle; // String	套餐生存周期
    public String service_cycle; // String	服务周期
    public int card_status; // Number	卡的状态
    public int real_name_status; // Number	实名制状态

    public static Device4gManagementBean parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            // A null input yields null, so callers must check the result before use.
            return null;
        }
        Device4gManagementBean info = new Device4gManagementBean();
        info.is_using_commdity = jsonObject.optBoolean("is_using_commdity");
        // optDouble gives NaN for an absent key, so these Doubles are never null after parse.
        info.flow_total = jsonObject.optDouble("flow_total");
        info.flow_total_usage = jsonObject.optDouble("flow_total_usage");
        // optInt gives 0 for an absent key and truncates decimals; for example, 12.9 becomes 12.
        info.end_time = jsonObject.optInt("end_time");
        info.life_cycle = jsonObject.optString("life_cycle");
        info.service_cycle = jsonObject.optString("service_cycle");
        info.card_status = jsonObject.optInt("card_status");
        info.real_name_status = jsonObject.optInt("real_name_status");
        return info;
    }
}
