/*
 * Reads and writes a device's properties through IPCManager's device panel. getProperties parses
 * the reply and posts it as a DevicePropertiesBean on the default EventBus. It then copies
 * selected fields into SharePreferenceManager, either through setters that take no iotId or
 * through callbacks keyed by iotId, and ends with downLoadOverCallback. updateSettings writes a
 * property map and, when the write fails or the reply carries code 200, calls getProperties again
 * so the cached values follow the device. Both methods return at once, and results reach callers
 * only through EventBus events and SharePreferenceManager.
 */
package com.aliyun.iot.ilop.herospeed.page.base;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iotx.linkvisual.IPCManager;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Holds no fields of its own, so every cached result lives in SharePreferenceManager and every
 * notification goes out through EventBus.
 */
public class SettingsCtrl {

    /**
     * The JVM initializes this holder only when getInstance first reads INSTANCE, and class
     * initialization runs once, so concurrent first callers all receive the same SettingsCtrl
     * without explicit locking.
     */
    private static class SettingsCtrlHolder {
        public static final SettingsCtrl INSTANCE = new SettingsCtrl();
    }

    /**
     * Private so that the holder's INSTANCE is the only SettingsCtrl ever created.
     */
    private SettingsCtrl() {

    }

    public static SettingsCtrl getInstance() {
        return SettingsCtrlHolder.INSTANCE;
    }

