// Stand-in for the HeWeather Android SDK (interfaces.heweather.com.interfacesmodule.bean.Code):
// the status text of a weather answer.
package interfaces.heweather.com.interfacesmodule.bean;

public enum Code {
    OK("ok");

    private final String code;

    Code(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The Code whose text is status (case ignored), or null when none is. */
    public static Code toEnum(String status) {
        for (Code value : values()) {
            if (value.code.equalsIgnoreCase(status)) {
                return value;
            }
        }
        return null;
    }
}
