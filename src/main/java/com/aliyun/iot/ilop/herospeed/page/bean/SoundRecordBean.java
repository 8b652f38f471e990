/*
 * Describes one sound recording by a file name, a java.io.File and a time string, all private with
 * accessors. The three are set independently, so nothing keeps the name or the time in step with
 * the File.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.File;

public class SoundRecordBean {
    private String soundRecordFileName;
    private File file;
    private String soundRecordFileTime;
   /**
    * Leaves all three fields null.
    */
   public SoundRecordBean(){}

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getSoundRecordFileName() {
        return soundRecordFileName;
    }

    public void setSoundRecordFileName(String soundRecordFileName) {
        this.soundRecordFileName = soundRecordFileName;
    }

    public String getSoundRecordFileTime() {
        return soundRecordFileTime;
    }

    public void setSoundRecordFileTime(String soundRecordFileTime) {
        this.soundRecordFileTime = soundRecordFileTime;
    }
}
