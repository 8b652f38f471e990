/*
 * Carries one message picture's identifiers, times and URLs as seven public String fields, with a
 * toString that prints them all.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

public class MessagePictureBean implements Serializable {

    public String iotId;
    public String eventId;
    public String pictureTime;
    public String alarmPicId;
    public String picUrl;
    public String thumbUrl;
    public String pictureTimeUTC;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and an empty
        // one as '', which keeps the two apart in logs.
        return "MessagePictureBean{" +
                "iotId='" + iotId + '\'' +
                ", eventId='" + eventId + '\'' +
                ", pictureTime='" + pictureTime + '\'' +
                ", alarmPicId='" + alarmPicId + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", pictureTimeUTC='" + pictureTimeUTC + '\'' +
                '}';
    }
}
