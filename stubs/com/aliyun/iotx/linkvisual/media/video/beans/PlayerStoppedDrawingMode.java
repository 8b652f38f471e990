// Stand-in for the LinkVisual PlayerStoppedDrawingMode (Aliyun IoT video SDK): what the view
// shows once the player stops.
package com.aliyun.iotx.linkvisual.media.video.beans;

public enum PlayerStoppedDrawingMode {
    ALWAYS_BLACK,
    ALWAYS_KEEP_LAST_FRAME
}
