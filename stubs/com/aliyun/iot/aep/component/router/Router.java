// Stand-in for the vendor page router. A page the app registers with registerPage(url, activity)
// opens as that activity, the bundle as its extras. "page/scan", the vendor scan page: the camera
// is a device, so a run or test sets the text it will see with setScanResult(String); the route
// then hands that text, on the main thread, to the IScanPlugins registered with ScanManager (the
// first whose executePlugin answers true gets dealCode). Every other vendor page (add device,
// config network) is absent: the call logs it and answers false.
package com.aliyun.iot.aep.component.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aliyun.iot.aep.component.scan.IScanPlugin;
import com.aliyun.iot.aep.component.scan.ScanManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Router {
    private static final String TAG = "Router";
    private static final Router INSTANCE = new Router();
    private static String scanResult;
    private final Map<String, Class<? extends Activity>> pages = new ConcurrentHashMap<>();

    public static Router getInstance() {
        return INSTANCE;
    }

    /** The text the camera sees at the next scan (vendor scan page or MZXingManager); null for none. */
    public static synchronized void setScanResult(String text) {
        scanResult = text;
    }

    /** Takes the text set by setScanResult, once; null when none is set. */
    public static synchronized String takeScanResult() {
        String text = scanResult;
        scanResult = null;
        return text;
    }

    public boolean toUrl(Context context, String url) {
        return toUrl(context, url, null);
    }

    /** The url opens the activity from now on. */
    public void registerPage(String url, Class<? extends Activity> activity) {
        pages.put(url, activity);
    }

    /** Opens the page; answers whether the page exists here. */
    public boolean toUrl(final Context context, String url, Bundle bundle) {
        Class<? extends Activity> page = pages.get(url);
        if (page != null) {
            Intent intent = new Intent(context, page);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
            return true;
        }
        if (!"page/scan".equals(url)) {
            Log.w(TAG, "vendor page absent: " + url);
            return false;
        }
        final String text = takeScanResult();
        if (text == null) {
            Log.i(TAG, "scan page: nothing scanned");
            return true;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IScanPlugin plugin : ScanManager.getInstance().getPlugins()) {
                if (plugin.executePlugin(context, text)) {
                    plugin.dealCode(context, text);
                    return;
                }
            }
            Log.w(TAG, "scan page: no plugin takes " + text);
        });
        return true;
    }

    /** Vendor pages opened for a result are all absent here. */
    public boolean toUrlForResult(Activity activity, String url, int requestCode, Bundle bundle) {
        Log.w(TAG, "vendor page absent: " + url);
        return false;
    }
}
