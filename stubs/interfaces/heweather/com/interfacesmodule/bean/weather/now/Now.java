// Stand-in for the HeWeather Android SDK
// (interfaces.heweather.com.interfacesmodule.bean.weather.now.Now): one "weather now" answer,
// read from the SDK's JSON by Gson. Its parts keep the SDK's JSON keys as field names, so that
// Gson writes them back under those keys.
package interfaces.heweather.com.interfacesmodule.bean.weather.now;

public class Now {

    private String status;
    private Basic basic;
    private Update update;
    private NowBase now;

    public String getStatus() {
        return status;
    }

    public Basic getBasic() {
        return basic;
    }

    public Update getUpdate() {
        return update;
    }

    public NowBase getNow() {
        return now;
    }

    /** Where: location, parent_city, cnty. */
    public static class Basic {
        private String location;
        private String parent_city;
        private String cnty;
    }

    /** When observed: loc, local time "yyyy-MM-dd HH:mm". */
    public static class Update {
        private String loc;
    }

    /** What: condition code and text, temperature, humidity, wind direction. */
    public static class NowBase {
        private String cond_code;
        private String cond_txt;
        private String tmp;
        private String hum;
        private String wind_dir;
    }
}
