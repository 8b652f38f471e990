/*
 * Holds the main-stream encoding settings as public fields. Getters return them unchanged, except
 * smart encoding, which is turned into a boolean.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

/**
 * 主码流（第一路）编码参数，字段名与设备属性 MainStreamProperty 的 value 一致
 */
public class VideoStreamEncode implements Serializable {
    /**
     * Field names must stay spelled exactly as the keys are, capital letter and suffix 1 included.
     */
    public int VideoEncodingType1;
    public String Resolution1;
    public int CurrentFrameRate1;
    public int MaxFrameRate1;
    public int BitRate1;
    public int BitrateType1;
    public int IFrameInterval1;
    public int SmartEncodeEnable1;
    /**
     * The support lists are kept as raw strings; nothing here splits or checks them.
     */
    public String EncodingSupport1;
    public String ResolutionSupport1;

    public int getVideoEncodingType1() {
        return VideoEncodingType1;
    }

    public String getResolution1() {
        return Resolution1;
    }

    public int getCurrentFrameRate1() {
        return CurrentFrameRate1;
    }

    public int getMaxFrameRate1() {
        return MaxFrameRate1;
    }

    public int getBitRate1() {
        return BitRate1;
    }

    public int getBitrateType1() {
        return BitrateType1;
    }

    public int getIFrameInterval1() {
        return IFrameInterval1;
    }

    /**
     * 智能编码是否开启（设备值 1 为开启）
     */
    public boolean isSmartEncodeEnable1() {
        // Any value other than 1, including the default 0, reads as off.
        return SmartEncodeEnable1 == 1;
    }

    public String getEncodingSupport1() {
        return EncodingSupport1;
    }

    public String getResolutionSupport1() {
        return ResolutionSupport1;
    }
}
