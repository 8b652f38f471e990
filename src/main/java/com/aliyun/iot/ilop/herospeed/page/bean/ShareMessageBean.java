package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

/**
 * 设备分享消息（分享通知列表和分享记录共用）；字段名与 IoT 接口返回的 JSON 一致
 */
public class ShareMessageBean implements Serializable {
    /** 分享批次 id */
    public String batchId;
    public String deviceName;
    /** -1 待处理，0 接受，1 拒绝，2 撤回，3 失效，4 占用，5 删除，6 未绑定 */
    public int status;
    /** 1 我是接收方，0 我是发起方 */
    public int isReceiver;
    public String receiverAlias;
    public String initiatorAlias;
    /** 修改时间，毫秒 */
    public long gmtModified;
    /** 批次信息，可能为空 */
    public BatchInfo batchInfo;

    public static class BatchInfo implements Serializable {
        /** 本批次分享的设备数 */
        public int recordCount;
    }

    @Override
    public String toString() {
        return "ShareMessageBean{batchId=" + batchId + ", deviceName=" + deviceName + ", status=" + status
                + ", isReceiver=" + isReceiver + ", gmtModified=" + gmtModified + "}";
    }
}
