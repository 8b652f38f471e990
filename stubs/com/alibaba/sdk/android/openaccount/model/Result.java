// Stand-in for the OpenAccount SDK call result: a code, a server message and the parsed data.
package com.alibaba.sdk.android.openaccount.model;

public class Result<T> {

    public int code;

    public String message;

    public T data;
}
