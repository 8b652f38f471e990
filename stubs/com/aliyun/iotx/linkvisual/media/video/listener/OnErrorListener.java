// Stand-in for the LinkVisual player listener (Aliyun IoT video SDK): playback failed.
package com.aliyun.iotx.linkvisual.media.video.listener;

import com.aliyun.iotx.linkvisual.media.video.PlayerException;

public interface OnErrorListener {
    void onError(PlayerException e);
}
