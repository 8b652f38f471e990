/*
 * Holds a timestamp and a value object of three int support flags for video stream, pan-tilt
 * control and voice intercom. The value is a non-static inner class, so it is built through an
 * enclosing PropertySupportPar, and Java serialization of it also writes that outer object.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 *description：属性是否支持
 * <p>
 */

public class PropertySupportPar implements Serializable{
    public long time;
    public PropertySupportValue value;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public PropertySupportValue getValue() {
        return value;
    }

    public void setValue(PropertySupportValue value) {
        this.value = value;
    }

    public class PropertySupportValue implements Serializable{
        /**
         * The explicit 0 matches the int default, so a new value object reports all three flags as
         * 0 until a setter runs.
         */
        public int streamVideoSupport = 0;//视频流
        public int ptzSupport = 0;        //云台控制
        public int voiceIntercomSupport = 0; //语音对讲

        public int getStreamVideoSupport() {
            return streamVideoSupport;
        }

        public void setStreamVideoSupport(int streamVideoSupport) {
            this.streamVideoSupport = streamVideoSupport;
        }

        public int getPtzSupport() {
            return ptzSupport;
        }

        public void setPtzSupport(int ptzSupport) {
            this.ptzSupport = ptzSupport;
        }

        public int getVoiceIntercomSupport() {
            return voiceIntercomSupport;
        }

        public void setVoiceIntercomSupport(int voiceIntercomSupport) {
            this.voiceIntercomSupport = voiceIntercomSupport;
        }
    }
}
