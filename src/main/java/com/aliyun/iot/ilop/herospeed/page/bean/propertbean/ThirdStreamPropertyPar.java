/*
 * Holds one reading of the third video stream's settings as a timestamp and a value object whose
 * ten fields mirror the main and sub stream classes, with the suffix 3. The value is reached
 * through getValue and setValue and stays null until set. ThirdStreamPropertyValue is a non-static
 * inner class, so each instance needs an enclosing ThirdStreamPropertyPar and is created as
 * par.new ThirdStreamPropertyValue(). Java serialization of a value also writes the enclosing
 * object.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 * description：第三路子码流属性实体类
 * <p>
 */

public class ThirdStreamPropertyPar implements Serializable{
    
    /**
     * Stored as given and 0 until set; the shown code gives it no unit.
     */
    public long time;
    public ThirdStreamPropertyValue value;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public ThirdStreamPropertyValue getValue() {
        return value;
    }

    public void setValue(ThirdStreamPropertyValue value) {
        this.value = value;
    }

    /**
     * Ints default to 0 and Strings to null, and the setters keep any value, so EncodingSupport3
     * and ResolutionSupport3 are not checked against VideoEncodingType3 or Resolution3.
     */
    public class ThirdStreamPropertyValue implements Serializable{
        public int VideoEncodingType3;		//视频编码格式
        public String Resolution3;             //视频分辨率
        public int CurrentFrameRate3;		    //当前帧率
        public int MaxFrameRate3;			    //最大帧率
        public int BitRate3;                   //码率大小
        public int BitrateType3;		        //码流控制
        public int IFrameInterval3;		    //I帧间隔
        public int SmartEncodeEnable3;         //智能编码是否开启
        public String EncodingSupport3;        //第三路子码流视频支持的编码
        public String ResolutionSupport3;	    //设备支持的分辨率

        public int getVideoEncodingType3() {
            return VideoEncodingType3;
        }

        public void setVideoEncodingType3(int videoEncodingType3) {
            VideoEncodingType3 = videoEncodingType3;
        }

        public String getResolution3() {
            return Resolution3;
        }

        public void setResolution3(String resolution3) {
            Resolution3 = resolution3;
        }

        public int getCurrentFrameRate3() {
            return CurrentFrameRate3;
        }

        public void setCurrentFrameRate3(int currentFrameRate3) {
            CurrentFrameRate3 = currentFrameRate3;
        }

        public int getMaxFrameRate3() {
            return MaxFrameRate3;
        }

        public void setMaxFrameRate3(int maxFrameRate3) {
            MaxFrameRate3 = maxFrameRate3;
        }

        public int getBitRate3() {
            return BitRate3;
        }

        public void setBitRate3(int bitRate3) {
            BitRate3 = bitRate3;
        }

        public int getBitrateType3() {
            return BitrateType3;
        }

        public void setBitrateType3(int bitrateType3) {
            BitrateType3 = bitrateType3;
        }

        public int getIFrameInterval3() {
            return IFrameInterval3;
        }

        /**
         * The parameter shadows the field, so this. is what writes the field; dropping it would
         * leave IFrameInterval3 unchanged.
         */
        public void setIFrameInterval3(int IFrameInterval3) {
            this.IFrameInterval3 = IFrameInterval3;
        }

        /**
         * Returns the int as stored; the main-stream class names its matching getter
         * isSmartEncodeEnable1 instead.
         */
        public int getSmartEncodeEnable3() {
            return SmartEncodeEnable3;
        }

        public void setSmartEncodeEnable3(int smartEncodeEnable3) {
            SmartEncodeEnable3 = smartEncodeEnable3;
        }

        public String getEncodingSupport3() {
            return EncodingSupport3;
        }

        public void setEncodingSupport3(String encodingSupport3) {
            EncodingSupport3 = encodingSupport3;
        }

        public String getResolutionSupport3() {
            return ResolutionSupport3;
        }

        public void setResolutionSupport3(String resolutionSupport3) {
            ResolutionSupport3 = resolutionSupport3;
        }
    }
}
