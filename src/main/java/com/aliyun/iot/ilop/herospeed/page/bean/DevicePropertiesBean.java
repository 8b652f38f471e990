/*
 * Holds one device's property snapshot as a single Serializable object, with a getter and a setter
 * for every field. Each property type defined in this class pairs a long time with a value, and
 * the value is either a single int or a nested ValueBean that groups several settings of one
 * feature, such as an alarm or a detection mode. The only logic is in the two toString methods of
 * IoTLink; everything else stores and returns references. No call order is required, and the bean
 * holds only what was put into it.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.AlarmAreaPar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.AlarmFrequencyLevelPar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.AudioPropertyPar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.DayNightModePar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.DevTimeZonePar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.DeviceFunStatusPar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.DeviceRecordTypesPar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.DeviceVersionPar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.IpcVersionPar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.MainStreamPropertyPar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.MicSwitchPar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.PropertySupportPar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.StorageRecordModePar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.StorageStatusPar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.StorageTotalCapacityPar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.SubStreamPropertyPar;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.ThirdStreamPropertyPar;

import java.io.Serializable;

/**
 * Serializing this object writes every non-transient field, so each referenced object must itself
 * be Serializable or the write fails with NotSerializableException; every nested type declared in
 * this class implements Serializable.
 */
public class DevicePropertiesBean implements Serializable {
    public PropertySupportPar PropertySupport;

    public PropertySupportPar getPropertySupport() {
        return PropertySupport;
    }

    public void setPropertySupport(PropertySupportPar propertySupport) {
        PropertySupport = propertySupport;
    }

    /**
     * Like PropertySupport above, these fields are public, so they can be read and written
     * directly as well as through the accessors. Each setter stores the reference it is given
     * without copying or checking it, so a later change to the passed object shows up here.
     */
    public MainStreamPropertyPar MainStreamProperty;
    public ThirdStreamPropertyPar ThirdStreamProperty;
    /**
     * Typed with the inner, non-static ImageFlipStateBean declared below, so any instance assigned
     * here has to be created through a DevicePropertiesBean instance.
     */
    public ImageFlipStateBean ImageFlipState;
    public StreamVideoQualityBean StreamVideoQuality;
    /**
     * DevicenFunExtPar lives in this same package, which is why it needs no import.
     */
    public DevicenFunExtPar DevicenFunExt;
    public StorageStatusPar StorageStatus;
    public StorageRecordModePar StorageRecordMode;
    public StorageTotalCapacityPar StorageTotalCapacity;

    /**
     * Every getter returns its field as is, so a property that was never set comes back as null
     * and callers must check before dereferencing.
     */
    public MainStreamPropertyPar getMainStreamProperty() {
        return MainStreamProperty;
    }

    public void setMainStreamProperty(MainStreamPropertyPar mainStreamProperty) {
        MainStreamProperty = mainStreamProperty;
    }

    public ThirdStreamPropertyPar getThirdStreamProperty() {
        return ThirdStreamProperty;
    }

    public void setThirdStreamProperty(ThirdStreamPropertyPar thirdStreamProperty) {
        ThirdStreamProperty = thirdStreamProperty;
    }

    public ImageFlipStateBean getImageFlipState() {
        return ImageFlipState;
    }

    public void setImageFlipState(ImageFlipStateBean imageFlipState) {
        ImageFlipState = imageFlipState;
    }

    public StreamVideoQualityBean getStreamVideoQuality() {
        return StreamVideoQuality;
    }

    public void setStreamVideoQuality(StreamVideoQualityBean streamVideoQuality) {
        StreamVideoQuality = streamVideoQuality;
    }

    public DevicenFunExtPar getDevicenFunExt() {
        return DevicenFunExt;
    }

    public void setDevicenFunExt(DevicenFunExtPar devicenFunExt) {
        DevicenFunExt = devicenFunExt;
    }

    public StorageStatusPar getStorageStatus() {
        return StorageStatus;
    }

    public void setStorageStatus(StorageStatusPar storageStatus) {
        StorageStatus = storageStatus;
    }

    public StorageRecordModePar getStorageRecordMode() {
        return StorageRecordMode;
    }

    public void setStorageRecordMode(StorageRecordModePar storageRecordMode) {
        StorageRecordMode = storageRecordMode;
    }

