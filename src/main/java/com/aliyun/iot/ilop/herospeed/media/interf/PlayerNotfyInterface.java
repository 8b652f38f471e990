/*
 * Callbacks from a player view: a window was selected along with its device, a window was
 * double-tapped, or a property result arrived for a window index.
 */
package com.aliyun.iot.ilop.herospeed.media.interf;

import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;

public interface PlayerNotfyInterface {

    void playerWinSelect(int winowIndex, HomeBean.DeviceBean device);

    void doublueClick(int winowIndex);

    void propertyOperate(EventResult eventResult, int winowIndex);

}
