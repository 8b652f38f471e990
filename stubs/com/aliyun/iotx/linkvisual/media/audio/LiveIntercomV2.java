// Stand-in for the LinkVisual LiveIntercomV2 (Aliyun IoT video SDK): two-way talk with a camera,
// a plain device. start() reports onTalkReady then onRecordStart, or onError when the device is
// offline (IPCManager.setOnline); stop() reports onRecordEnd; release() stops and drops the
// listener. No microphone is read, so no buffers are reported. Callbacks come on the main
// thread, posted. isTalking() tells runs and tests whether a session is open.
package com.aliyun.iotx.linkvisual.media.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iotx.linkvisual.IPCManager;
import com.aliyun.iotx.linkvisual.media.audio.listener.LiveIntercomV2Listener;

public class LiveIntercomV2 {
    public enum LiveIntercomMode {
        SingleTalk,
        DoubleTalk
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String iotId;
    private LiveIntercomV2Listener listener;
    private boolean talking;

    public LiveIntercomV2(Context context, String iotId, LiveIntercomMode mode, AudioParams params) {
        this.iotId = iotId;
    }

    public void setLiveIntercomV2Listener(LiveIntercomV2Listener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (talking) {
            return;
        }
        final LiveIntercomV2Listener l = listener;
        if (!IPCManager.isOnline(iotId)) {
            main.post(() -> {
                if (l != null) {
                    l.onError(new LiveIntercomException("device " + iotId + " offline"));
                }
            });
            return;
        }
        talking = true;
        main.post(() -> {
            if (l != null) {
                l.onTalkReady();
                l.onRecordStart();
            }
        });
    }

    public synchronized void stop() {
        if (!talking) {
            return;
        }
        talking = false;
        final LiveIntercomV2Listener l = listener;
        main.post(() -> {
            if (l != null) {
                l.onRecordEnd();
            }
        });
    }

    public synchronized void release() {
        stop();
        listener = null;
    }

    public synchronized boolean isTalking() {
        return talking;
    }
}