    public StorageTotalCapacityPar getStorageTotalCapacity() {
        return StorageTotalCapacity;
    }

    public void setStorageTotalCapacity(StorageTotalCapacityPar storageTotalCapacity) {
        StorageTotalCapacity = storageTotalCapacity;
    }

    /**
     * A non-static inner class: each instance carries a hidden reference to the
     * DevicePropertiesBean that created it and must be built as outer.new ImageFlipStateBean().
     * When it is serialized, that enclosing bean is written along with it. StreamVideoQualityBean
     * further down has the same time and int value shape but is static.
     */
    public class ImageFlipStateBean implements Serializable {
        public long time;
        public int value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * The device identifier is kept as a bare String rather than a time/value wrapper, so it
     * carries no time of its own.
     */
    public String iotId;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public DeviceVersionPar DeviceVersion;

    public DeviceVersionPar getDeviceVersion() {
        return DeviceVersion;
    }

    public void setDeviceVersion(DeviceVersionPar deviceVersion) {
        DeviceVersion = deviceVersion;
    }

    public AlarmAreaPar AlarmArea;

    public AlarmAreaPar getAlarmArea() {
        return AlarmArea;
    }

    public void setAlarmArea(AlarmAreaPar alarmArea) {
        AlarmArea = alarmArea;
    }
    public AlarmFrequencyLevelPar AlarmFrequencyLevel;

    public AlarmFrequencyLevelPar getAlarmFrequencyLevel() {
        return AlarmFrequencyLevel;
    }

    public void setAlarmFrequencyLevel(AlarmFrequencyLevelPar alarmFrequencyLevel) {
        AlarmFrequencyLevel = alarmFrequencyLevel;
    }

    public AudioPropertyPar AudioProperty;

    public AudioPropertyPar getAudioProperty() {
        return AudioProperty;
    }

    public void setAudioProperty(AudioPropertyPar audioProperty) {
        AudioProperty = audioProperty;
    }

    public DayNightModePar DayNightMode;

    public DayNightModePar getDayNightMode() {
        return DayNightMode;
    }

    public void setDayNightMode(DayNightModePar dayNightMode) {
        DayNightMode = dayNightMode;
    }

    public DeviceFunStatusPar DeviceFunStatus;

    public DeviceFunStatusPar getDeviceFunStatus() {
        return DeviceFunStatus;
    }

    public void setDeviceFunStatus(DeviceFunStatusPar deviceFunStatus) {
        DeviceFunStatus = deviceFunStatus;
    }

    public DeviceRecordTypesPar DeviceRecordTypes;

    public DeviceRecordTypesPar getDeviceRecordTypes() {
        return DeviceRecordTypes;
    }

    public void setDeviceRecordTypes(DeviceRecordTypesPar deviceRecordTypes) {
        DeviceRecordTypes = deviceRecordTypes;
    }

    public DevTimeZonePar DevTimeZone;

    public DevTimeZonePar getDevTimeZone() {
        return DevTimeZone;
    }

    public void setDevTimeZone(DevTimeZonePar devTimeZone) {
        DevTimeZone = devTimeZone;
    }

    public IpcVersionPar IpcVersion;

    public IpcVersionPar getIpcVersion() {
        return IpcVersion;
    }

    public void setIpcVersion(IpcVersionPar ipcVersion) {
        IpcVersion = ipcVersion;
    }

    public MicSwitchPar MicSwitch;

    public MicSwitchPar getMicSwitch() {
        return MicSwitch;
    }

    public void setMicSwitch(MicSwitchPar micSwitch) {
        MicSwitch = micSwitch;
    }

    public SubStreamPropertyPar SubStreamProperty;

    public SubStreamPropertyPar getSubStreamProperty() {
        return SubStreamProperty;
    }

    public void setSubStreamProperty(SubStreamPropertyPar subStreamProperty) {
        SubStreamProperty = subStreamProperty;
    }

    /**
     * The field shares its name with the nested IoTLink type. Where the name could mean either in
     * an expression, Java picks the field, so code in this class that needs the type in such a
     * place must write DevicePropertiesBean.IoTLink.
     */
    public IoTLink IoTLink;

    /**
     * The parameter's declared type sits in a type position, so IoTLink there means the nested
     * class, not the field.
     */
    public void setIoTLink(IoTLink ioTLink) {
        IoTLink = ioTLink;
    }

