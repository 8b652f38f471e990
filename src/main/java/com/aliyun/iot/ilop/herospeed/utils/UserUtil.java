/*
 * Static helpers for user and account screens: a cached device identifier, checks for email, phone
 * and password input, phone masking, and mapping a language index to language strings or Locale
 * objects. The identifier is built once by getUniquePsuedoID and then read back from StringCache,
 * so later calls get the stored value for as long as the cache holds it. The language methods take
 * the index either from the caller or from the "nlanguage_key" cache entry. Index 0 means follow
 * the system locale, 1 is Chinese and 2 is US English, and getLanguageLocale adds more.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.aliyun.iot.aep.sdk.framework.language.LanguageManager;
import com.rdsmart.bitpark.R;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class UserUtil {

    private static UserUtil mUserUtil;

    /**
     * Creates the single instance lazily on the first call and hands back that same object on
     * every later call.
     */
    public static UserUtil getInstance(){
        if (mUserUtil == null){
            mUserUtil = new UserUtil();
        }
        return mUserUtil;
    }

    private static final String ONLY_ANDROID_ID_KEY = "konly_dior";
    /**
     * Computes a new ID only when the cache has no value under ONLY_ANDROID_ID_KEY (missing or
     * empty), then stores it, so repeated calls return one stable string.
     */
    public static String getOnlyAndroidId() {
        String ret = StringCache.getInstance().queryCache(ONLY_ANDROID_ID_KEY, "");
        if(TextUtils.isEmpty(ret)) {
            ret = getUniquePsuedoID();
            StringCache.getInstance().addCache(ONLY_ANDROID_ID_KEY, ret);
        }
        return ret;
    }

    /**
     * The UUID's high half is the hashCode of a digit string: a fixed prefix followed by one digit
     * for each of 13 Build properties, namely its length mod 10. A property of length 6 adds "6"
     * and one of length 12 adds "2". The low half is the hashCode of the serial. Both int hashes
     * are widened to long.
     */
    private static String getUniquePsuedoID() {
        // ID built from the lengths of the device's build properties
        String m_szDevIDShort = "2006" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) +
                (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) +
                (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        String serial = null;

        try {
            // SERIAL is a static field, so get(null) reads it without an instance. Any exception
            // here, including a null value reaching toString(), goes to the fixed fallback serial.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Fallback when the serial is not available
            serial = "serial_ls";
        }

        // Reached only after the fallback, so this ID depends on the Build property lengths and
        // the fixed fallback serial alone.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    public static boolean isEmail(final String email) {
        // Null, empty, or longer than 64 characters is rejected before the platform email pattern
        // runs.
        if (TextUtils.isEmpty(email) || email.length() > 64) {
            return false;
        }

        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    public static boolean isPhone(final String phone) {
        // Null, empty, or longer than 11 characters is rejected; otherwise the platform phone
        // pattern decides.
        if (TextUtils.isEmpty(phone) || phone.length() > 11) {
            return false;
        }

        Pattern pattern = Patterns.PHONE;
        return pattern.matcher(phone).matches();
    }

    public static boolean isPassword(final String password) {
        // Accepts only a length from 6 to 32 inclusive; the characters themselves are not checked.
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 32;
    }

    public static String getHidePhone(String phone) {
        // Strings of 6 characters or fewer return "" instead of a masked value.
        if (TextUtils.isEmpty(phone) || phone.length() <= 6) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            char ch = phone.charAt(i);
            // Replaces indices 3 to 6, so "13812345678" becomes "138****5678" and a 7-character
            // "1234567" becomes "123****".
            if (i >= 3 && i <= 6) {
                sb.append('*');
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }


    public static String getLanguage(int targetLan){
        Log.d("getLanguage","current type is "+targetLan);
        String language = "";
        // Any index other than 0, 1 or 2 leaves language as "".
        switch (targetLan){
            case 0:
                Locale locale1 = LanguageManager.GetSysLocale();
                // Locale.equals compares language, country and variant. A system locale of zh_TW
                // therefore fails this test and falls back to US.
                if (Locale.SIMPLIFIED_CHINESE.equals(locale1)){
                    language = LanguageManager.makeLanguageString(locale1);
                }else{
                    language = LanguageManager.makeLanguageString(Locale.US);
                }
                break;
            case 1:
                language = LanguageManager.makeLanguageString(Locale.SIMPLIFIED_CHINESE);
                break;
            case 2:
                language = LanguageManager.makeLanguageString(Locale.US);
                break;
        }
        LogUtils.d("debug user getLanguage language = " +language);
        return language;
    }


    /**
     * Uses the same index mapping as getLanguage but returns only the bare language code, so index
     * 0 on a zh_CN system gives "zh".
     */
    public static String getSimpleLanguage(int targetLan){
        String language = "";
        switch (targetLan){
            case 0:
                Locale locale1 = LanguageManager.GetSysLocale();
                if (Locale.SIMPLIFIED_CHINESE.equals(locale1)){
                    language = locale1.getLanguage();
                }else{
                    language = Locale.US.getLanguage();
                }
                break;
            case 1:
                language = Locale.SIMPLIFIED_CHINESE.getLanguage();
                break;
            case 2:
                language = Locale.US.getLanguage();
                break;
        }
        LogUtils.d("debug user getLanguage language = " +language);
        return language;
    }

    /**
     * 获取 string 中存储的语言字符串
     */
    public static String getSaveLanguageString(Context context){
        if(context == null){
            return "";
        }
        String[] language = context.getResources().getStringArray(R.array.language_arrays);
        String ret = "";
        int index = 0;
        try{
            // A value that cannot be parsed leaves index at 0, the automatic choice.
            index = Integer.parseInt(StringCache.getInstance().queryCache("nlanguage_key", "0"));
        }catch (Exception e){

        }

        try{
            // Index 0 shows the "auto" string instead of array entry 0. An index outside the array
            // throws, the exception is caught, and ret stays "".
            ret = (0 == index) ? context.getString(R.string.auto) : language[index];
        }catch (Exception e){

        }

        return ret;
    }

    public static boolean currentSystemLanguageIsZh(){
        int index = 0;
        try{
            index = Integer.parseInt(StringCache.getInstance().queryCache("nlanguage_key", "0"));
        }catch (Exception e){

        }

        // Only index 0 looks at the system locale. There the result is true when the language code
        // ends with "zh", and false if reading the locale throws.
        if(index == 0){
            try{
                Locale currentLocale = LanguageManager.GetSysLocale();
                String languageString = currentLocale.getLanguage();
                if (languageString.endsWith("zh")){
                    return true;
                }else{
                    return false;

                }
            }catch (Exception e){

            }
            return false;
        }else if(index == 1){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Indexes 1 to 5 map to fixed locales. 0 and any unlisted value fall through to the system
     * locale.
     */
    public static Locale getLanguageLocale(int targetLan) {
        switch (targetLan) {
            case 1:
                return Locale.CHINA;
            case 2:
                return Locale.US;
            case 3:
                return Locale.JAPAN;
            case 4:
                return new Locale("ru", "RU");
            case 5:
                return new Locale("it", "IT");
        }
        return LanguageManager.GetSysLocale();
    }

}
