package com.aliyun.iot.ilop.herospeed.utils;

import java.util.Locale;

/**
 * 应用地区：中国大陆版本与海外版本的区分
 */
public class AppLocaleUtil {

    /**
     * True when the device's region is mainland China (country code CN).
     */
    public static boolean isChinaVersion() {
        return "CN".equals(Locale.getDefault().getCountry());
    }
}