    /**
     * Unlike the other wrappers here, it has only public fields and no accessors, so callers read
     * time and value directly; value stays null until it is assigned.
     */
    public static class IoTLink implements Serializable {
        public long time;
        public Value value;

        @Override
        public String toString() {
            // Builds the text by concatenation, which calls Value.toString for a non-null value
            // and prints null otherwise: time 5 with no value gives IoTLink{time=5, value=null}.
            return "IoTLink{" +
                    "time=" + time +
                    ", value=" + value +
                    '}';
        }

        /**
         * ICCID is kept as text and signal as an int; no range is enforced on signal.
         */
        public static class Value implements Serializable {
            public String ICCID;
            public int signal;

            @Override
            public String toString() {
                // Only signal is wrapped in single quotes, ICCID is not: ICCID X with signal 3
                // prints Value{ICCID=X, signal='3'}, and a missing ICCID prints as null.
                return "Value{" +
                        "ICCID=" + ICCID +
                        ", signal='" + signal + '\'' +
                        '}';
            }
        }
    }

    /**
     * From here on the fields are private and reachable only through the accessors below, unlike
     * the public fields earlier in the class.
     */
    private AlarmSwitchBean AlarmSwitch;

    private SoundAlarmBean SoundAlarm;
    private WanderingDetectionBean WanderingDetection;
    private SmartDetectionBean SmartDetection;
    /**
     * The simple name GatheringDetectionBean resolves to the nested class declared below, which
     * shadows the top-level class of the same name in this package, so this field cannot hold that
     * top-level type; IntrusionDetection below works the same way.
     */
    private GatheringDetectionBean GatheringDetection;
    private MotionDetectSensitivityBean MotionDetectSensitivity;
    private IntrusionDetectionBean IntrusionDetection;
    private CrossDetectionBean CrossDetection;

    public SoundAlarmBean getSoundAlarm() {
        return SoundAlarm;
    }

    public void setSoundAlarm(SoundAlarmBean soundAlarm) {
        SoundAlarm = soundAlarm;
    }

    public WanderingDetectionBean getWanderingDetection() {
        return WanderingDetection;
    }

    public void setWanderingDetection(WanderingDetectionBean wanderingDetection) {
        WanderingDetection = wanderingDetection;
    }

    public SmartDetectionBean getSmartDetection() {
        return SmartDetection;
    }

    public void setSmartDetection(SmartDetectionBean smartDetection) {
        SmartDetection = smartDetection;
    }

    public IoTLink getIoTLink() {
        return IoTLink;
    }

    public AlarmSwitchBean getAlarmSwitch() {
        return AlarmSwitch;
    }

    public void setAlarmSwitch(AlarmSwitchBean alarmSwitch) {
        AlarmSwitch = alarmSwitch;
    }

    public GatheringDetectionBean getGatheringDetection() {
        return GatheringDetection;
    }

    public void setGatheringDetection(GatheringDetectionBean gatheringDetection) {
        GatheringDetection = gatheringDetection;
    }

    public MotionDetectSensitivityBean getMotionDetectSensitivity() {
        return MotionDetectSensitivity;
    }

    public void setMotionDetectSensitivity(MotionDetectSensitivityBean motionDetectSensitivity) {
        MotionDetectSensitivity = motionDetectSensitivity;
    }

    public IntrusionDetectionBean getIntrusionDetection() {
        return IntrusionDetection;
    }

    public void setIntrusionDetection(IntrusionDetectionBean intrusionDetection) {
        IntrusionDetection = intrusionDetection;
    }

    public CrossDetectionBean getCrossDetection() {
        return CrossDetection;
    }

    public void setCrossDetection(CrossDetectionBean crossDetection) {
        CrossDetection = crossDetection;
    }

    /**
     * Cross detection keeps its settings in its own ValueBean. Each detection wrapper here
     * declares a separate ValueBean class, so one cannot be assigned to another even where the
     * fields match.
     */
    public static class CrossDetectionBean implements Serializable {
        private long time;
        private ValueBean value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public ValueBean getValue() {
            return value;
        }

        public void setValue(ValueBean value) {
            this.value = value;
        }

