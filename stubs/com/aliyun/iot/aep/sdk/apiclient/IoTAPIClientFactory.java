// Stand-in for the aep API client factory: hands out the in-process gateway client.
package com.aliyun.iot.aep.sdk.apiclient;

public class IoTAPIClientFactory {
    private static final IoTAPIClient CLIENT = new IoTAPIClient();

    public IoTAPIClient getClient() {
        return CLIENT;
    }
}
