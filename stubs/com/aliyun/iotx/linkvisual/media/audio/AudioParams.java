// Stand-in for the LinkVisual AudioParams (Aliyun IoT video SDK): the talk audio format. Only the
// 8 kHz mono G.711A preset is used.
package com.aliyun.iotx.linkvisual.media.audio;

public class AudioParams {
    public static final AudioParams AUDIOPARAM_MONO_8K_G711A = new AudioParams();

    private AudioParams() {
    }
}
