/*
 * Plain public-field holder for one card recording; its begin and end times are strings, while the
 * day start is a long.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

/**
 * 卡录像查询返回的一条录像：设备、文件名、大小、类型、起止时间（秒，字符串）和所属那天的开始时间
 */
public class VideoInfo {
    public String iotId;
    public String fileName;
    public int fileSize;
    public int recordType;
    public String beginTime;
    public String endTime;
    public long dayTime;
}
