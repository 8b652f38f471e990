/*
 * Holds one audio property reading as a timestamp paired with a value object. The value object
 * carries audio input and output volumes, modes, current states and encoding settings. Callers
 * read and replace the value through getValue and setValue. The value class is a non-static inner
 * class, so each AudioPropertyValue is tied to an enclosing AudioPropertyPar, and Java
 * serialization of a value also writes that enclosing object.
 */
package com.aliyun.iot.ilop.herospeed.page.bean.propertbean;

import java.io.Serializable;

/**
 * description：音频属性实体类
 * <p>
 */

public class AudioPropertyPar implements Serializable {
    /**
     * Stored and returned unchanged and 0 until set; the shown code gives it no unit and does no
     * check.
     */
    public long time;
    /**
     * Null until setValue is called, so callers reading getValue must handle a missing value.
     */
    public AudioPropertyValue value;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public AudioPropertyValue getValue() {
        return value;
    }

    public void setValue(AudioPropertyValue value) {
        this.value = value;
    }

    /**
     * Non-static, so construction needs an outer instance, as in par.new AudioPropertyValue();
     * every field starts at 0 or null, and the setters store values without range checks.
     */
    public class AudioPropertyValue implements Serializable{
        public int AudioInputVolume;     //输入声音大小
        public String AudioInputModel;   //输入声音模式
        public int AudioOutputVolume;    //输出声音大小
        public int CurrentAudioIn;       //当前输入状态
        public String AudioEncode;       //音频编码的格式
        public String AudioOutputModel;  //音频输出模式，音频输出的默认值
        public int CurrentAudioOut;      //当前输出速度
        public String AudioEncodeSupport; //音频编码的格式选择

        public int getAudioInputVolume() {
            return AudioInputVolume;
        }

        public void setAudioInputVolume(int audioInputVolume) {
            AudioInputVolume = audioInputVolume;
        }

        public String getAudioInputModel() {
            return AudioInputModel;
        }

        public void setAudioInputModel(String audioInputModel) {
            AudioInputModel = audioInputModel;
        }

        public int getAudioOutputVolume() {
            return AudioOutputVolume;
        }

        public void setAudioOutputVolume(int audioOutputVolume) {
            AudioOutputVolume = audioOutputVolume;
        }

        public int getCurrentAudioIn() {
            return CurrentAudioIn;
        }

        public void setCurrentAudioIn(int currentAudioIn) {
            CurrentAudioIn = currentAudioIn;
        }

        public String getAudioEncode() {
            return AudioEncode;
        }

        public void setAudioEncode(String audioEncode) {
            AudioEncode = audioEncode;
        }

        public String getAudioOutputModel() {
            return AudioOutputModel;
        }

        public void setAudioOutputModel(String audioOutputModel) {
            AudioOutputModel = audioOutputModel;
        }

        public int getCurrentAudioOut() {
            return CurrentAudioOut;
        }

        public void setCurrentAudioOut(int currentAudioOut) {
            CurrentAudioOut = currentAudioOut;
        }

        public String getAudioEncodeSupport() {
            return AudioEncodeSupport;
        }

        public void setAudioEncodeSupport(String audioEncodeSupport) {
            AudioEncodeSupport = audioEncodeSupport;
        }
    }
}
