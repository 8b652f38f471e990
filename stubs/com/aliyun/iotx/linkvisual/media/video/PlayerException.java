// Stand-in for the LinkVisual PlayerException (Aliyun IoT video SDK). The player stand-ins raise
// code 6 / subCode 1005 when the device cannot stream (offline, no source, nothing recorded).
package com.aliyun.iotx.linkvisual.media.video;

public class PlayerException extends Exception {
    private final int code;
    private final int subCode;

    public PlayerException(int code, int subCode, String message) {
        super(message);
        this.code = code;
        this.subCode = subCode;
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }
}
