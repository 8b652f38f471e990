/*
 * Common contract for entries in the operation log list; type -1 marks a title row.
 */
package com.aliyun.iot.ilop.herospeed.db;

import java.io.Serializable;

public interface OperateLog extends Serializable {


    /**
     * 标题
     */
    int OPERATE_TITLE = -1;
    /**
     * 操作记录
     */
    int OPERATE_LOG = 0;


    int getOperateType();

    /**
     * 时间戳
     */
    long operateTime();
}
