/*
 * Keeps a static handle to the running application, tracks activities from creation to destruction
 * through lifecycle callbacks, and applies the stored app language. onCreate sets the handle,
 * records the startup default locale, registers the tracker, initialises the WeChat and Facebook
 * SDKs and the OTA routes, and then applies the language index read from StringCache. The finish
 * helpers walk the tracked list, so they reach only activities created after the callbacks were
 * registered.
 */
package com.aliyun.iot.ilop.herospeed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.herospeed.page.login3rd.WXEntryActivity;
import com.aliyun.iot.ilop.herospeed.page.ota.OTAActivity;
import com.aliyun.iot.ilop.herospeed.page.ota.OTAListActivity;
import com.facebook.FacebookSdk;
import com.rdsmart.bitpark.R;
import com.aliyun.iot.ilop.herospeed.page.main.StartActivity;
import com.aliyun.iot.ilop.herospeed.utils.StringCache;
import com.aliyun.iot.ilop.herospeed.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 应用入口：保存全局实例，记录存活的 Activity，管理应用语言
 */
public class HSApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before that, so nothing may use it earlier.
     */
    public static HSApplication ctx;

    /** getLanguage 的旧语言码 */
    private static final int LANGUAGE_ZH = 233;
    private static final int LANGUAGE_EN = 351;
    private static final int LANGUAGE_SYSTEM = 795;

    /**
     * Finishing an activity does not remove it here; removal waits for its onActivityDestroyed
     * callback.
     */
    private final List<Activity> mActivities = new ArrayList<>();
    /**
     * Captured before updateLanguage changes the default, so index 0 can return to the startup
     * locale later.
     */
    private Locale mDefLocale;

    public static HSApplication getInstance() {
        return ctx;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
        mDefLocale = Locale.getDefault();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        init();
        // Runs after init and after mDefLocale is captured; a stored index of 0 sets the locale to
        // that startup default.
        updateLanguage(getLanguageIndex());
    }

    /**
     * 初始化第三方 SDK（用户同意隐私协议后也会调用）
     */
    public void init() {
        WXEntryActivity.initWeiXin(this);
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(this);
        Router.getInstance().registerPage("page/ota/list", OTAListActivity.class);
        Router.getInstance().registerPage("https://com.aliyun.iot.ilop/page/ota", OTAActivity.class);
    }

    public Locale getDefLocale() {
        return mDefLocale;
    }

    private int getLanguageIndex() {
        // A cached value that is not a number, such as "x", falls back to 0 (follow the system).
        try {
            return Integer.parseInt(StringCache.getInstance().queryCache("nlanguage_key", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 把语言列表的下标（0 跟随系统，1 中文，2 英文 ...）换成旧语言码：233 中文，351 英文，795 保持当前语言
     */
    public int getLanguage() {
        // Example: a stored "2" returns 351, while "0" or an index above 2, such as 5, returns
        // 795.
        switch (getLanguageIndex()) {
            case 1:
                return LANGUAGE_ZH;
            case 2:
                return LANGUAGE_EN;
            default:
                return LANGUAGE_SYSTEM;
        }
    }

    /**
     * 按语言列表的下标切换应用语言
     */
    public void updateLanguage(int index) {
        // Index 0 reuses the locale saved at startup; other indices are mapped by UserUtil.
        Locale locale = index == 0 ? mDefLocale : UserUtil.getLanguageLocale(index);
        // Both the JVM default and the resource configuration change, so Locale-based formatting
        // and string lookups agree.
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public void clearActivity() {
        // Iterates over a copy so the tracked list can change while activities are being finished.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    public void destoryActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Exact class match, so subclasses of cls are not finished.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public void destoryOtherActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Every tracked activity whose class is not exactly cls is finished, subclasses of cls
            // included.
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    /**
     * 退出登录后关闭所有页面，回到启动页
     */
    public void finishAll2(Activity activity) {
        // StartActivity is launched before the tracked ones are finished; it is created
        // asynchronously, so it is not yet in the list clearActivity walks.
        activity.startActivity(new Intent(activity, StartActivity.class));
        clearActivity();
    }
}
