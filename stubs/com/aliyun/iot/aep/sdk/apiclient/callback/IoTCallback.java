// Stand-in for the aep API client's callback: one of the two methods is called for each request,
// on the client's worker thread (callers post to the UI thread themselves).
package com.aliyun.iot.aep.sdk.apiclient.callback;

import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public interface IoTCallback {
    void onFailure(IoTRequest request, Exception e);

    void onResponse(IoTRequest request, IoTResponse response);
}
