/*
 * Holds a device working-status reading as a timestamp plus a value object of four int fields, one
 * named auto3DStatus and three named paramVar1 to paramVar3. The value is a non-static inner
 * class, so it is created through an enclosing DeviceFunStatusPar, and serializing it also writes
 * that enclosing object.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 * description：设备工作状态(属性)实体类
 * <p>
 */

public class DeviceFunStatusPar implements Serializable {
    public long time;
    public DeviceFunStatusData value;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public DeviceFunStatusData getValue() {
        return value;
    }

    public void setValue(DeviceFunStatusData value) {
        this.value = value;
    }

    /**
     * Every field starts at 0 until set, and the setters store any int without checks.
     */
    public class DeviceFunStatusData implements Serializable {
        public int paramVar1;
        public int auto3DStatus;
        public int paramVar3;
        public int paramVar2;

        public int getParamVar1() {
            return paramVar1;
        }

        public void setParamVar1(int paramVar1) {
            this.paramVar1 = paramVar1;
        }

        public int getAuto3DStatus() {
            return auto3DStatus;
        }

        public void setAuto3DStatus(int auto3DStatus) {
            this.auto3DStatus = auto3DStatus;
        }

        public int getParamVar3() {
            return paramVar3;
        }

        public void setParamVar3(int paramVar3) {
            this.paramVar3 = paramVar3;
        }

        public int getParamVar2() {
            return paramVar2;
        }

        public void setParamVar2(int paramVar2) {
            this.paramVar2 = paramVar2;
        }
    }

}
