/*
 * Holds storage details: status, record mode, total capacity as a double, and an array of record
 * types. It is Serializable, and its public field names are capitalized, so they differ from the
 * setter parameters only by case.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.io.Serializable;

public class StorageBean implements Serializable {
    public int StorageStatus;
    public int StorageRecordMode;
    public double StorageTotalCapacity;
    /**
     * The array is stored and returned by reference, so changing an element through
     * getDeviceRecordTypes also changes this object. It is null until set.
     */
    public int[] DeviceRecordTypes;

    public int getStorageStatus() {
        return StorageStatus;
    }

    /**
     * The unqualified name refers to the field because the parameter is the lower-case
     * storageStatus. The other setters rely on the same case difference.
     */
    public void setStorageStatus(int storageStatus) {
        StorageStatus = storageStatus;
    }

    public int getStorageRecordMode() {
        return StorageRecordMode;
    }

    public void setStorageRecordMode(int storageRecordMode) {
        StorageRecordMode = storageRecordMode;
    }

    public double getStorageTotalCapacity() {
        return StorageTotalCapacity;
    }

    public void setStorageTotalCapacity(double storageTotalCapacity) {
        StorageTotalCapacity = storageTotalCapacity;
    }

    public int[] getDeviceRecordTypes() {
        return DeviceRecordTypes;
    }

    public void setDeviceRecordTypes(int[] deviceRecordTypes) {
        DeviceRecordTypes = deviceRecordTypes;
    }
}
