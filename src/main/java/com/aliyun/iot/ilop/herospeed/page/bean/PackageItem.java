/*
 * Immutable value holder: all five strings, price and life cycle included, are set once by the
 * constructor and read through getters, with no setters.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

/**
 * One 4G data package for sale, as the own server's iot-card commodity list gives it.
 */
public class PackageItem {
    private String cId;
    private String description;
    private String advertisement;
    private String price;
    private String lifeCycle;

    /**
     * Arguments are stored as given, so a null stays null and its getter returns it unchanged.
     */
    public PackageItem(String cId, String description, String advertisement, String price, String lifeCycle) {
        this.cId = cId;
        this.description = description;
        this.advertisement = advertisement;
        this.price = price;
        this.lifeCycle = lifeCycle;
    }

    public String getcId() {
        return cId;
    }

    public String getDescription() {
        return description;
    }

    public String getAdvertisement() {
        return advertisement;
    }

    public String getPrice() {
        return price;
    }

    public String getLifeCycle() {
        return lifeCycle;
    }
}
