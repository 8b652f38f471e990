/*
 * A plain holder for a cid and an iotId, both public fields.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg.pay;

public class PaypalItem {
    public String cid;
    public String iotId;
}
