/*
 * Gathers app-wide constants: preference and intent keys, device property names, storage subpaths,
 * and integer codes for streams, operations, preset and cruise refreshes and audio states. Only
 * isActive and isPhotoOrCamera are mutable, and since they are static, one value is shared by the
 * whole process. Integer codes repeat across groups: EVENT_VIDEO and CURRENT_CURISE are both 1001,
 * and CARD_VIDEO and CURRENT_CURISE_CALL are both 1002. A code therefore only has meaning within
 * its own group.
 */
package com.aliyun.iot.ilop.herospeed.media.interf.enums;

public class Contacts {

    /**
     * These values, 2 and 3, equal OPERATE_UNBIND_TYPE and OPERATE_LOGINOUT_TYPE, and 2 also
     * equals FLUENT_STREAM, so compare them only against constants of the same group.
     */
    public static final int PASSWORD_TYPE = 2;
    public static final int PASSWORD_CHANGE_TYPE = 3;

    public static final int CARD_VIDEO = 1002;
    public static final int EVENT_VIDEO = 1001;
    /**
     * Stream indices run main 0, sub 1 and fluent 2, though they are declared in a different
     * order.
     */
    public static final int FLUENT_STREAM = 2;
    public static final int MAIN_STREAM = 0;
    public static final int SUB_STREAM = 1;

    /**
     * SnapshotPreviewDialog.saveImageToGallery passes this to FileUtils.getSDPath as the gallery
     * folder; deviceImg further down is the folder for per-device images.
     */
    public static final String childFilePath = "/ivs/hsiot/gallary/";
    /**
     * The values differ from the constant names; for example, DEVICE_NVRXVRVERSION holds
     * "DeviceVersion". Search by the string value when tracing a key.
     */
    public static final String DEVICE_IPCVERSION = "IpcVersion";
    public static final String DEVICE_NVRXVRVERSION = "DeviceVersion";
    public static final String DEVICE_ALL = "AllProperty";
    public static final String DEVICE_AUDIO = "AudioProperty";
    public static final String DEVICE_MAIN_STREAM = "MainStreamProperty";
    public static final String DEVICE_SUB_STREAM = "SubStreamProperty";
    public static final String DEVICE_THIRD_STREAM = "ThirdStreamProperty";
    public static final String DEVICE_ALARMAREA = "AlarmArea";
    public static final String DEVICE_OPERATION_SURPORT = "PropertySupport";

    /***  登录状态 ***/
    public static final String LOGIN_TIMEOUT = "loginTimeout";


    /**
     * 刷新手机Ui
     **/
    public static final String REFRESH_UI = "RefreshUi";
    /**
     * 设备的废值
     **/
    public static final String DEVICE_WANDERING_DETECTION = "WanderingDetection";
    public static final String DEVICE_CROSS_DETECTION = "CrossDetection";
    public static final String DEVICE_INTRUSION_DETECTION = "IntrusionDetection";
    public static final String DEVICE_SMART_DETECTION = "SmartDetection";
    public static final String DEVICE_SOUND_ALARM = "SoundAlarm";
    public static final String DEVICE_GATHERING_DETECTION = "GatheringDetection";

    /**
     * type类型
     **/
    public static final int OPERATE_BIND_TYPE = 1;
    /**
     * Login is 0, bind 1, unbind 2 and logout 3, declared out of numeric order.
     */
    public static final int OPERATE_UNBIND_TYPE = 2;
    public static final int OPERATE_LOGINOUT_TYPE = 3;
    public static final int OPERATE_LOGIN_TYPE = 0;

    /**
     * host提示绑定
     **/
    public static final String BIND_TRAGET = "bindTarget";

    public static final String IS_AGREES_SERVER = "is_agrees_server";
    /**
     * 协议是否显示
     **/
    public static boolean isActive = false;
    //启动主页协议状态
    public static final String IS_AGREEMENT = "is_agreement";

    /**
     * Static and not final, so any code can change it for the whole process; it starts false.
     */
    public static boolean isPhotoOrCamera;

    /**
     * 扫码的结果
     **/
    public static final String SCAN_DEVICE_RESULT = "result_device_result";

    /**
     * 离线报警文件夹
     **/
    public static final String deviceAlarmSound = "/ivs//audios/";

    // 手机播放器是横屏还是竖屏
    public static final String PLAYER_PORTRAIT = "Playerportrait";
    public static final String PLAYER_LANDSPACE = "Playerlandspace";

    // 是否有手势锁了
    public static final String GESTURE_LOCK = "gesture_lock";
    // 手势锁密码
    public static final String GESTURE_LOCK_PWD = "gesture_lock_passward";
    public static final String IS_GESTURE_UNLOCK = "is_gesture_unlock";
    public static final String COOKIE_KEY = "cookie_key";
    // 设备截图保存路径
    public static final String deviceImg = "/ivs/hsiot/deviceImg/";
    // 云台或是预置点
    public static final String PRESETS_CONTROL = "PresetOperate";
    // 云台或是预置点
    public static final String GET_PRESETS_CURISE = "GetPresetPoints";
    // 云台或是预置点
    public static final String CURISE_PRESETS_CONTROL = "CruiseLineControl";

    /**
     * String markers for a failed cruise-line fetch and an empty cruise line, kept apart from the
     * numeric codes below.
     */
    public static final String CURISE_GET_ERROR = "curise_get_error";  //巡航线获取失败
    public static final String CURISE_GET_NUll = "curise_get_null";  //巡航线为空

    //前端操作
    public static final String PLAYER_SELECT = "PlayerSelect";
    /**
     * PLAYER_EDIGE is a string, while its left and right variants are the ints 1013 and 1014.
     */
    public static final String PLAYER_EDIGE = "playeredige";

