/*
 * Records three 0/1 capability flags for streaming, pan-tilt and intercom. They are ints rather
 * than booleans, so any other value a caller stores is kept as is. It is Serializable and prints
 * its three values through toString.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

public class SuportOperation implements Serializable {
    public int streamVideoSupport;//音视频支持,0不支持，1支持
    public int ptzSupport;//云台支持,0不支持，1支持
    public int voiceIntercomSupport;//对讲支持,0不支持，1支持

    /**
     * Sets each flag to 0, the same as Java's default for int fields, so a new instance reports
     * nothing as supported.
     */
    public SuportOperation() {
        streamVideoSupport = 0;
        ptzSupport = 0;
        voiceIntercomSupport = 0;
    }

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

    @Override
    public String toString() {
        // Output starts with the label PropertySupport rather than the class name, so a search of
        // printed text must use that label. With all flags at 0, the output begins
        // PropertySupport{streamVideoSupport='0'.
        return "PropertySupport{" +
                "streamVideoSupport='" + streamVideoSupport + '\'' +
                ", ptzSupport='" + ptzSupport + '\'' +
                ", voiceIntercomSupport='" + voiceIntercomSupport + '}';
    }
}
