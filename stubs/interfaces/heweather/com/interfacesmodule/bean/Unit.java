// Stand-in for the HeWeather Android SDK (interfaces.heweather.com.interfacesmodule.bean.Unit):
// the unit system asked for in a weather query.
package interfaces.heweather.com.interfacesmodule.bean;

public enum Unit {
    METRIC
}
