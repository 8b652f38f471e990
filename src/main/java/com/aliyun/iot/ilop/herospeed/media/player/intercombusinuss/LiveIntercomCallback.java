/*
 * Callbacks of a voice intercom session: failure with a message, start succeeded, session ended.
 */
package com.aliyun.iot.ilop.herospeed.media.player.intercombusinuss;

/**
 * 语音对讲的结果回调：出错、开始成功、对讲结束
 */
public interface LiveIntercomCallback {
    void errorLiveInter(String message);

    void startSuccess();

    void endLiveIntercom();
}
