/*
 * Turns an ISO 4217 currency code into the symbol shown to the user, using the Chinese locale or
 * else the US locale, picked from the stored language index.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg

import com.aliyun.iot.ilop.herospeed.utils.StringCache
import com.aliyun.iot.ilop.herospeed.utils.UserUtil
import java.util.Currency
import java.util.Locale

fun getCurrentLangEvnCurrencySymbol(currencyCode: String) : String {
    val nIdx = StringCache.getInstance().queryCache("nlanguage_key", "0")
    var local = UserUtil.getLanguageLocale(nIdx.toInt())
    // Any language other than Chinese shows the US symbol
    if (local != Locale.CHINA) {
        local = Locale.US
    }
    return getCurrentLangEvnCurrencySymbol(local, currencyCode)
}

fun getCurrentLangEvnCurrencySymbol(locale: Locale, currencyCode: String) : String {
    // Currency.getInstance throws IllegalArgumentException for an unknown code; for example, "USD"
    // with Locale.US gives "$".
    return Currency.getInstance(currencyCode).getSymbol(locale)
}
