/*
 * Callback that delivers a property result for a playback window index, together with a video info
 * string.
 */
package com.aliyun.iot.ilop.herospeed.media.interf.enums;

import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;

public interface BackPlayerNotfyInterface {

    void propertyOperate(EventResult eventResult, int winowIndex, String videoinfo);
}
