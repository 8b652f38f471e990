// Stand-in for the vendor scan component's plugin registry: the app registers its IScanPlugin
// here (by name, e.g. AddDeviceScanPlugin.NAME) and the "page/scan" route of Router hands
// scanned text to the plugins, in registration order.
package com.aliyun.iot.aep.component.scan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScanManager {
    private static final ScanManager INSTANCE = new ScanManager();
    private final Map<String, IScanPlugin> plugins = new LinkedHashMap<>();

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    /** Registers the plugin under the name, replacing an earlier one of that name. */
    public synchronized void registerPlugin(String name, IScanPlugin plugin) {
        plugins.remove(name);
        plugins.put(name, plugin);
    }

    public synchronized void unregisterPlugin(String name) {
        plugins.remove(name);
    }

    public synchronized List<IScanPlugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }
}
