/*
 * Holds one reading of the first main stream's video settings as a timestamp and a value object.
 * The value object holds encoding type, resolution, current and maximum frame rate, bit rate,
 * bit-rate control, I-frame interval, a smart-encode flag, and the supported encodings and
 * resolutions. The same ten fields, suffixed 2 and 3, make up SubStreamPropertyPar and
 * ThirdStreamPropertyPar. The value is a non-static inner class reached through getValue and
 * setValue, so it is built through an enclosing MainStreamPropertyPar, and Java serialization of
 * it writes that enclosing object as well.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 * description：第一路主码流属性实体类
 * <p>
 */

public class MainStreamPropertyPar implements Serializable {
    public long time;
    /**
     * Null until set, and getValue then returns null.
     */
    public MainStreamPropertyVaule value;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public MainStreamPropertyVaule getValue() {
        return value;
    }

    public void setValue(MainStreamPropertyVaule value) {
        this.value = value;
    }

    /**
     * Ints default to 0 and Strings to null; the setters store values without comparing them, for
     * example CurrentFrameRate1 with MaxFrameRate1.
     */
    public class MainStreamPropertyVaule implements Serializable{
        public int VideoEncodingType1;          //视频编码格式
        public String Resolution1;              //视频分辨率
        public int CurrentFrameRate1;           //当前帧率
        public int MaxFrameRate1;               //最大帧率
        public int BitRate1;                    //码率大小
        public int BitrateType1;                //码流控制
        public int IFrameInterval1;             //I帧间隔
        public int SmartEncodeEnable1;          //智能编码是否开启
        public String EncodingSupport1;			//主码流视频支持的编码
        public String ResolutionSupport1;       //设备支持的分辨率

        public int getVideoEncodingType1() {
            return VideoEncodingType1;
        }

        public void setVideoEncodingType1(int videoEncodingType1) {
            VideoEncodingType1 = videoEncodingType1;
        }

        public String getResolution1() {
            return Resolution1;
        }

        public void setResolution1(String resolution1) {
            Resolution1 = resolution1;
        }

        public int getCurrentFrameRate1() {
            return CurrentFrameRate1;
        }

        public void setCurrentFrameRate1(int currentFrameRate1) {
            CurrentFrameRate1 = currentFrameRate1;
        }

        public int getMaxFrameRate1() {
            return MaxFrameRate1;
        }

        public void setMaxFrameRate1(int maxFrameRate1) {
            MaxFrameRate1 = maxFrameRate1;
        }

        public int getBitRate1() {
            return BitRate1;
        }

        public void setBitRate1(int bitRate1) {
            BitRate1 = bitRate1;
        }

        public int getBitrateType1() {
            return BitrateType1;
        }

        public void setBitrateType1(int bitrateType1) {
            BitrateType1 = bitrateType1;
        }

        public int getIFrameInterval1() {
            return IFrameInterval1;
        }

        public void setIFrameInterval1(int iFrameInterval1) {
            IFrameInterval1 = iFrameInterval1;
        }

        /**
         * Returns the stored int, not a boolean, despite the is-prefix; the sub and third stream
         * classes name the matching getter with get instead.
         */
        public int isSmartEncodeEnable1() {
            return SmartEncodeEnable1;
        }

        public void setSmartEncodeEnable1(int smartEncodeEnable1) {
            SmartEncodeEnable1 = smartEncodeEnable1;
        }

        public String getEncodingSupport1() {
            return EncodingSupport1;
        }

        public void setEncodingSupport1(String encodingSupport1) {
            EncodingSupport1 = encodingSupport1;
        }

        public String getResolutionSupport1() {
            return ResolutionSupport1;
        }

        public void setResolutionSupport1(String resolutionSupport1) {
            ResolutionSupport1 = resolutionSupport1;
        }
    }
}
