/*
 * Abstract description of one cloud-service offering: subclasses supply its package and goods
 * lists, introduction text, accepted payment methods and target device, while the int constants
 * name offering tiers, service kinds and payment-method codes.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg.bean;

import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.PackageItem;

import java.util.List;

public abstract class CloudOrderData {

    public static final int ADDX_BASE_PROI = 0x01;
    public static final int ADDX_PLUS_PROI = 0x02;
    public static final int ADDX_PRO_PROI = 0x03;

    public static final int DETECT_ALARM = 1;
    public static final int ALL_DAY_VIDEO = 2;

    public abstract List<PackageItem> getPackages();
    public abstract List<Goods> getGoods();
    /*描述介绍*/
    public abstract String introduction();

    /**
     * Payment-method codes returned by pays(); OrderHandler's pay table pairs one real method with
     * Nothing_Pay for each region.
     */
    public static final int Alipay = 1;
    public static final int WeChat_Pay = 2;
    public static final int PayPal = 3;
    public static final int Apple_Pay = 4;
    public static final int Nothing_Pay = 5;
    /*支付类型*/
    public abstract int[] pays();

    public abstract HomeBean.DeviceBean getDevice();
}
