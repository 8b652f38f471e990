/*
 * Stores and reads string values by key in a private SharedPreferences file named string_cache,
 * through one shared instance.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.iot.ilop.herospeed.HSApplication;

/**
 * 简单的键值缓存，保存在 SharedPreferences 中
 */
public class StringCache {
    private static final StringCache INSTANCE = new StringCache();

    public static StringCache getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        // Looked up on each call rather than kept, so HSApplication.getInstance() must be
        // available whenever the cache is used.
        return HSApplication.getInstance().getSharedPreferences("string_cache", Context.MODE_PRIVATE);
    }

    public void addCache(String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once.
        preferences().edit().putString(key, value).apply();
    }

    public String queryCache(String key, String defValue) {
        return preferences().getString(key, defValue);
    }
}
