/*
 * Holds one order record as plain mutable state. The strings are device type, payment time,
 * content, price and type, order id, liftCycle and serviceCycle, and the ints are addTime,
 * isUsing, priority and currency. Callers fill it through one of the two full constructors, or
 * create it empty and use the setters. Nothing is validated or derived, so every getter returns
 * exactly what was last stored.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

public class OrderListBean {
    private String deviceType;
    /**
     * Starts as an empty string, not null, so an instance from the no-argument constructor still
     * returns "" from getPayTime. The other String fields start as null and the int fields start
     * as 0.
     */
    private String payTime="";
    private String payContent;
    private String payPrice;
    private String payType;
    private String orderId;
    private String liftCycle;
    private String serviceCycle;
    private int addTime;
    private int isUsing;
    private int priority;
    private int currency;

    /**
     * Leaves every field at its initial value until the setters are called.
     */
    public OrderListBean() {
    }

    /**
     * Matches the twelve-argument constructor except for currency, which therefore stays 0.
     * Passing null for payTime replaces the "" default with null.
     */
    public OrderListBean(String deviceType, String payTime, String payContent, String payPrice, String payType, String orderId, String liftCycle, String serviceCycle, int addTime, int isUsing, int priority) {
        this.deviceType = deviceType;
        this.payTime = payTime;
        this.payContent = payContent;
        this.payPrice = payPrice;
        this.payType = payType;
        this.orderId = orderId;
        this.liftCycle = liftCycle;
        this.serviceCycle = serviceCycle;
        this.addTime = addTime;
        this.isUsing = isUsing;
        this.priority = priority;
    }

    /**
     * Assigns each argument to its field in declaration order with no checks. Swapping two
     * adjacent String arguments, such as payPrice and payType, still compiles and stores them in
     * the wrong fields.
     */
    public OrderListBean(String deviceType, String payTime, String payContent, String payPrice, String payType, String orderId, String liftCycle, String serviceCycle, int addTime, int isUsing, int priority, int currency) {
        this.deviceType = deviceType;
        this.payTime = payTime;
        this.payContent = payContent;
        this.payPrice = payPrice;
        this.payType = payType;
        this.orderId = orderId;
        this.liftCycle = liftCycle;
        this.serviceCycle = serviceCycle;
        this.addTime = addTime;
        this.isUsing = isUsing;
        this.priority = priority;
        this.currency = currency;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayContent() {
        return payContent;
    }

    public void setPayContent(String payContent) {
        this.payContent = payContent;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getLiftCycle() {
        return liftCycle;
    }

    public void setLiftCycle(String liftCycle) {
        this.liftCycle = liftCycle;
    }

    public String getServiceCycle() {
        return serviceCycle;
    }

    public void setServiceCycle(String serviceCycle) {
        this.serviceCycle = serviceCycle;
    }

    public int getAddTime() {
        return addTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    /**
     * Returned as an int rather than a boolean, and the class puts no limit on its values.
     */
    public int getIsUsing() {
        return isUsing;
    }

    public void setIsUsing(int isUsing) {
        this.isUsing = isUsing;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        // Lists every field except payType and currency, and wraps each value in single quotes,
        // numbers included, so an addTime of 5 prints as addTime='5'.
        return "OrderListBean{" +
                "deviceType='" + deviceType + '\'' +
                ", payTime='" + payTime + '\'' +
                ", payContent='" + payContent + '\'' +
                ", payPrice='" + payPrice + '\'' +
                ", orderId='" + orderId + '\'' +
                ", liftCycle='" + liftCycle + '\'' +
                ", serviceCycle='" + serviceCycle + '\'' +
                ", addTime='" + addTime + '\'' +
                ", isUsing='" + isUsing + '\'' +
                ", priority='" + priority + '\'' +
                '}';
    }
}
