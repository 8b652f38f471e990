// Stand-in for the vendor device-panel callback (Aliyun link SDK): one answer per panel call,
// success flag plus the answer text (JSON).
package com.aliyun.alink.linksdk.tmp.device.panel.listener;

public interface IPanelCallback {
    void onComplete(boolean success, Object response);
}