    //控制权限
    public static final int CURRENT_PRESET = 1000;
    public static final int CURRENT_CURISE = 1001;
    public static final int CURRENT_CURISE_CALL = 1002;
    public static final int REFRESH_NONE = 1003;
    public static final int REFRESH_CURISE_PRESETS = 1004;  //刷新预置点预置点添加到巡航线中
    public static final int REFRESH_FULLSCREEN = 1005;  //刷新全屏预置点数据
    public static final int REFRESH_PRESETS_FOR_EDITTOCURISE = 1006;  //刷新预置点数据，编辑预置点时重新获取预置点数据
    /**
     * Code 1008 is declared before 1007, so the block from 1000 to 1014 is not in source order;
     * check every value before adding a new one.
     */
    public static final int REFRESH_ALL_PRESETS = 1008;  // 刷新预置点, 编辑预置点名字时获取预置点数据
    public static final int CURRENT_DELETE_PRESET = 1007;  //删除预置点
    public static final int CURRENT_EDIT_PRESET = 1009;  //编辑预置点
    public static final int CURRENT_CONFIG_PRESET = 1010;  //预置点配置

    /**
     * The talking and edge-slide codes extend the same block, from 1011 to 1014.
     */
    public static final int CURRENT_TALKING_STOP = 1011;  //语音对讲 断开
    public static final int CURRENT_TALKING_START = 1012;  //语音对讲 开启
    public static final int PLAYER_EDIGE_LEFT = 1013;  //播放器向左滑动列表出现
    public static final int PLAYER_EDIGE_RIGHT = 1014;  //播放器向右滑动列表出现


    /**
     * 声音播放的状态
     */
    public static final int CLOSE_RECORD = 0;  // 距离传感器的关闭状态
    /**
     * Four states from 0 to 3; per the inline notes, the first two are for the distance sensor and
     * the last two for audio.
     */
    public static final int START_RECORD = 1;  //距离传感器开始状态
    public static final int CLOSE_AUDIO = 2;   // 关闭音频状态
    public static final int START_AUDIO = 3;   // 靠近耳机状态

    /**
     * 退出登录和注销
     */
    public static final int LOGOUT_TYPE = 8;
    /**
     * 设置类型
     */
    public static final String SETTING_TYPE = "settingType";  // 从业务页面传过来的设置类型

    public static final String ALARM_OPEN = "alarm_open";  //报警大开关
    public static final String DEVICE_BIND_FAILED = "device_bind_failed";  //未绑定的

    public static final String DEVICE_STATUS = "DeviceFunStatus";  //设备状态

    /**
     * 设备工作状态
     */
    // 状态灯开关
    public static final String STATUS_LIGHT_SWITCH_MODEL_NAME = "StatusLightSwitch";
    // 夜视模式状态
    public static final String DAY_NIGHT_MODE_MODEL_NAME = "DayNightMode";
    // 扬声器开关
    public static final String SPEAKER_SWITCH_MODEL_NAME = "SpeakerSwitch";
    /**
     * 视频状态
     */
    public static final String IMAGE_FLIP_STATE_MODEL_NAME = "ImageFlipState";
    public static final String MOTION_DETECT_SENSITIVITY_MODEL_NAME = "MotionDetectSensitivity";
    public static final String VOICE_DETECT_SENSITIVITY_MODEL_NAME = "VoiceDetectionSensitivity";
    public static final String AUDIO_STATUS = "AudioStatus";
    public static final String RECORD_STATUS = "RecordStatus";

    /**
     * 时间戳和nvr属性
     */
    public static final String DEVICE_RECORDTYPES = "DeviceRecordTypes";
    public static final String DEVICE_TZ_MILLS = "DevTimeZone";
    public static final String NVR_DEVICE_STORAGE = "DiskInfo";
    /***报警防区**/
    public static final String ALARM_SWITCH_MODEL_NAME = "AlarmSwitch";
    public static final String ALARM_NOTIFY_PLAN_MODEL_NAME = "AlarmNotifyPlan";  //报警布防计划
    public static final String ALARM_FREQUENCY_LEVEL_MODEL_NAME = "AlarmFrequencyLevel";  //报警频率
    /**
     * NVR alarm frequency has its own key, "AlarmPushInterval", separate from the
     * "AlarmFrequencyLevel" key above.
     */
    public static final String NVR_ALARM_FREQUENCY_LEVEL_MODEL_NAME = "AlarmPushInterval";  //nvr报警频率

    /**
     * 视频属性
     */
    public static final String STREAM_VIDEO_QUALITY_MODEL_NAME = "StreamVideoQuality";  //主码流
    /**
     * Main and sub stream quality use separate keys, "StreamVideoQuality" and
     * "SubStreamVideoQuality".
     */
    public static final String SUBSTREAM_VIDEO_QUALITY_MODEL_NAME = "SubStreamVideoQuality";  //子码流
    //存储相关属性
    public static final String STORAGE_STATUS_MODEL_NAME = "StorageStatus";  //存储状态
    public static final String STORAGE_REMAIN_CAPACITY_MODEL_NAME = "StorageRemainCapacity";  //剩余容量
    public static final String STORAGE_TOTAL_CAPACITY_MODEL_NAME = "StorageTotalCapacity";  //总容量
    public static final String STORAGE_RECORD_MODE_MODEL_NAME = "StorageRecordMode";  //录像模式
    /**
     * 麦克风和扬声器
     */
    public static final String MIC_SWITCH_MODEL_NAME = "MicSwitch"; //麦克风
}
