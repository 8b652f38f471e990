// Stand-in for the LinkVisual player listener (Aliyun IoT video SDK). States as the app compares
// them: 1 idle (stopped), 2 buffering (preparing), 3 ready (playing, or paused), 4 ended.
package com.aliyun.iotx.linkvisual.media.video.listener;

public interface OnPlayerStateChangedListener {
    void onPlayerStateChange(int newState);
}
