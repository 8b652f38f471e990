/*
 * Process-wide holder of per-device lookups keyed by device id: a name map and a properties cache,
 * both public HashMaps that callers read and write directly, with getInstance creating the single
 * instance on first use inside a class-level lock.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg.bean;

import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;

import java.util.HashMap;
import java.util.Map;

public class DeviceCaches {

    private static DeviceCaches INSTANCE;

    private DeviceCaches() {

    }

    public static DeviceCaches getInstance() {
        if (INSTANCE == null) {
            synchronized (DeviceCaches.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceCaches();
                }
            }
        }
        return INSTANCE;
    }

    public Map<String, String> mDeviceNameMap = new HashMap<>();
    public Map<String, DevicePropertiesBean> mDevicePropertiesCache = new HashMap<>();

    /**
     * Returns null when nothing is cached for iotId; the map has no synchronization of its own, so
     * concurrent writers must coordinate outside this class.
     */
    public DevicePropertiesBean getDeviceProperties(String iotId) {
        return mDevicePropertiesCache.get(iotId);
    }
}
