/*
 * Immutable message posted through EventBus: subscribers filter on the request URL or event name,
 * such as "AllProperty", then read the code and the payload object, which on failure can carry the
 * error text.
 */
package com.aliyun.iot.ilop.herospeed.eventmsg;

/**
 * EventBus 事件：请求地址（或事件名）、结果码和返回的对象
 */
public class EventResult {
    /**
     * ImageAndVoiceActivity treats any code other than this one as a failure.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = -1;

    private final String requestUrl;
    private final int responseCode;
    private final Object object;

    private EventResult(String requestUrl, int responseCode, Object object) {
        this.requestUrl = requestUrl;
        this.responseCode = responseCode;
        this.object = object;
    }

    public static EventResult getResult(String requestUrl, int responseCode, Object object) {
        return new EventResult(requestUrl, responseCode, object);
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        return "EventResult{requestUrl=" + requestUrl + ", responseCode=" + responseCode + ", object=" + object + "}";
    }
}
