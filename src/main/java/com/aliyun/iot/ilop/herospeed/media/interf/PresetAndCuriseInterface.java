/*
 * Single callback that hands preset and cruise results to the listener as one PresetCallbackResult
 * object.
 */
package com.aliyun.iot.ilop.herospeed.media.interf;

import com.aliyun.iot.ilop.herospeed.page.bean.PresetCallbackResult;

/**
 ********************************************
 * Description ：预置点和巡航的操作
 ********************************************
 */
public interface PresetAndCuriseInterface {

    void notyfyPresetsAndCurise(PresetCallbackResult presetCallbackResult);

}