        public static class ValueBean implements Serializable {
            /**
             * Support and enable flags are ints, not booleans, while area, sensitivity and
             * direction are kept as Strings. None of them is parsed or range-checked here, so any
             * conversion is up to the caller.
             */
            private int isSupport;
            private String areaSetting;
            private String sensitivity;
            private int isEnable;
            private String direction;

            /**
             * Under JavaBeans naming, an int getter called getIsSupport exposes a property named
             * isSupport, matching the field name, unlike the boolean isSupport() accessor on the
             * top-level bean classes.
             */
            public int getIsSupport() {
                return isSupport;
            }

            public void setIsSupport(int isSupport) {
                this.isSupport = isSupport;
            }

            public String getAreaSetting() {
                return areaSetting;
            }

            public void setAreaSetting(String areaSetting) {
                this.areaSetting = areaSetting;
            }

            public String getSensitivity() {
                return sensitivity;
            }

            public void setSensitivity(String sensitivity) {
                this.sensitivity = sensitivity;
            }

            public int getIsEnable() {
                return isEnable;
            }

            public void setIsEnable(int isEnable) {
                this.isEnable = isEnable;
            }

            public String getDirection() {
                return direction;
            }

            public void setDirection(String direction) {
                this.direction = direction;
            }
        }
    }

    /**
     * This nested IntrusionDetectionBean differs from the top-level class of the same name. Here
     * the flags are ints and sensitivity and timeThreshold are Strings; there they are booleans
     * and ints, so moving data between the two needs explicit conversion.
     */
    public static class IntrusionDetectionBean implements Serializable {
        private long time;
        private ValueBean value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public ValueBean getValue() {
            return value;
        }

        public void setValue(ValueBean value) {
            this.value = value;
        }

        public static class ValueBean implements Serializable {
            private int isSupport;
            private String areaSetting;
            private String sensitivity;
            private int isEnable;
            /**
             * timeThreshold is held as a String, with no unit or format enforced here.
             */
            private String timeThreshold;

            public int getIsSupport() {
                return isSupport;
            }

            public void setIsSupport(int isSupport) {
                this.isSupport = isSupport;
            }

            public String getAreaSetting() {
                return areaSetting;
            }

            public void setAreaSetting(String areaSetting) {
                this.areaSetting = areaSetting;
            }

            public String getTimeThreshold() {
                return timeThreshold;
            }

            public void setTimeThreshold(String timeThreshold) {
                this.timeThreshold = timeThreshold;
            }

            public String getSensitivity() {
                return sensitivity;
            }

            public void setSensitivity(String sensitivity) {
                this.sensitivity = sensitivity;
            }

            public int getIsEnable() {
                return isEnable;
            }

            public void setIsEnable(int isEnable) {
                this.isEnable = isEnable;
            }
        }
    }

    /**
     * A single int level with its time; the int defaults to 0 when never set, so a stored 0 cannot
     * be told apart from an unset value.
     */
    public static class MotionDetectSensitivityBean implements Serializable {
        private long time;
        private int value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Same time and int value shape as ImageFlipStateBean, but static, so it can be created with
     * plain new and serialized without an enclosing bean.
     */
    public static class StreamVideoQualityBean implements Serializable {
        private long time;
        private int value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * The nested gathering settings use a proportion String where the other detection ValueBeans
     * have sensitivity. They have no timeThreshold or direction, unlike the top-level
     * GatheringDetectionBean.
     */
    public static class GatheringDetectionBean implements Serializable {
        private long time;
        private ValueBean value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public ValueBean getValue() {
            return value;
        }

        public void setValue(ValueBean value) {
            this.value = value;
        }

        public static class ValueBean implements Serializable {
            private int isSupport;
            private String areaSetting;
            private String proportion;
            private int isEnable;

            public String getProportion() {
                return proportion;
            }

            public void setProportion(String proportion) {
                this.proportion = proportion;
            }

            public int getIsSupport() {
                return isSupport;
            }

            public void setIsSupport(int isSupport) {
                this.isSupport = isSupport;
            }

            public String getAreaSetting() {
                return areaSetting;
            }

            public void setAreaSetting(String areaSetting) {
                this.areaSetting = areaSetting;
            }

            public int getIsEnable() {
                return isEnable;
            }

            public void setIsEnable(int isEnable) {
                this.isEnable = isEnable;
            }
        }
    }

