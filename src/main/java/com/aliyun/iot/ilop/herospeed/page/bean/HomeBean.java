/*
 * Holds a home as the IoT interface returns it: its id, its name and whether the home page shows
 * it. Two nested types hold a room with its device list and a device with its state. All three
 * classes are Serializable. A device may be a gateway that lists its channel devices, or a channel
 * that points back to its gateway. It can also carry a properties object, which is reached only
 * through its getter and setter.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 家庭，及其房间和设备；字段名与 IoT 接口返回的 JSON 一致
 */
public class HomeBean implements Serializable {
    public String homeId;
    public String name;
    /** 首页当前显示的家庭 */
    public boolean currentShowHome;

    public static class RoomBean implements Serializable {
        public String roomId;
        public String name;
        /**
         * Starts as an empty list, so a room built in code can take devices without a null check.
         */
        public List<DeviceBean> deviceBeanList = new ArrayList<>();
    }

    public static class DeviceBean implements Serializable {
        public String iotId;
        public String deviceName;
        public String nickName;
        public String productModel;
        /** DEVICE 或 GATEWAY */
        public String nodeType;
        /** 1 在线 */
        public int status;
        public String homeId;
        public String roomId;
        /** 网关（NVR）的通道 */
        public List<String> subDeviceIotIdList;
        public List<DeviceBean> channelList;
        /** 作为通道时所属网关的 iotId */
        public String gatewayIotId;
        /** 产品图片地址 */
        public String productImage;
        public boolean isA4xData;
        private DevicePropertiesBean devicePropertiesBean;

        /**
         * True only for a non-empty gatewayIotId; null and an empty string both give false.
         */
        public boolean isNVRChannel() {
            return !TextUtils.isEmpty(gatewayIotId);
        }

        public String getLange() {
            return productImage;
        }

        public DevicePropertiesBean getDevicePropertiesBean() {
            return devicePropertiesBean;
        }

        public void setDevicePropertiesBean(DevicePropertiesBean devicePropertiesBean) {
            this.devicePropertiesBean = devicePropertiesBean;
        }
    }
}
