// Stand-in for the LinkVisual player listener (Aliyun IoT video SDK): playback reached the end.
package com.aliyun.iotx.linkvisual.media.video.listener;

public interface OnCompletionListener {
    void onCompletion();
}
