/*
 * Holds the sub-stream encoding settings as public fields. Getters return them unchanged, except
 * smart encoding, which is turned into a boolean.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

/**
 * 子码流（第二路）编码参数，字段名与设备属性 SubStreamProperty 的 value 一致
 */
public class SubStreamEncode implements Serializable {
    /**
     * Field names must stay spelled exactly as the keys are, capital letter and suffix 2 included.
     */
    public int VideoEncodingType2;
    public String Resolution2;
    public int CurrentFrameRate2;
    public int MaxFrameRate2;
    public int BitRate2;
    public int BitrateType2;
    public int IFrameInterval2;
    public int SmartEncodeEnable2;
    /**
     * The support lists are kept as raw strings; nothing here splits or checks them.
     */
    public String EncodingSupport2;
    public String ResolutionSupport2;

    public int getVideoEncodingType2() {
        return VideoEncodingType2;
    }

    public String getResolution2() {
        return Resolution2;
    }

    public int getCurrentFrameRate2() {
        return CurrentFrameRate2;
    }

    public int getMaxFrameRate2() {
        return MaxFrameRate2;
    }

    public int getBitRate2() {
        return BitRate2;
    }

    public int getBitrateType2() {
        return BitrateType2;
    }

    public int getIFrameInterval2() {
        return IFrameInterval2;
    }

    /**
     * 智能编码是否开启（设备值 1 为开启）
     */
    public boolean isSmartEncodeEnable2() {
        // Any value other than 1, including the default 0, reads as off.
        return SmartEncodeEnable2 == 1;
    }

    public String getEncodingSupport2() {
        return EncodingSupport2;
    }

    public String getResolutionSupport2() {
        return ResolutionSupport2;
    }
}
