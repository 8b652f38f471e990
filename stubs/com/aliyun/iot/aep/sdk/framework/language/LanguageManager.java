// Stand-in for the aep SDK language helper: hands on to android.content.res.Configuration and
// java.util.Locale; the app language is IoTSmart.getLanguage().
package com.aliyun.iot.aep.sdk.framework.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.IoTSmart;

import java.util.Locale;

public class LanguageManager {

    /** A context whose resources use the SDK language. */
    public static Context replaceLanguage(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(IoTSmart.getLanguage()));
        return context.createConfigurationContext(config);
    }

    /** The system's locale, whatever the app has set for itself. */
    public static Locale GetSysLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** "zh-CN" for Locale.SIMPLIFIED_CHINESE, "en-US" for Locale.US, "fr" for Locale.FRENCH. */
    public static String makeLanguageString(Locale locale) {
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
