/*
 * Converts JSON text to objects of a given class and objects back to JSON through one shared Gson.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import com.google.gson.Gson;

/**
 * JSON 与对象互转
 */
public class GsonUtil {
    /**
     * One Gson is reused for every call; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    public static <T> T jsonToObject(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String objToJson(Object object) {
        return GSON.toJson(object);
    }
}
