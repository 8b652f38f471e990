/*
 * Callback for asynchronous HTTP requests; the implementations shown return the received data from
 * success.
 */
package com.aliyun.iot.ilop.herospeed.http;

/**
 * 网络请求回调
 */
public interface NetCall {
    String success(String data);

    void failed(String error);
}
