package com.aliyun.iot.ilop.herospeed.page.bean;

/**
 * 绑定了某台设备的用户（/uc/listBindingByDev）；字段名与 IoT 接口返回的 JSON 一致
 */
public class ShareDeviceUserBean {
    public String iotId;
    /** 用户身份 id */
    public String identityId;
    /** 用户账号名 */
    public String identityAlias;
    /** 1 设备主人，0 被分享的用户 */
    public int owned;
}
