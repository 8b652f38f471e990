/*
 * A single shared instance does two jobs: it stores settings in the application's hs_settings
 * preferences file, and it passes device property changes to registered OnCallSetListener objects.
 * The callback methods only notify, except setStreamVideoQuality, which first stores the value
 * under key plus iotId and then notifies. Most other setters write a fixed key with no iotId, so a
 * later write for any device replaces the earlier one. Writes use apply, so they return before the
 * file is written, while reads see the new value at once. Keys never stored read as empty text,
 * false, 0 or 0f.
 */
package com.aliyun.iot.ilop.herospeed.page.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.iot.ilop.herospeed.HSApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备属性与登录相关的本地缓存（SharedPreferences），并把设备属性的变化通知给注册的监听
 */
public class SharePreferenceManager {
    /**
     * Created when the class loads. Preferences are opened on each access through sp(), not held
     * here.
     */
    private static final SharePreferenceManager INSTANCE = new SharePreferenceManager();
    /**
     * Copy-on-write makes each loop walk a snapshot, so a listener can unregister itself during a
     * callback without breaking the loop.
     */
    private final List<OnCallSetListener> mListeners = new CopyOnWriteArrayList<>();

    public static SharePreferenceManager getInstance() {
        return INSTANCE;
    }

    public interface OnCallSetListener {
        void onCallSet(String key);

        void onCallSetValue(String key, String iotId, String value);

        void onCallSetArrayValue(String key, String iotId, Object[] value);
    }

    public void registerOnCallSetListener(OnCallSetListener listener) {
        // Skips a listener that is already present (compared with equals), so registering twice
        // does not double the callbacks.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterOnCallSetListener(OnCallSetListener listener) {
        mListeners.remove(listener);
    }

    private SharedPreferences sp() {
        // Fetched on every access and depends on HSApplication.getInstance() returning the running
        // application. The platform caches one preferences object per name, so repeated calls
        // return the same object.
        return HSApplication.getInstance().getSharedPreferences("hs_settings", Context.MODE_PRIVATE);
    }

    /**
     * Sends the key, device iotId and value text to every listener in registration order.
     */
    public void deviceSupportCallback(String key, String iotId, String value) {
        for (OnCallSetListener listener : mListeners) {
            listener.onCallSetValue(key, iotId, value);
        }
    }

    public void deviceAlarmAreaCallback(String key, String iotId, Object[] value) {
        for (OnCallSetListener listener : mListeners) {
            listener.onCallSetArrayValue(key, iotId, value);
        }
    }

    public void deviceTimeZoonCallback(String key, String iotId, int value) {
        // Converts the int to decimal text, e.g. 8 becomes "8", so listeners receive it through
        // onCallSetValue.
        deviceSupportCallback(key, iotId, String.valueOf(value));
    }

    public void setStreamVideoQuality(String key, String iotId, int value) {
        // Stored under key and iotId joined with no separator, e.g. key Q and iotId abc give Qabc,
        // so each device keeps its own value.
        sp().edit().putInt(key + iotId, value).apply();
        deviceSupportCallback(key, iotId, String.valueOf(value));
    }

    /**
     * 一次属性读取全部解析完后通知界面刷新
     */
    public void downLoadOverCallback() {
        for (OnCallSetListener listener : mListeners) {
            // Uses the fixed key downLoadOver with onCallSet, and listeners match on that text.
            listener.onCallSet("downLoadOver");
        }
    }

    public void setStringCache(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String getStringCache(String key) {
        // Returns empty text when the key was never set.
        return sp().getString(key, "");
    }

    public void setThirdLoginToken(String token) {
        // The token is read back through getStringCache with the same key.
        setStringCache("third_login_token", token);
    }

    public void setHomeId(String homeId) {
        setStringCache("home_id", homeId);
    }

    public String getHomeId() {
        return getStringCache("home_id");
    }

    public void setGroupId(String groupId) {
        setStringCache("group_id", groupId);
    }

    public String getGroupId() {
        return getStringCache("group_id");
    }

    public void setAlarmTime(String value) {
        // One AlarmNotifyPlan key holds the whole plan as a single string, shared by every device.
        setStringCache("AlarmNotifyPlan", value);
    }

    public String getAlarmTimes() {
        return getStringCache("AlarmNotifyPlan");
    }

    public void setNvrStorage(String value) {
        setStringCache("DiskInfo", value);
    }

    public String getNvrStorage() {
        return getStringCache("DiskInfo");
    }

    public void setMicSwitch(boolean on) {
        sp().edit().putBoolean("MicSwitch", on).apply();
    }

    public void setAlarmSwitch(boolean on) {
        sp().edit().putBoolean("AlarmSwitch", on).apply();
    }

    public boolean getAlarmSwitch() {
        // Reads as false when never stored.
        return sp().getBoolean("AlarmSwitch", false);
    }

    private void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    private int getInt(String key) {
        // A missing key reads as 0, so 0 also means nothing stored yet for every int setting
        // below.
        return sp().getInt(key, 0);
    }

    public void setDayNightMode(int value) {
        setInt("DayNightMode", value);
    }

    public int getDayNightMode() {
        return getInt("DayNightMode");
    }

    public void setImageFlip(int value) {
        setInt("ImageFlipState", value);
    }

    public int getImageFlip() {
        return getInt("ImageFlipState");
    }

    public void setMotionDetectSensitivity(int value) {
        setInt("MotionDetectSensitivity", value);
    }

    public int getMotionDetectSensitivity() {
        return getInt("MotionDetectSensitivity");
    }

    public void setVoiceDetectSensitivity(int value) {
        setInt("VoiceDetectionSensitivity", value);
    }

    public int getVoiceDetectSensitivity() {
        return getInt("VoiceDetectionSensitivity");
    }

    public void setAlarmFrequencyLevel(int value) {
        setInt("AlarmFrequencyLevel", value);
    }

    public int getAlarmFrequencyLevel() {
        return getInt("AlarmFrequencyLevel");
    }

    public void setNVRAlarmFrequencyLevel(int value) {
        setInt("NVRAlarmFrequencyLevel", value);
    }

    public int getNVRAlarmFrequencyLevel() {
        return getInt("NVRAlarmFrequencyLevel");
    }

    public void setStorageStatus(int value) {
        setInt("StorageStatus", value);
    }

    public int getStorageStatus() {
        return getInt("StorageStatus");
    }

    public void setStorageRecordMode(int value) {
        setInt("StorageRecordMode", value);
    }

    public int getStorageRecordMode() {
        return getInt("StorageRecordMode");
    }

    public void setStorageTotalCapacity(float value) {
        sp().edit().putFloat("StorageTotalCapacity", value).apply();
    }

    public float getStorageTotalCapacity() {
        // Reads as 0f when never stored.
        return sp().getFloat("StorageTotalCapacity", 0f);
    }

    public void setStorageRemainingCapacity(float value) {
        // The stored key is StorageRemainCapacity, shorter than the method name. The getter reads
        // the same key.
        sp().edit().putFloat("StorageRemainCapacity", value).apply();
    }

    public float getStorageRemainingCapacity() {
        return sp().getFloat("StorageRemainCapacity", 0f);
    }
}
