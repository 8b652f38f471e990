// Stand-in for the vendor scanner's result listener (called on the main thread).
package com.aliyun.iot.aep.sdk.scan.manager;

public interface OnDecodeOverListener {
    void onDecodeSucessFormPic(String result);

    void onDecodeSucess(String result);

    void onDecodeFailFromPic();

    void onDecodeFail();
}
