package com.aliyun.iot.ilop.herospeed.page.bean;

/**
 * One banner (activity) of the cloud-service tab, as the own server's get-actives lists it.
 */
public class BannerBean {
    public String title;
    public String img_url;

    @Override
    public String toString() {
        return "BannerBean{title=" + title + ", img_url=" + img_url + "}";
    }
}
