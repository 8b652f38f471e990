// Stand-in for the vendor start-page country picker (used before a third-party login). It lists
// the countries like com.aliyun.iot.aep.sdk.page.CountryListActivity; the chosen country becomes
// the SDK country (IoTSmart.setCountry) and the page finishes with result code 202 and the
// country as extra "country".
package com.aliyun.iot.ilop.startpage.list.main.countryselect;

import android.content.Intent;

import com.aliyun.iot.aep.sdk.IoTSmart;

public class CountryListActivity extends com.aliyun.iot.aep.sdk.page.CountryListActivity {

    private static final int RESULT_COUNTRY_CHOSEN = 202;

    @Override
    protected void onCountryChosen(IoTSmart.Country country) {
        IoTSmart.setCountry(country, null);
        setResult(RESULT_COUNTRY_CHOSEN, new Intent().putExtra("country", country));
        finish();
    }
}
