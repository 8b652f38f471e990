// Stand-in for the LinkVisual LivePlayer (Aliyun IoT video SDK): the live stream of a camera,
// rendered as described in BasePlayer. It plays while the device is online.
package com.aliyun.iotx.linkvisual.media.video.player;

import android.content.Context;

import com.aliyun.iotx.linkvisual.media.video.beans.PlayerStoppedDrawingMode;

public class LivePlayer extends BasePlayer {
    private int streamType;

    public LivePlayer(Context context) {
    }

    public synchronized void setPlayerStoppedDrawingMode(PlayerStoppedDrawingMode mode) {
        drawingMode = mode;
    }

    // The frame always fills the view.
    public void setVideoScalingMode(int mode) {
    }

    public synchronized void setIPCLiveDataSource(String iotId, int streamType, boolean encrypt, int encryptType, boolean forceIFrame) {
        setIPCLiveDataSource(iotId, streamType);
    }

    public synchronized void setIPCLiveDataSource(String iotId, int streamType) {
        this.iotId = iotId;
        this.streamType = streamType;
    }

    public synchronized void clearSurfaceView() {
        clearView();
    }

    @Override
    protected boolean hasContent() {
        return true;
    }

    @Override
    protected String label() {
        return iotId + " live, stream " + streamType;
    }
}
