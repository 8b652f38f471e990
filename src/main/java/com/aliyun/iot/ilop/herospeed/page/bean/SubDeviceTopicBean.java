/*
 * Holds the status and the new gateway's iotId, device name and product key from one topology
 * message; each private field has a matching getter and setter.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

/**
 * 网关拓扑消息（topic thing/topo/add/status）：状态和新加入的网关；fastjson 按属性名解析
 */
public class SubDeviceTopicBean {
    /**
     * An int, so a message that carries no status leaves it at 0.
     */
    private int status;
    private String newGwIotId;
    private String newGwDeviceName;
    private String newGwProductKey;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNewGwIotId() {
        return newGwIotId;
    }

    public void setNewGwIotId(String newGwIotId) {
        this.newGwIotId = newGwIotId;
    }

    public String getNewGwDeviceName() {
        return newGwDeviceName;
    }

    public void setNewGwDeviceName(String newGwDeviceName) {
        this.newGwDeviceName = newGwDeviceName;
    }

    public String getNewGwProductKey() {
        return newGwProductKey;
    }

    public void setNewGwProductKey(String newGwProductKey) {
        this.newGwProductKey = newGwProductKey;
    }
}
