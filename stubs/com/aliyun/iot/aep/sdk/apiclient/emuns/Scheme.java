// Stand-in for the aep API client's request scheme enum (only the value the app sets).
package com.aliyun.iot.aep.sdk.apiclient.emuns;

public enum Scheme {
    HTTPS
}
