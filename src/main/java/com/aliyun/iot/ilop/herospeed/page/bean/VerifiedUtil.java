/*
 * Keeps one shared holder, reached through getInstance, for a DevicePropertiesBean and a
 * HomeBean.DeviceBean. Values set on it stay available to any later caller until resetAlbum drops
 * the instance. The next getInstance then builds a fresh holder whose two fields are null.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

public class VerifiedUtil {
    /**
     * volatile makes a fully constructed instance visible to other threads once it is assigned,
     * which the unlocked first check in getInstance relies on.
     */
    private static volatile VerifiedUtil singleton = null;

    private VerifiedUtil() {

    }

    /**
     * Checks twice: the outer test skips locking once the instance exists. The inner test, under
     * the class lock, stops two threads that both saw null from each creating one.
     */
    public static VerifiedUtil getInstance() {
        if (singleton == null) {
            synchronized (VerifiedUtil.class) {
                if (singleton == null) {
                    singleton = new VerifiedUtil();
                }
            }
        }
        return singleton;
    }

    /**
     * Only clears the static reference. Code still holding the old instance keeps it, along with
     * its stored beans.
     */
    public static void resetAlbum() {
        if (singleton != null) {
            singleton = null;
        }
    }

    private DevicePropertiesBean mDevicePropertiesBean;
    private HomeBean.DeviceBean mDeviceBean;

    public void setDevicePropertiesBean(DevicePropertiesBean devicePropertiesBean) {
        mDevicePropertiesBean = devicePropertiesBean;
    }

    public DevicePropertiesBean getDevicePropertiesBean() {
        return mDevicePropertiesBean;
    }


    public HomeBean.DeviceBean getDeviceBean() {
        return mDeviceBean;
    }

    public void setDeviceBean(HomeBean.DeviceBean mDeviceBean) {
        this.mDeviceBean = mDeviceBean;
    }
}
