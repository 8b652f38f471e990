/*
 * Wraps a device function-extension property as a long time and a value object that holds two int
 * flags, smartEncodeFun and nightFullColor, each with plain accessors.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

public class DevicenFunExtPar implements Serializable {
    public long time;
    public DevicenFunExtParValue value;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public DevicenFunExtParValue getValue() {
        return value;
    }

    public void setValue(DevicenFunExtParValue value) {
        this.value = value;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing DevicenFunExtPar, is created
     * as outer.new DevicenFunExtParValue(), and is serialized along with that outer object.
     */
    public class DevicenFunExtParValue implements Serializable {
        public int smartEncodeFun;

        public int getSmartEncodeFun() {
            return smartEncodeFun;
        }

        public void setSmartEncodeFun(int smartEncodeFun) {
            this.smartEncodeFun = smartEncodeFun;
        }

        public int nightFullColor;

        public int getNightFullColor() {
            return nightFullColor;
        }

        public void setNightFullColor(int nightFullColor) {
            this.nightFullColor = nightFullColor;
        }
    }
}
