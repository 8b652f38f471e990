package com.aliyun.iot.ilop.herospeed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloudStandIn;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.rdsmart.bitpark.R;

/**
 * Test helper: an account with two cameras bound to it, signed in from the launcher.
 */
public final class DeviceFixture {
    public static final String ACCOUNT = "owner@example.com";
    public static final String PASSWORD = "Passw0rd1";
    public static final String[] DEVICE_NAMES = {"CAM0000000001", "CAM0000000002"};

    private DeviceFixture() {
    }

    /** Clears the cloud and the devices, registers ACCOUNT and binds two cameras to it; returns their iotIds. */
    public static String[] twoCameras() {
        AccountFixture.reset();
        AccountFixture.register(ACCOUNT, PASSWORD, "CN");
        IoTCloudStandIn.reset();
        com.aliyun.iotx.linkvisual.IPCManager.reset();
        String[] iotIds = new String[DEVICE_NAMES.length];
        for (int i = 0; i < DEVICE_NAMES.length; i++) {
            IoTCloudStandIn.addDevice(DEVICE_NAMES[i], "pk-camera", "IPC-100", 0);
            iotIds[i] = IoTCloudStandIn.bindDevice(ACCOUNT, DEVICE_NAMES[i]);
        }
        return iotIds;
    }

    /** Launches the app and signs in on the start screen; returns the main screen. */
    public static MainActivity signIn() throws Exception {
        Activity login = AppDriver.launch();
        AccountFixture.type(login, R.id.account, ACCOUNT);
        AccountFixture.type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        Activity main = AppDriver.follow(login);
        assertEquals(MainActivity.class, main.getClass());
        AppDriver.idle();
        return (MainActivity) main;
    }
}
