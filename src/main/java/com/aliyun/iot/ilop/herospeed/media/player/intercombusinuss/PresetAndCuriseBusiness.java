/*
 * Wraps the device SDK's preset and cruise query for one device channel and turns each
 * asynchronous reply into a PresetCallbackResult for the listener given at construction. Each
 * query method looks up the device by its identifier through IPCManager and asks for a page
 * starting at the caller's index. It then parses the reply's data object with fastjson. A reply
 * whose data holds presetArr goes to notyfyPresetsAndCurise, while a failed call or missing
 * presetArr is mostly reported as an EventBus event instead, so callers watch both channels. The
 * methods differ in the query-type and config arguments they send and in how they adjust the
 * parsed result.
 */
package com.aliyun.iot.ilop.herospeed.media.player.intercombusinuss;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.media.interf.PresetAndCuriseInterface;
import com.aliyun.iot.ilop.herospeed.page.bean.PresetBean;
import com.aliyun.iot.ilop.herospeed.page.bean.PresetCallbackResult;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.utils.StringUtil;
import com.aliyun.iotx.linkvisual.IPCManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PresetAndCuriseBusiness {


    /**
     * Receives every successfully parsed result. It is set once in the constructor and used by all
     * callbacks.
     */
    private PresetAndCuriseInterface presetAndCuriseInterface;
    /**
     * Sent as the page-size argument of every query, alongside the caller's startIndex.
     */
    private static final int pageSize = 50;
    /**
     * Channel sent with every query; nothing in this class changes it from 0.
     */
    private int channelId = 0;
    public final static String TAG = "PresetAndCuriseBusiness";
    /**
     * Result-kind codes. Of these, only GET_ALL_PRESETS_TOCURISE is used in this class, as the
     * isConfig tag set on results.
     */
    public final static int GET_ALL_PRESETS = 1;
    public final static int GET_PRESETS_FOR_CURISE = 2;
    public final static int GET_CURISES = 3;
    public final static int NO_MORE_DATA = 4;
    public final static int GET_ALL_PRESETS_TOCURISE = 5;


    /**
     * The listener must not be null, because each success path calls it without a check.
     */
    public PresetAndCuriseBusiness(PresetAndCuriseInterface presetAndCuriseInterface) {

        this.presetAndCuriseInterface = presetAndCuriseInterface;
    }


    public void querryPresets(String deviceDn, int startIndex) {
        log("数据进入4");
        // Uses query type 1 with config argument 1. The reply arrives later in onComplete, so this
        // method returns before any result exists.
        IPCManager.getInstance().getDevice(deviceDn).queryPresetsAndCurise(startIndex, pageSize,
                1, channelId, 1, new IPanelCallback() {
                    @Override
                    public void onComplete(boolean b, Object o) {

                        Log.e(TAG, "querryPresets: 1");
                        LogUtils.d("querryPresets ::" + String.valueOf(o));
                        if (b) {
                            Log.e(TAG, "querryPresets:2 ");
                            // An absent or empty payload counts as an empty result rather than an
                            // error, and posts curise_get_null.
                            if (o != null && !StringUtil.isNullOrEmpty(String.valueOf(o))) {
                                String result = o.toString();
                                LogUtils.d(TAG + " result is " + result);
                                JSONObject jsonObject = JSON.parseObject(result);
                                // If the parsed reply has no data key, neither the listener nor
                                // the event bus is told anything.
                                if (jsonObject.containsKey("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data.containsKey("presetArr")) {
                                        Log.e(TAG, "querryPresets:4 ");
                                        // The data object is re-serialised and bound to
                                        // PresetCallbackResult, so its keys must match that bean's
                                        // fields.
                                        PresetCallbackResult preset = JSON.parseObject(data.toJSONString(), PresetCallbackResult.class);
                                        presetAndCuriseInterface.notyfyPresetsAndCurise(preset);
                                    } else {
                                        EventBus.getDefault().post(EventResult.getResult("curise_get_null", EventResult.RESULT_SUCCESS, ""));
                                    }
                                }
                            } else {
                                EventBus.getDefault().post(EventResult.getResult("curise_get_null", EventResult.RESULT_SUCCESS, ""));
                            }
                        } else {
                            Log.e(TAG, "querryPresets:3 ");
                            // A failed SDK call is reported only as curise_get_error on the event
                            // bus; the listener is not called.
                            EventBus.getDefault().post(EventResult.getResult("curise_get_error", EventResult.RESULT_SUCCESS, ""));
                        }


                    }
                });

    }


    public void querryPresetsAddCurise(String deviceDn, int startIndex) {
        // Sends the same request as querryPresets; only the handling of the parsed result differs.
        IPCManager.getInstance().getDevice(deviceDn).queryPresetsAndCurise(startIndex, pageSize,
                1, channelId, 1, new IPanelCallback() {
                    @Override
                    public void onComplete(boolean b, Object o) {

                        if (b) {
                            if (o != null && !StringUtil.isNullOrEmpty(String.valueOf(o))) {
                                String result = o.toString();
                                LogUtils.d(TAG + " result is " + result);
                                JSONObject jsonObject = JSON.parseObject(result);
                                if (jsonObject.containsKey("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data.containsKey("presetArr")) {
                                        PresetCallbackResult preset = JSON.parseObject(data.toJSONString(), PresetCallbackResult.class);
                                        // Tags the result with GET_ALL_PRESETS_TOCURISE before
                                        // handing it on, which querryPresets does not do, so a
                                        // receiver can tell the two replies apart.
                                        preset.setIsConfig(GET_ALL_PRESETS_TOCURISE);
                                        presetAndCuriseInterface.notyfyPresetsAndCurise(preset);
                                    } else {
                                        EventBus.getDefault().post(EventResult.getResult("curise_get_null", EventResult.RESULT_SUCCESS, ""));
                                    }
                                }
                            }
                        } else {
                            EventBus.getDefault().post(EventResult.getResult("curise_get_error", EventResult.RESULT_SUCCESS, ""));
                        }


                    }
                });

    }


    /**
     * Asks with query type 2 and the caller's isConfig, then hands on only configured presets.
     * Unlike the other queries, it posts no event on failure or on a missing presetArr.
     */
    public void querryPresetsForCurise(String deviceDn, int startIndex, final int isConfig) {
        IPCManager.getInstance().getDevice(deviceDn).queryPresetsAndCurise(startIndex, pageSize,
                2, channelId, isConfig, new IPanelCallback() {
                    @Override
                    public void onComplete(boolean b, Object o) {

                        if (b) {
                            if (o != null && !StringUtil.isNullOrEmpty(String.valueOf(o))) {
                                String result = o.toString();
                                LogUtils.d(TAG + " result is " + result);
                                JSONObject jsonObject = JSON.parseObject(result);
                                if (jsonObject.containsKey("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data.containsKey("presetArr")) {
                                        PresetCallbackResult preset = JSON.parseObject(data.toJSONString(), PresetCallbackResult.class);
                                        // keep only presets that are configured
                                        List<PresetBean> presetBeans = new ArrayList<>();
                                        // Keeps only entries whose configStatus is exactly 1. For
                                        // example, statuses 1, 0, 1 leave two presets, and if none
                                        // match, an empty list is still delivered.
                                        for (PresetBean presetBean : preset.getPresetArr()) {
                                            if (presetBean.getConfigStatus() == 1) {
                                                presetBeans.add(presetBean);
                                            }
                                        }
                                        // Replaces the list on the same result object, so other
                                        // fields parsed from the reply pass through unchanged.
                                        preset.setPresetArr(presetBeans);
                                        presetAndCuriseInterface.notyfyPresetsAndCurise(preset);
                                    }
                                }
                            }
                        }


                    }
                });

    }


    public void querryCurise(String deviceDn, int startIndex) {
        // Uses query type 3, yet the reply is still read from data.presetArr and bound to
        // PresetCallbackResult, the same shape the preset queries use.
        IPCManager.getInstance().getDevice(deviceDn).queryPresetsAndCurise(startIndex, pageSize,
                3, channelId, 1, new IPanelCallback() {
                    @Override
                    public void onComplete(boolean b, Object o) {
                        log("数据进入4 isSuccess " + b);
                        if (b) {
                            if (o != null && !StringUtil.isNullOrEmpty(String.valueOf(o))) {
                                String result = o.toString();
                                LogUtils.d(TAG + " result is " + result);
                                JSONObject jsonObject = JSON.parseObject(result);
                                if (jsonObject.containsKey("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data.containsKey("presetArr")) {
                                        PresetCallbackResult preset = JSON.parseObject(data.toJSONString(), PresetCallbackResult.class);
                                        presetAndCuriseInterface.notyfyPresetsAndCurise(preset);
                                    } else {
                                        EventBus.getDefault().post(EventResult.getResult("curise_get_null", EventResult.RESULT_SUCCESS, ""));
                                    }
                                }
                            }
                        } else {
                            EventBus.getDefault().post(EventResult.getResult("curise_get_error", EventResult.RESULT_SUCCESS, ""));
                        }


                    }
                });


    }


    // logging is disabled
    private void log(String msg) {
    }


}
