/*
 * Holds the third-stream encoding settings as public fields. Getters return them unchanged, except
 * smart encoding, which is turned into a boolean.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

/**
 * 第三路码流编码参数，字段名与设备属性 ThirdStreamProperty 的 value 一致
 */
public class ThirdStreamEncode implements Serializable {
    /**
     * Field names must stay spelled exactly as the keys are, capital letter and suffix 3 included.
     */
    public int VideoEncodingType3;
    public String Resolution3;
    public int CurrentFrameRate3;
    public int MaxFrameRate3;
    public int BitRate3;
    public int BitrateType3;
    public int IFrameInterval3;
    public int SmartEncodeEnable3;
    /**
     * The support lists are kept as raw strings; nothing here splits or checks them.
     */
    public String EncodingSupport3;
    public String ResolutionSupport3;

    public int getVideoEncodingType3() {
        return VideoEncodingType3;
    }

    public String getResolution3() {
        return Resolution3;
    }

    public int getCurrentFrameRate3() {
        return CurrentFrameRate3;
    }

    public int getMaxFrameRate3() {
        return MaxFrameRate3;
    }

    public int getBitRate3() {
        return BitRate3;
    }

    public int getBitrateType3() {
        return BitrateType3;
    }

    public int getIFrameInterval3() {
        return IFrameInterval3;
    }

    /**
     * 智能编码是否开启（设备值 1 为开启）
     */
    public boolean isSmartEncodeEnable3() {
        // Any value other than 1, including the default 0, reads as off.
        return SmartEncodeEnable3 == 1;
    }

    public String getEncodingSupport3() {
        return EncodingSupport3;
    }

    public String getResolutionSupport3() {
        return ResolutionSupport3;
    }
}
