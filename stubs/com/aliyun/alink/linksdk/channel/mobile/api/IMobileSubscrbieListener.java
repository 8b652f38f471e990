// Stand-in for the vendor MQTT subscription callback (Aliyun link SDK; the spelling is the SDK's).
package com.aliyun.alink.linksdk.channel.mobile.api;

import com.aliyun.alink.linksdk.channel.core.base.AError;

public interface IMobileSubscrbieListener {
    void onSuccess(String topic);

    void onFailed(String topic, AError error);

    // true: answer on the main thread.
    boolean needUISafety();
}