    /**
     * The alarm switch state is a single int plus its time; nothing here limits it to particular
     * values.
     */
    public static class AlarmSwitchBean implements Serializable {
        private long time;
        private int value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    public static class SmartDetectionBean implements Serializable {
        private long time;
        private ValueBean value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public ValueBean getValue() {
            return value;
        }

        public void setValue(ValueBean value) {
            this.value = value;
        }

        public static class ValueBean implements Serializable {
            private int smartDetSupport;
            /**
             * supportDetectionMode is a String and currentMode an int. Nothing here checks that
             * currentMode is among the supported modes, so a consumer has to do that.
             */
            private String supportDetectionMode;
            private int currentMode;

            public int getSmartDetSupport() {
                return smartDetSupport;
            }

            public void setSmartDetSupport(int smartDetSupport) {
                this.smartDetSupport = smartDetSupport;
            }

            public String getSupportDetectionMode() {
                return supportDetectionMode;
            }

            public void setSupportDetectionMode(String supportDetectionMode) {
                this.supportDetectionMode = supportDetectionMode;
            }

            public int getCurrentMode() {
                return currentMode;
            }

            public void setCurrentMode(int currentMode) {
                this.currentMode = currentMode;
            }
        }
    }

    /**
     * Wandering settings have the same five fields as the nested intrusion ValueBean but form a
     * separate class, so values must be copied field by field between them.
     */
    public static class WanderingDetectionBean implements Serializable {
        private long time;
        private ValueBean value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public ValueBean getValue() {
            return value;
        }

        public void setValue(ValueBean value) {
            this.value = value;
        }

        public static class ValueBean implements Serializable {
            private int isSupport;
            private String areaSetting;
            private String sensitivity;
            private int isEnable;
            private String timeThreshold;

            public int getIsSupport() {
                return isSupport;
            }

            public void setIsSupport(int isSupport) {
                this.isSupport = isSupport;
            }

            public String getAreaSetting() {
                return areaSetting;
            }

            public void setAreaSetting(String areaSetting) {
                this.areaSetting = areaSetting;
            }

            public String getTimeThreshold() {
                return timeThreshold;
            }

            public void setTimeThreshold(String timeThreshold) {
                this.timeThreshold = timeThreshold;
            }

            public String getSensitivity() {
                return sensitivity;
            }

            public void setSensitivity(String sensitivity) {
                this.sensitivity = sensitivity;
            }

            public int getIsEnable() {
                return isEnable;
            }

            public void setIsEnable(int isEnable) {
                this.isEnable = isEnable;
            }
        }
    }

    public static class SoundAlarmBean implements Serializable {
        private long time;
        private ValueBean value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public ValueBean getValue() {
            return value;
        }

        public void setValue(ValueBean value) {
            this.value = value;
        }

        /**
         * Sound alarm settings are six int codes and a customSoundUrl String. The ints default to
         * 0 when never set, and none of them is range-checked here.
         */
        public static class ValueBean implements Serializable {
            private int soundType;
            private int action;
            private int openSoundAlarm;
            private int soundFileOperate;
            private int delayDuration;
            private int soundLan;
            private String customSoundUrl;

            public int getSoundLan() {
                return soundLan;
            }

            public void setSoundLan(int soundLan) {
                this.soundLan = soundLan;
            }

            public String getCustomSoundUrl() {
                return customSoundUrl;
            }

            /**
             * The URL is stored exactly as given, with no format or null check.
             */
            public void setCustomSoundUrl(String customSoundUrl) {
                this.customSoundUrl = customSoundUrl;
            }

            public int getAction() {
                return action;
            }

            public void setAction(int action) {
                this.action = action;
            }

            public int getOpenSoundAlarm() {
                return openSoundAlarm;
            }

            public void setOpenSoundAlarm(int openSoundAlarm) {
                this.openSoundAlarm = openSoundAlarm;
            }

            public int getDelayDuration() {
                return delayDuration;
            }

            public void setDelayDuration(int delayDuration) {
                this.delayDuration = delayDuration;
            }


            public int getSoundFileOperate() {
                return soundFileOperate;
            }

            public void setSoundFileOperate(int soundFileOperate) {
                this.soundFileOperate = soundFileOperate;
            }


            public int getSoundType() {
                return soundType;
            }

            public void setSoundType(int soundType) {
                this.soundType = soundType;
            }
        }
    }
}
