// Stand-in for the LinkVisual talk listener (Aliyun IoT video SDK).
package com.aliyun.iotx.linkvisual.media.audio.listener;

import com.aliyun.iotx.linkvisual.media.audio.LiveIntercomException;

public interface LiveIntercomV2Listener {
    void onTalkReady();

    void onRecordStart();

    void onRecordBufferReceived(byte[] buffer, int size, int sampleRate);

    void onRecordEnd();

    void onError(LiveIntercomException e);
}
