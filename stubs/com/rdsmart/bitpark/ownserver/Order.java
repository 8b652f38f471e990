// Stand-in for an order row of the app's own server (see OwnServer): live, so test code can read it
// and mark it paid. Nothing in the server marks an order paid.
package com.rdsmart.bitpark.ownserver;

public final class Order {

    public final int id;
    public final String orderId;
    /** Alipay trade number; the same order is checked through it. */
    public final String outTradeNo;
    public final String account;
    public final String iotId;
    public final String cId;
    /** 1 cloud storage, 2 4G data package. */
    public final int commodityType;
    public final String description;
    public final String price;
    public final String lifeCycle;
    public final String serviceCycle;
    public final String cardType;
    public final int currency;
    /** Seconds since 1970. */
    public final long addTime;
    public final boolean immediate;
    /** "wechat", "alipay" or "paypal". */
    public final String payType;

    /** False until test code sets it. */
    public volatile boolean paid;
    /** 1 while this package is the one in use. */
    public volatile int using;
    /** True once a later package replaced it. */
    public volatile boolean ended;

    Order(int id, String account, String iotId, java.util.Map<String, Object> commodity, boolean immediate, String payType) {
        this.id = id;
        this.orderId = String.valueOf(id);
        this.outTradeNo = "T" + id + "_" + System.currentTimeMillis();
        this.account = account;
        this.iotId = iotId;
        this.cId = text(commodity.get("c_id"));
        this.commodityType = ((Number) commodity.get("commodity_type")).intValue();
        this.description = text(commodity.get("description"));
        this.price = text(commodity.get("price"));
        this.lifeCycle = text(commodity.get("life_cycle"));
        this.serviceCycle = text(commodity.get("service_cycle"));
        this.cardType = text(commodity.get("card_type"));
        Object c = commodity.get("currency");
        this.currency = c instanceof Number ? ((Number) c).intValue() : 0;
        this.addTime = System.currentTimeMillis() / 1000;
        this.immediate = immediate;
        this.payType = payType;
    }

    private static String text(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    @Override
    public String toString() {
        return "Order{" + orderId + ", " + payType + ", c_id=" + cId + ", iot_id=" + iotId + ", paid=" + paid + "}";
    }
}
