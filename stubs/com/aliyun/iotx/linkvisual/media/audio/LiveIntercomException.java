// Stand-in for the LinkVisual LiveIntercomException (Aliyun IoT video SDK): a talk failure.
package com.aliyun.iotx.linkvisual.media.audio;

public class LiveIntercomException extends Exception {
    public LiveIntercomException(String message) {
        super(message);
    }
}
