/*
 * Holds a device function state: a 3D auto flag and three int values, paramVar1 to paramVar3, each
 * exposed as a public field with a getter and setter.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

/**
 * This holder is not Serializable, and all its values read false or 0 until set.
 */
public class DeviceFunStatus {
    public boolean auto3DStatus;
    public int paramVar1;
    public int paramVar2;
    public int paramVar3;

    public boolean isAuto3DStatus() {
        return auto3DStatus;
    }

    public void setAuto3DStatus(boolean auto3DStatus) {
        this.auto3DStatus = auto3DStatus;
    }

    public int getParamVar1() {
        return paramVar1;
    }

    public void setParamVar1(int paramVar1) {
        this.paramVar1 = paramVar1;
    }

    public int getParamVar2() {
        return paramVar2;
    }

    public void setParamVar2(int paramVar2) {
        this.paramVar2 = paramVar2;
    }

    public int getParamVar3() {
        return paramVar3;
    }

    public void setParamVar3(int paramVar3) {
        this.paramVar3 = paramVar3;
    }
}
