// Stand-in for the aep SDK global configuration: the current country and the callback that the
// country picker (com.aliyun.iot.aep.sdk.page.CountryListActivity) hands the choice to.
package com.aliyun.iot.aep.sdk.framework.config;

import com.aliyun.iot.aep.sdk.IoTSmart;

import java.util.Locale;

public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private IoTSmart.ICountrySelectCallBack countrySelectCallBack;
    private IoTSmart.Country country;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setCountrySelectCallBack(IoTSmart.ICountrySelectCallBack callBack) {
        countrySelectCallBack = callBack;
    }

    public synchronized IoTSmart.ICountrySelectCallBack getCountrySelectCallBack() {
        return countrySelectCallBack;
    }

    /** The country set last (IoTSmart.setCountry), else the device's. */
    public synchronized IoTSmart.Country getCountry() {
        return country != null ? country : IoTSmart.findCountry(Locale.getDefault().getCountry());
    }

    public synchronized void setCountry(IoTSmart.Country country) {
        this.country = country;
    }
}
