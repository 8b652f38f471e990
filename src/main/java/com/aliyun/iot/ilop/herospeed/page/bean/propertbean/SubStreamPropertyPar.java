/*
 * Holds one reading of the second video stream's settings as a timestamp and a value object whose
 * ten fields mirror MainStreamPropertyPar, with the suffix 2 in place of 1. The value is reached
 * through getValue and setValue and stays null until set. SubStreamValur is a non-static inner
 * class, built as par.new SubStreamValur(), and Java serialization of a value also writes its
 * enclosing object.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 * description:第二路子码流实体类
 * <p>
 */

public class SubStreamPropertyPar implements Serializable {
    /**
     * Kept as given and 0 until set; the shown code attaches no unit to it.
     */
    public long time;
    public SubStreamValur value;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public SubStreamValur getValue() {
        return value;
    }

    public void setValue(SubStreamValur value) {
        this.value = value;
    }

    /**
     * Ints start at 0 and Strings at null, and no setter checks ranges, so a CurrentFrameRate2
     * above MaxFrameRate2 is stored as given.
     */
    public class SubStreamValur implements Serializable {
        public int VideoEncodingType2;          //视频编码格式
        public String Resolution2;              //视频分辨率
        public int CurrentFrameRate2;           //当前帧率
        public int MaxFrameRate2;               //最大帧率
        public int BitRate2;                    //码率大小
        public int BitrateType2;                //码流控制
        public int IFrameInterval2;             //I帧间隔
        public int SmartEncodeEnable2;          //智能编码
        public String EncodingSupport2;			//子码流视频支持的编码
        public String ResolutionSupport2;       //设备支持的分辨率

        public int getVideoEncodingType2() {
            return VideoEncodingType2;
        }

        public void setVideoEncodingType2(int videoEncodingType2) {
            VideoEncodingType2 = videoEncodingType2;
        }

        public String getResolution2() {
            return Resolution2;
        }

        public void setResolution2(String resolution2) {
            Resolution2 = resolution2;
        }

        public int getCurrentFrameRate2() {
            return CurrentFrameRate2;
        }

        public void setCurrentFrameRate2(int currentFrameRate2) {
            CurrentFrameRate2 = currentFrameRate2;
        }

        public int getMaxFrameRate2() {
            return MaxFrameRate2;
        }

        public void setMaxFrameRate2(int maxFrameRate2) {
            MaxFrameRate2 = maxFrameRate2;
        }

        public int getBitRate2() {
            return BitRate2;
        }

        public void setBitRate2(int bitRate2) {
            BitRate2 = bitRate2;
        }

        public int getBitrateType2() {
            return BitrateType2;
        }

        public void setBitrateType2(int bitrateType2) {
            BitrateType2 = bitrateType2;
        }

        public int getIFrameInterval2() {
            return IFrameInterval2;
        }

        /**
         * The parameter has the same name as the field, so this. is needed; without it the
         * assignment would write the parameter to itself and leave the field unchanged.
         */
        public void setIFrameInterval2(int IFrameInterval2) {
            this.IFrameInterval2 = IFrameInterval2;
        }

        /**
         * Named with get, unlike the is-prefixed matching getter in MainStreamPropertyPar, and
         * returns the int as stored.
         */
        public int getSmartEncodeEnable2() {
            return SmartEncodeEnable2;
        }

        public void setSmartEncodeEnable2(int smartEncodeEnable2) {
            SmartEncodeEnable2 = smartEncodeEnable2;
        }

        public String getEncodingSupport2() {
            return EncodingSupport2;
        }

        public void setEncodingSupport2(String encodingSupport2) {
            EncodingSupport2 = encodingSupport2;
        }

        public String getResolutionSupport2() {
            return ResolutionSupport2;
        }

        public void setResolutionSupport2(String resolutionSupport2) {
            ResolutionSupport2 = resolutionSupport2;
        }
    }
}
