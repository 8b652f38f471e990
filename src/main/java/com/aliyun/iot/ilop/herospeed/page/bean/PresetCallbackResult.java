/*
 * Holds one page of a preset query result: the page number, whether another page follows, the
 * channel, an isConfig flag, a result code and the list of PresetBean entries. hasNext only
 * reports whether a page exists after pageNum; nothing in the class requests it.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import java.util.List;

public class PresetCallbackResult {
    public int pageNum;
    public int isConfig;
    public boolean hasNext;
    public int channelId;
    public int result;
    /**
     * Stored and returned by reference, not copied, so edits made to the list through getPresetArr
     * are seen by every holder of this object. It is null until set.
     */
    public List<PresetBean> presetArr;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getIsConfig() {
        return isConfig;
    }

    public void setIsConfig(int isConfig) {
        this.isConfig = isConfig;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<PresetBean> getPresetArr() {
        return presetArr;
    }

    public void setPresetArr(List<PresetBean> presetArr) {
        this.presetArr = presetArr;
    }
}
