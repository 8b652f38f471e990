package com.aliyun.iot.ilop.herospeed.page.bean;

import java.util.List;

/**
 * The cloud-storage service periods a device can buy, as the own server's cloud-storage commodity
 * list gives them.
 */
public class CloudOrderBean {
    public List<ServiceCycleBean> list;

    /**
     * One service period for sale; serviceChoose marks the one the user picked.
     */
    public static class ServiceCycleBean {
        public String c_id;
        public String service_cycle_name;
        public String price;
        public String description;
        public boolean serviceChoose;
    }
}
