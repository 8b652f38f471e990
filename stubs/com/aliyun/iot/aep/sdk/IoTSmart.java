// Stand-in for the aep SDK entry point, as far as the app calls it: the SDK language and the
// country (region) it serves, both kept in memory. The country list is built from
// java.util.Locale plus a table of telephone country codes.
package com.aliyun.iot.aep.sdk;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.aep.sdk.framework.language.LanguageManager;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IoTSmart {

    public static class Country implements Serializable {

        /** The country's name in the SDK language. */
        public String areaName;

        /** The telephone country code, without "+" ("" when unknown). */
        public String code;

        /** The ISO 3166 two-letter code. */
        public String domainAbbreviation;
    }

    public interface ICountrySelectCallBack {

        void onCountrySelect(Country country);
    }

    public interface ICountrySetCallBack {

        void onCountrySet(boolean success);
    }

    /** ISO code followed by telephone country code, for the countries the picker offers. */
    private static final String DIAL_CODES = "CN86 HK852 MO853 TW886 JP81 KR82 SG65 MY60 TH66 VN84"
            + " PH63 ID62 IN91 PK92 BD880 LK94 NP977 KH855 MM95 MN976 KZ7 UZ998 AU61 NZ64 US1 CA1"
            + " MX52 BR55 AR54 CL56 CO57 PE51 VE58 EC593 UY598 GB44 IE353 FR33 DE49 IT39 ES34"
            + " PT351 NL31 BE32 LU352 CH41 AT43 DK45 SE46 NO47 FI358 IS354 PL48 CZ420 SK421 HU36"
            + " RO40 BG359 GR30 CY357 MT356 SI386 HR385 RS381 BA387 AL355 MK389 LT370 LV371 EE372"
            + " UA380 BY375 MD373 RU7 TR90 GE995 AM374 AZ994 IL972 AE971 SA966 QA974 KW965 BH973"
            + " OM968 JO962 LB961 IQ964 EG20 MA212 DZ213 TN216 NG234 GH233 KE254 ET251 TZ255"
            + " UG256 ZA27";

    private static String language;

    /** A language tag such as "en-US" or "zh-CN". */
    public static synchronized void setLanguage(String languageTag) {
        language = languageTag;
    }

    /** The language set last, else the device's, as a tag such as "en-US". */
    public static synchronized String getLanguage() {
        return language != null ? language : LanguageManager.makeLanguageString(Locale.getDefault());
    }

    public static void setCountry(String isoCode, ICountrySetCallBack callback) {
        setCountry(findCountry(isoCode), callback);
    }

    public static void setCountry(Country country, ICountrySetCallBack callback) {
        boolean valid = country != null && !TextUtils.isEmpty(country.domainAbbreviation);
        if (valid) {
            GlobalConfig.getInstance().setCountry(country);
        }
        if (callback != null) {
            callback.onCountrySet(valid);
        }
    }

    /** The country of an ISO 3166 code (any case), or null for a code that names none. */
    public static Country findCountry(String isoCode) {
        if (isoCode == null) {
            return null;
        }
        String iso = isoCode.toUpperCase(Locale.ROOT);
        if (!Arrays.asList(Locale.getISOCountries()).contains(iso)) {
            return null;
        }
        Country country = new Country();
        country.domainAbbreviation = iso;
        country.areaName = new Locale("", iso).getDisplayCountry(Locale.forLanguageTag(getLanguage()));
        country.code = "";
        for (String entry : DIAL_CODES.split(" ")) {
            if (entry.startsWith(iso)) {
                country.code = entry.substring(2);
            }
        }
        return country;
    }

    /** The countries the picker offers, named in the SDK language and sorted by name. */
    public static List<Country> getCountryList() {
        List<Country> countries = new ArrayList<>();
        for (String entry : DIAL_CODES.split(" ")) {
            countries.add(findCountry(entry.substring(0, 2)));
        }
        final Collator collator = Collator.getInstance(Locale.forLanguageTag(getLanguage()));
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return collator.compare(a.areaName, b.areaName);
            }
        });
        return countries;
    }
}
