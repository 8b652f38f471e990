// Stand-in for the LinkVisual player listener (Aliyun IoT video SDK): the source is ready to start.
package com.aliyun.iotx.linkvisual.media.video.listener;

public interface OnPreparedListener {
    void onPrepared();
}