    /**
     * Starts the read and returns at once; nothing in SharePreferenceManager has changed when this
     * method returns. Callers should wait for the "AllProperty" event or for downLoadOverCallback
     * instead.
     */
    public void getProperties(final String iotId) {
        IPCManager.getInstance().getDevice(iotId).getProperties(new IPanelCallback() {
            @Override
            public void onComplete(boolean b, Object o) {
                // When b is false, or o is null or prints as an empty string, the callback does
                // nothing: no event is posted and downLoadOverCallback is not called.
                if (b) {
                    if (null != o && !"".equals(String.valueOf(o))) {
                        // The reply is parsed from its string form. If that text is not a JSON
                        // object, parseObject throws here, outside the try block below, so
                        // downLoadOverCallback does not run.
                        JSONObject jsonObject = JSONObject.parseObject(String.valueOf(o));
                        LogUtils.i("getProperties", "response22222222 is " + jsonObject.toJSONString());
                        // A reply without "code" skips the status checks and goes straight to the
                        // data handling. A "code" key holding null fails when it is unboxed into
                        // the int.
                        if (jsonObject.containsKey("code")) {
                            int code = jsonObject.getInteger("code");
                            // Codes 401 and 2401 are handled together and end processing. The
                            // event carries RESULT_SUCCESS with the payload "401" and a fixed
                            // first argument, and no property is cached. Example: {"code":2401}
                            // posts that event and returns.
                            if (code == 401 || code == 2401) {
                                EventBus.getDefault().post(EventResult.getResult("https://www.vendor-portal.example/", EventResult.RESULT_SUCCESS, "401"));
                                return;
                            } else if (code != 200) {
                                // Any code other than 200, 401 or 2401 posts an "AllProperty"
                                // error carrying the reply's message text. For example,
                                // {"code":500,"message":"busy"} posts RESULT_ERROR with "busy" and
                                // returns before any caching.
                                EventBus.getDefault().post(EventResult.getResult("AllProperty", EventResult.RESULT_ERROR, jsonObject.getString("message")));
                                return;
                            }
                        }
                        // Only a reply with a "data" key reaches the bean and the cache updates.
                        // Without it nothing is posted and downLoadOverCallback is never called.
                        if (jsonObject.containsKey("data")) {
                            try {
                                // dataJSONObject serves the per-key lookups below. The bean is
                                // built separately by Gson from the raw "data" text.
                                JSONObject dataJSONObject = jsonObject.getJSONObject("data");
                                LogUtils.i("getProperties", "response111111111111 is " + jsonObject.toJSONString());
                                DevicePropertiesBean bean = GsonUtils.fromJson(jsonObject.getString("data"), DevicePropertiesBean.class);
                                // The iotId is set on the bean so that subscribers to the shared
                                // "AllProperty" event receive the device id together with its
                                // properties.
                                bean.setIotId(iotId);

                                // The bean is posted before any of the SharePreferenceManager
                                // updates below. A subscriber that reads those stored values while
                                // handling this event may still see the previous reply's values.
                                EventBus.getDefault().post(EventResult.getResult("AllProperty", EventResult.RESULT_SUCCESS, bean));
                                // If DeviceRecordTypes is absent, the callback still fires, with
                                // null. If it is present but has no "value" entry, no callback
                                // fires at all.
                                if (dataJSONObject.containsKey("DeviceRecordTypes")) {
                                    JSONObject DeviceRecordTypes = dataJSONObject.getJSONObject("DeviceRecordTypes");
                                    if (DeviceRecordTypes.containsKey("value")) {
                                        JSONArray value = DeviceRecordTypes.getJSONArray("value");
                                        // toArray hands over the array's elements as an Object[];
                                        // for example, [1,2] becomes a two-element array.
                                        SharePreferenceManager.getInstance().deviceAlarmAreaCallback("DeviceRecordTypes", iotId, value.toArray());
                                    }
                                } else {
                                    //空
                                    SharePreferenceManager.getInstance().deviceAlarmAreaCallback("DeviceRecordTypes", iotId, null);
                                }


                                // Each block below follows one pattern: a key is used only when it
                                // is present and has a "value" entry; otherwise it is skipped and
                                // the stored value stays as it was. String values go to
                                // deviceSupportCallback under the key name and iotId.
                                if (dataJSONObject.containsKey("IpcVersion")) {
                                    JSONObject IpcVersion = dataJSONObject.getJSONObject("IpcVersion");
                                    if (IpcVersion.containsKey("value")) {
                                        String value = IpcVersion.getString("value");
                                        SharePreferenceManager.getInstance().deviceSupportCallback("IpcVersion", iotId, value);
                                    }
                                }

                                if (dataJSONObject.containsKey("DeviceVersion")) {
                                    JSONObject DeviceVersion = dataJSONObject.getJSONObject("DeviceVersion");
                                    if (DeviceVersion.containsKey("value")) {
                                        String value = DeviceVersion.getString("value");
                                        SharePreferenceManager.getInstance().deviceSupportCallback("DeviceVersion", iotId, value);
                                    }
                                }


                                // getString returns text even when the device sends a nested JSON
                                // object, so the stream properties always reach the callback as
                                // JSON text.
                                if (dataJSONObject.containsKey("MainStreamProperty")) {
                                    JSONObject MainStreamProperty = dataJSONObject.getJSONObject("MainStreamProperty");
                                    if (MainStreamProperty.containsKey("value")) {
                                        String value = MainStreamProperty.getString("value");
                                        SharePreferenceManager.getInstance().deviceSupportCallback("MainStreamProperty", iotId, value);
                                    }
                                }

                                if (dataJSONObject.containsKey("SubStreamProperty")) {
                                    JSONObject SubStreamProperty = dataJSONObject.getJSONObject("SubStreamProperty");
                                    if (SubStreamProperty.containsKey("value")) {
                                        String value = SubStreamProperty.getString("value");
                                        SharePreferenceManager.getInstance().deviceSupportCallback("SubStreamProperty", iotId, value);
                                    }
                                }


                                if (dataJSONObject.containsKey("ThirdStreamProperty")) {
                                    JSONObject ThirdStreamProperty = dataJSONObject.getJSONObject("ThirdStreamProperty");
                                    if (ThirdStreamProperty.containsKey("value")) {
                                        String value = ThirdStreamProperty.getString("value");
                                        SharePreferenceManager.getInstance().deviceSupportCallback("ThirdStreamProperty", iotId, value);
                                    }
                                }

                                if (dataJSONObject.containsKey("AudioProperty")) {
                                    JSONObject AudioProperty = dataJSONObject.getJSONObject("AudioProperty");
                                    if (AudioProperty.containsKey("value")) {
                                        String value = AudioProperty.getString("value");
                                        SharePreferenceManager.getInstance().deviceSupportCallback("AudioProperty", iotId, value);
                                    }
                                }


                                // DayNightMode is handled twice. It is stored through a setter
                                // that takes no iotId, and it is forwarded per device. Example:
                                // stored 0, device reports 2, so setDayNightMode(2) runs and the
                                // callback receives "2".
                                if (dataJSONObject.containsKey("DayNightMode")) {
                                    JSONObject DayNightMode = dataJSONObject.getJSONObject("DayNightMode");
                                    if (DayNightMode.containsKey("value")) {
                                        int value = DayNightMode.getInteger("value");
                                        // The setter runs only when the value differs from the
                                        // stored one, while the callback below always fires.
                                        if (value != SharePreferenceManager.getInstance().getDayNightMode()) {
                                            SharePreferenceManager.getInstance().setDayNightMode(value);
                                        }
                                        SharePreferenceManager.getInstance().deviceSupportCallback("DayNightMode", iotId, value + "");
                                    }
                                }

                                // AlarmNotifyPlan is stored as the array's JSON text, with no
                                // iotId, so the last device read overwrites it.
                                if (dataJSONObject.containsKey("AlarmNotifyPlan")) {
                                    JSONObject AlarmNotifyPlan = dataJSONObject.getJSONObject("AlarmNotifyPlan");
                                    if (AlarmNotifyPlan.containsKey("value")) {
                                        JSONArray value = AlarmNotifyPlan.getJSONArray("value");
                                        SharePreferenceManager.getInstance().setAlarmTime(value.toJSONString());
                                    }
                                }


                                // Unlike most integer keys, StreamVideoQuality is stored per
                                // device, with its key name and iotId passed alongside the value.
                                if (dataJSONObject.containsKey("StreamVideoQuality")) {
                                    JSONObject StreamVideoQuality = dataJSONObject.getJSONObject("StreamVideoQuality");
                                    if (StreamVideoQuality.containsKey("value")) {
                                        int value = StreamVideoQuality.getInteger("value");
                                        SharePreferenceManager.getInstance().setStreamVideoQuality("StreamVideoQuality", iotId, value);
                                    }
                                }


                                // ImageFlipState is stored without an iotId and only when it
                                // changes; no callback fires for it.
                                if (dataJSONObject.containsKey("ImageFlipState")) {
                                    JSONObject ImageFlipState = dataJSONObject.getJSONObject("ImageFlipState");
                                    if (ImageFlipState.containsKey("value")) {
                                        int value = ImageFlipState.getInteger("value");
                                        if (value != SharePreferenceManager.getInstance().getImageFlip()) {
                                            SharePreferenceManager.getInstance().setImageFlip(value);
                                        }
                                    }
                                }


                                if (dataJSONObject.containsKey("AlarmSwitch")) {
                                    JSONObject AlarmSwitch = dataJSONObject.getJSONObject("AlarmSwitch");
                                    if (AlarmSwitch.containsKey("value")) {
                                        int value = AlarmSwitch.getInteger("value");
                                        // Only 1 counts as on; 0, 2 or any other number gives
                                        // false. Example: value 1 gives flag true; if the stored
                                        // switch is false, true ^ false is true, so
                                        // setAlarmSwitch(true) runs.
                                        boolean flag = value == 1;
                                        if (flag ^ SharePreferenceManager.getInstance().getAlarmSwitch()) {//异或是否不一样
                                            SharePreferenceManager.getInstance().setAlarmSwitch(flag);
                                        }
                                        // The callback receives the text "true" or "false",
                                        // whereas DayNightMode passes its number as text.
                                        SharePreferenceManager.getInstance().deviceSupportCallback("AlarmSwitch", iotId, String.valueOf(flag));
                                    }
                                }

                                // This block and the next three follow the same compare-then-set
                                // pattern, with no iotId and no callback.
                                if (dataJSONObject.containsKey("MotionDetectSensitivity")) {
                                    JSONObject MotionDetectSensitivity = dataJSONObject.getJSONObject("MotionDetectSensitivity");
                                    if (MotionDetectSensitivity.containsKey("value")) {
                                        int value = MotionDetectSensitivity.getInteger("value");
                                        if (value != SharePreferenceManager.getInstance().getMotionDetectSensitivity()) {
                                            SharePreferenceManager.getInstance().setMotionDetectSensitivity(value);
                                        }
                                    }
                                }
                                if (dataJSONObject.containsKey("VoiceDetectionSensitivity")) {
                                    // The local reuses the name MotionDetectSensitivity but holds
                                    // the VoiceDetectionSensitivity object; only the key string
                                    // decides what is read.
                                    JSONObject MotionDetectSensitivity = dataJSONObject.getJSONObject("VoiceDetectionSensitivity");
                                    if (MotionDetectSensitivity.containsKey("value")) {
                                        int value = MotionDetectSensitivity.getInteger("value");
                                        if (value != SharePreferenceManager.getInstance().getVoiceDetectSensitivity()) {
                                            SharePreferenceManager.getInstance().setVoiceDetectSensitivity(value);
                                        }
                                    }
                                }
                                if (dataJSONObject.containsKey("AlarmFrequencyLevel")) {
                                    // The same local name here holds the AlarmFrequencyLevel
                                    // object, and the value goes to setAlarmFrequencyLevel.
                                    JSONObject MotionDetectSensitivity = dataJSONObject.getJSONObject("AlarmFrequencyLevel");
                                    if (MotionDetectSensitivity.containsKey("value")) {
                                        int value = MotionDetectSensitivity.getInteger("value");
                                        if (value != SharePreferenceManager.getInstance().getAlarmFrequencyLevel()) {
                                            SharePreferenceManager.getInstance().setAlarmFrequencyLevel(value);
                                        }
                                    }
                                }


                                // AlarmPushInterval is compared with getNVRAlarmFrequencyLevel and
                                // written through setNVRAlarmFrequencyLevel.
                                if (dataJSONObject.containsKey("AlarmPushInterval")) {
                                    JSONObject AlarmPushInterval = dataJSONObject.getJSONObject("AlarmPushInterval");
                                    if (AlarmPushInterval.containsKey("value")) {
                                        int value = AlarmPushInterval.getInteger("value");
                                        if (value != SharePreferenceManager.getInstance().getNVRAlarmFrequencyLevel()) {
                                            SharePreferenceManager.getInstance().setNVRAlarmFrequencyLevel(value);
                                        }
                                    }
                                }


                                // StorageStatus is an integer kept without an iotId and written
                                // only when it changes.
                                if (dataJSONObject.containsKey("StorageStatus")) {
                                    JSONObject StorageStatus = dataJSONObject.getJSONObject("StorageStatus");
                                    if (StorageStatus.containsKey("value")) {
                                        int value = StorageStatus.getInteger("value");
                                        if (value != SharePreferenceManager.getInstance().getStorageStatus()) {
                                            SharePreferenceManager.getInstance().setStorageStatus(value);
                                        }
                                    }
                                }


                                if (dataJSONObject.containsKey("StorageTotalCapacity")) {
                                    JSONObject StorageTotalCapacity = dataJSONObject.getJSONObject("StorageTotalCapacity");
                                    if (StorageTotalCapacity.containsKey("value")) {
                                        // getFloatValue returns a primitive float, so a null
                                        // "value" becomes 0 instead of throwing as getInteger
                                        // does. The comparison is exact float equality.
                                        float value = StorageTotalCapacity.getFloatValue("value");
                                        if (value != SharePreferenceManager.getInstance().getStorageTotalCapacity()) {
                                            SharePreferenceManager.getInstance().setStorageTotalCapacity(value);
                                        }
                                    }
                                }


                                // Same handling as total capacity, compared with
                                // getStorageRemainingCapacity and written through
                                // setStorageRemainingCapacity.
                                if (dataJSONObject.containsKey("StorageRemainCapacity")) {
                                    JSONObject StorageRemainCapacity = dataJSONObject.getJSONObject("StorageRemainCapacity");
                                    if (StorageRemainCapacity.containsKey("value")) {
                                        float value = StorageRemainCapacity.getFloatValue("value");
                                        if (value != SharePreferenceManager.getInstance().getStorageRemainingCapacity()) {
                                            SharePreferenceManager.getInstance().setStorageRemainingCapacity(value);
                                        }
                                    }
                                }

                                if (dataJSONObject.containsKey("StorageRecordMode")) {
                                    JSONObject StorageRecordMode = dataJSONObject.getJSONObject("StorageRecordMode");
                                    if (StorageRecordMode.containsKey("value")) {
                                        int value = StorageRecordMode.getInteger("value");
                                        if (value != SharePreferenceManager.getInstance().getStorageRecordMode()) {
                                            SharePreferenceManager.getInstance().setStorageRecordMode(value);
                                        }
                                    }
                                }


                                if (dataJSONObject.containsKey("DiskInfo")) {
                                    // DiskInfo's value is read as text and written through
                                    // setNvrStorage every time, with no comparison; the local just
                                    // reuses the name StorageRecordMode.
                                    JSONObject StorageRecordMode = dataJSONObject.getJSONObject("DiskInfo");
                                    if (StorageRecordMode.containsKey("value")) {
                                        String value = StorageRecordMode.getString("value");
                                        SharePreferenceManager.getInstance().setNvrStorage(value);
                                    }
                                }


                                // DevTimeZone goes as an integer to its own per-device callback. A
                                // null "value" throws on unboxing and leads to the catch.
                                if (dataJSONObject.containsKey("DevTimeZone")) {
                                    JSONObject DevTimeZone = dataJSONObject.getJSONObject("DevTimeZone");
                                    if (DevTimeZone.containsKey("value")) {
                                        int value = DevTimeZone.getInteger("value");
                                        SharePreferenceManager.getInstance().deviceTimeZoonCallback("DevTimeZone", iotId, value);
                                    }
                                }


                                // PropertySupport is forwarded as text per device; if the device
                                // sends an object, the callback receives its JSON text.
                                if (dataJSONObject.containsKey("PropertySupport")) {
                                    JSONObject PropertySupport = dataJSONObject.getJSONObject("PropertySupport");
                                    if (PropertySupport.containsKey("value")) {
                                        String value = PropertySupport.getString("value");
                                        SharePreferenceManager.getInstance().deviceSupportCallback("PropertySupport", iotId, value);
                                    }
                                }


                                // AlarmArea is handled like DeviceRecordTypes, except that an
                                // absent key sends no null callback.
                                if (dataJSONObject.containsKey("AlarmArea")) {
                                    JSONObject AlarmArea = dataJSONObject.getJSONObject("AlarmArea");
                                    if (AlarmArea.containsKey("value")) {
                                        JSONArray value = AlarmArea.getJSONArray("value");
                                        SharePreferenceManager.getInstance().deviceAlarmAreaCallback("AlarmArea", iotId, value.toArray());
                                    }
                                }

                                if (dataJSONObject.containsKey("MicSwitch")) {
                                    JSONObject MicSwitch = dataJSONObject.getJSONObject("MicSwitch");
                                    if (MicSwitch.containsKey("value")) {
                                        int value = MicSwitch.getInteger("value");
                                        // Written on every read, with no comparison: 1 stores true
                                        // and any other number stores false.
                                        SharePreferenceManager.getInstance().setMicSwitch(value == 1 ? true : false);
                                    }
                                }


                                // The five blocks from here to the end each log the raw text and
                                // then forward it per device under their own key name.
                                if (dataJSONObject.containsKey("SoundAlarm")) {
                                    JSONObject SoundAlarm = dataJSONObject.getJSONObject("SoundAlarm");
                                    if (SoundAlarm.containsKey("value")) {
                                        String value = SoundAlarm.getString("value");
                                        Log.e("SettingsCtrl", "onComplete22: " + value);
                                        SharePreferenceManager.getInstance().deviceSupportCallback("SoundAlarm", iotId, value);
                                    }
                                }


                                if (dataJSONObject.containsKey("SmartDetection")) {
                                    JSONObject SmartDetection = dataJSONObject.getJSONObject("SmartDetection");
                                    if (SmartDetection.containsKey("value")) {
                                        String value = SmartDetection.getString("value");
                                        Log.e("SettingsCtrl", "onComplete: " + value);
                                        SharePreferenceManager.getInstance().deviceSupportCallback("SmartDetection", iotId, value);
                                    }
                                }

                                if (dataJSONObject.containsKey("IntrusionDetection")) {
                                    JSONObject IntrusionDetection = dataJSONObject.getJSONObject("IntrusionDetection");
                                    if (IntrusionDetection.containsKey("value")) {
                                        String value = IntrusionDetection.getString("value");
                                        Log.e("SettingsCtrl", "onComplete: " + value);
                                        SharePreferenceManager.getInstance().deviceSupportCallback("IntrusionDetection", iotId, value);
                                    }
                                }


                                if (dataJSONObject.containsKey("CrossDetection")) {
                                    JSONObject CrossDetection = dataJSONObject.getJSONObject("CrossDetection");
                                    if (CrossDetection.containsKey("value")) {
                                        String value = CrossDetection.getString("value");
                                        Log.e("SettingsCtrl", "onComplete: " + value);
                                        SharePreferenceManager.getInstance().deviceSupportCallback("CrossDetection", iotId, value);
                                    }
                                }

                                if (dataJSONObject.containsKey("WanderingDetection")) {
                                    JSONObject WanderingDetection = dataJSONObject.getJSONObject("WanderingDetection");
                                    if (WanderingDetection.containsKey("value")) {
                                        String value = WanderingDetection.getString("value");
                                        Log.e("SettingsCtrl", "onComplete: " + value);
                                        SharePreferenceManager.getInstance().deviceSupportCallback("WanderingDetection", iotId, value);
                                    }
                                }

                                if (dataJSONObject.containsKey("GatheringDetection")) {
                                    JSONObject GatheringDetection = dataJSONObject.getJSONObject("GatheringDetection");
                                    if (GatheringDetection.containsKey("value")) {
                                        String value = GatheringDetection.getString("value");
                                        Log.e("SettingsCtrl", "onComplete: " + value);
                                        SharePreferenceManager.getInstance().deviceSupportCallback("GatheringDetection", iotId, value);
                                    }
                                }

                                // Reached only if every step above finished without throwing. Any
                                // exception, such as unboxing a null "value" into an int, jumps to
                                // the catch and skips the remaining keys; the catch then sends this
                                // completion signal instead.
                                SharePreferenceManager.getInstance().downLoadOverCallback();
                            } catch (Exception e) {
                                // The completion callback fires here too, so a listener waiting on
                                // downLoadOverCallback is still notified. Keys handled before the
                                // exception keep their new values.
                                e.printStackTrace();
                                SharePreferenceManager.getInstance().downLoadOverCallback();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Outcomes of the write: if b is false, the properties are re-read at once. With code 200 they
     * are re-read after 2500 ms. With another code, no "code" key or an empty reply, nothing more
     * happens and no event is posted.
     */
    public void updateSettings(final String iotId, final Map<String, Object> param) {
        Log.e("SettingsCtrl", "updateSettings: param：" + param+" iotId："+iotId);
        IPCManager.getInstance().getDevice(iotId).setProperties(param, new IPanelCallback() {
            @Override
            public void onComplete(boolean b, Object o) {
                // Logs the raw reply and success flag before any parsing, so a reply that
                // parseObject rejects still leaves a trace.
                Log.e("SettingsCtrl", "Object：" + o+" boolean:" +b);
                if (b) {
                    if (o != null && !"".equals(String.valueOf(o))) {
                        JSONObject jsonObject = JSONObject.parseObject(String.valueOf(o));
                        Log.e("SettingsCtrl", "jsonObject：" + jsonObject);
                        if (jsonObject.containsKey("code")) {
                            int code = jsonObject.getInteger("code");
                            // A non-200 reply returns without a re-read, so the cached values keep
                            // their state from before the write.
                            if (code != 200) {
                                return;
                            }
                            //等待设备反馈
                            try {
                                // The sleep blocks whichever thread delivers this callback for 2.5
                                // s. An interrupt ends the wait early and is ignored, and the
                                // re-read below still runs.
                                Thread.sleep(2500);
                            } catch (Exception e) {
                            }
                            // The re-read is how callers learn that the write took effect: it
                            // posts "AllProperty" and refreshes SharePreferenceManager, since
                            // updateSettings posts nothing itself.
                            getProperties(iotId);
                        }
                    }
                }else {
                    // On a failed write the properties are re-read immediately, with no delay, so
                    // the cache reflects what the device currently holds.
                    getProperties(iotId);
                }
            }
        });
    }

}
