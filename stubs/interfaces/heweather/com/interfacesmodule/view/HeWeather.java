// Stand-in for the HeWeather Android SDK (interfaces.heweather.com.interfacesmodule.view.HeWeather).
// There is no weather service here: a run or a test supplies observations with
// setWeatherNow(location, json), in the SDK's "now" JSON shape, and getWeatherNow answers from
// them on the main thread; with no observation for the location it calls onError.
package interfaces.heweather.com.interfacesmodule.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;

import java.util.HashMap;
import java.util.Map;

public class HeWeather {

    public interface OnResultWeatherNowBeanListener {
        void onError(Throwable e);

        void onSuccess(Now dataObject);
    }

    private static final Map<String, String> OBSERVATIONS = new HashMap<>();

    /**
     * Seeds the observation answered for location ("lat,lon" as the app sends it; null stands for
     * the phone's own place, used when the app has no location fix). json is one "now" answer:
     * {"status":"ok","basic":{"location":..,"parent_city":..,"cnty":..},
     * "update":{"loc":"yyyy-MM-dd HH:mm"},"now":{"cond_code":..,"cond_txt":..,"tmp":..,"hum":..,
     * "wind_dir":..}}. A null json removes it.
     */
    public static synchronized void setWeatherNow(String location, String json) {
        if (json == null) {
            OBSERVATIONS.remove(location);
        } else {
            OBSERVATIONS.put(location, json);
        }
    }

    /** Removes every seeded observation. */
    public static synchronized void clearWeatherNow() {
        OBSERVATIONS.clear();
    }

    public static void getWeatherNow(Context context, String location, Lang lang, Unit unit,
                                     final OnResultWeatherNowBeanListener listener) {
        final String json;
        synchronized (HeWeather.class) {
            json = OBSERVATIONS.get(location);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (json == null) {
                listener.onError(new IllegalStateException("no weather observation for " + location));
                return;
            }
            Now now;
            try {
                now = new Gson().fromJson(json, Now.class);
            } catch (RuntimeException e) {
                listener.onError(e);
                return;
            }
            listener.onSuccess(now);
        });
    }
}
