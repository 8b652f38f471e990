// Stand-in for the HeWeather Android SDK (interfaces.heweather.com.interfacesmodule.bean.Lang):
// the language asked for in a weather query.
package interfaces.heweather.com.interfacesmodule.bean;

public enum Lang {
    ENGLISH,
    CHINESE_SIMPLIFIED
}
