/*
 * Static launch helpers, each of which builds an explicit Intent for one screen, puts the
 * arguments as extras and starts it from the given context. The key constants, plus a few literal
 * keys, are the contract with the target activities, which must read the same keys and types. No
 * helper adds flags, and Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from
 * a context that is not an Activity. So callers normally pass an Activity. The four detection
 * screens share one private builder, so they receive identical extras.
 */
package com.aliyun.iot.ilop.herospeed.page.base;

import android.content.Context;
import android.content.Intent;

import com.aliyun.iot.ilop.herospeed.media.player.NomalPlayerActivity;
import com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm.CrossDetectionActivity;
import com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm.GatheringDetectionActivity;
import com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm.IntrusionDetectionActivity;
import com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm.SmartAlarmAreaActivity;
import com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm.WanderingDetectionActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.ShareMessageBean;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.FamilyActivity;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.FamilyManagerActivity;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.RoomActivity;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.RoomChooseActivity;
import com.aliyun.iot.ilop.herospeed.page.share.ChannelSelectShareActivity;
import com.aliyun.iot.ilop.herospeed.page.share.ShareDetailActivity;
import com.aliyun.iot.ilop.herospeed.page.share.ShareDeviceListActivity;
import com.aliyun.iot.ilop.herospeed.page.share.ShareDeviceMessageActivity;
import com.aliyun.iot.ilop.herospeed.page.share.ShareDeviceUserActivity;
import com.aliyun.iot.ilop.herospeed.page.share.ShareQRActivity;
import com.aliyun.iot.ilop.herospeed.page.share.ShareToUserActivity;

import java.io.Serializable;
import java.util.List;

public final class SkipActivityManager {
    /**
     * Keys shared with the receiving activities, which must read extras under these exact values;
     * INTENT_HOME_ROOM's value is "intent_home_rooms".
     */
    public static final String INTENT_DEVICE_BEAN = "intent_device_bean";
    public static final String INTENT_HOME_ID = "intent_home_id";
    public static final String INTENT_HOME_ROOM = "intent_home_rooms";
    public static final String INTENT_NAME_FAMILY = "intent_name_family";
    public static final String INTENT_NAME_ROOM = "intent_name_room";
    public static final String INTENT_ROOM_LIST = "intent_room_list";
    public static final String INTENT_SELECT_DEVICE = "intent_select_device";
    public static final String INTENT_TYPE_ROOM = "intent_type_room";
    public static final String INTENT_INTENT_BIND_ROOM = "intent_intent_bind_room";
    public static final String INTENT_IOT_IDS = "intent_device_iotids";
    public static final String INTENT_SHARE_DEVICE_BEAN = "intent_share_device_bean";
    public static final String INTENT_SHARE_TAG = "intent_share_tag";

    public static void startFamilyManagerActivity(Context context, List<HomeBean> families) {
        Intent intent = new Intent(context, FamilyManagerActivity.class);
        // The cast selects the Serializable overload of putExtra; the list passed in must be a
        // Serializable class such as ArrayList, or the cast throws ClassCastException.
        intent.putExtra(INTENT_NAME_FAMILY, (Serializable) families);
        context.startActivity(intent);
    }

    public static void startRoomActivity(Context context, String homeId, HomeBean.RoomBean room,
                                         int type) {
        Intent intent = new Intent(context, RoomActivity.class);
        intent.putExtra(INTENT_HOME_ID, homeId);
        // The room bean goes in without a cast, so its declared type decides the putExtra
        // overload; the target reads homeId as a String and type with getIntExtra.
        intent.putExtra(INTENT_NAME_ROOM, room);
        intent.putExtra(INTENT_TYPE_ROOM, type);

        context.startActivity(intent);
    }

    public static void startIPCameraActivity(Context context, List<HomeBean.DeviceBean> deviceBeanList, List<HomeBean.RoomBean> RoomBeanList){
        Intent intent = new Intent(context, NomalPlayerActivity.class);
        // Both lists go in as Serializable extras, the devices under INTENT_SELECT_DEVICE and the
        // rooms under INTENT_HOME_ROOM.
        intent.putExtra(INTENT_SELECT_DEVICE, (Serializable) deviceBeanList);
        intent.putExtra(INTENT_HOME_ROOM, (Serializable) RoomBeanList);
        context.startActivity(intent);
    }


    public static void startFamilyActivity(Context context, List<HomeBean> homeBeanList, HomeBean.DeviceBean deviceBean) {
        Intent intent = new Intent(context, FamilyActivity.class);
        // These keys are literals rather than constants, so a target reading them must repeat the
        // same strings.
        intent.putExtra("intent_family", (Serializable) homeBeanList);
        intent.putExtra("intent_device", deviceBean);
        context.startActivity(intent);
    }

    public static void startRoomChooseActivity(Context context, List<HomeBean.RoomBean> roomList, HomeBean.DeviceBean deviceBean, Intent intent) {
        Intent intentRoom = new Intent(context, RoomChooseActivity.class);
        intentRoom.putExtra(INTENT_ROOM_LIST, (Serializable) roomList);
        intentRoom.putExtra("intent_device", deviceBean);
        // The caller's Intent is itself Parcelable and travels unchanged as a nested extra, which
        // RoomChooseActivity can read back with getParcelableExtra.
        intentRoom.putExtra(INTENT_INTENT_BIND_ROOM, intent);
        context.startActivity(intentRoom);
    }

     /**
     * 跳转到设备分享通道选择界面
     *
     * @param context
     */
    public static void startChannelSelectShareActivity(Context context, HomeBean.DeviceBean deviceBean) {
        Intent intent = new Intent(context, ChannelSelectShareActivity.class);
        // This screen takes its device under INTENT_DEVICE_BEAN, whereas the other device screens
        // here use the literal "intent_device".
        intent.putExtra(INTENT_DEVICE_BEAN, deviceBean);
        context.startActivity(intent);
    }

    /**
     * 跳转到设备分享QR界面
     *
     * @param context
     */
    public static void startShareQRActivity(Context context,List<String> iotIds) {
        Intent intent = new Intent(context, ShareQRActivity.class);
        // The QR and share-to-user screens both read the id list under INTENT_IOT_IDS, so it must
        // be a Serializable list.
        intent.putExtra(INTENT_IOT_IDS, (Serializable) iotIds);
        context.startActivity(intent);
    }

    /**
     * 跳转到设备分享到好友界面
     *
     * @param context
     */
    public static void startShareToUserActivity(Context context,List<String> iotIds) {
        Intent intent = new Intent(context, ShareToUserActivity.class);
        intent.putExtra(INTENT_IOT_IDS, (Serializable) iotIds);
        context.startActivity(intent);
    }

    /**
     * 跳转到设备分享更新消息界面
     *
     * @param context
     */
    public static void startShareDeviceMessageActivity(Context context,int TAG) {
        Intent intent = new Intent(context, ShareDeviceMessageActivity.class);
        // TAG is carried as an int under INTENT_SHARE_TAG, the same key that
        // startShareDetailActivity uses alongside the message bean.
        intent.putExtra(INTENT_SHARE_TAG, TAG);
        context.startActivity(intent);
    }

    /**
     * 跳转到设备分享消息详情界面
     *
     * @param context
     */
    public static void startShareDetailActivity(Context context, ShareMessageBean shareDeviceBean, int TAG) {
        Intent intent = new Intent(context, ShareDetailActivity.class);
        intent.putExtra(INTENT_SHARE_DEVICE_BEAN, shareDeviceBean);
        intent.putExtra(INTENT_SHARE_TAG, TAG);
        context.startActivity(intent);
    }

    /**
     * 跳转到设备分享列表界面
     *
     * @param context
     */
    public static void startShareDeviceListActivity(Context context) {
        // Starts the share list with no extras, so the target has to obtain its data by itself.
        Intent intent = new Intent(context, ShareDeviceListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到设备关联用户界面
     *
     * @param context
     */
    public static void startShareDeviceUserActivity(Context context, HomeBean.DeviceBean deviceBean) {
        Intent intent = new Intent(context, ShareDeviceUserActivity.class);
        intent.putExtra("intent_device", deviceBean);
        context.startActivity(intent);
    }

    /**
     * 跳转到主界面
     *
     * @param context
     */
    public static void startMainActivity(Context context) {
        // With no flags set, whether an existing MainActivity is reused or a new one is stacked
        // depends only on its declared launch mode.
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到区域入侵检测界面
     */
    public static void startIntrusionDetectionActivity(Context context, HomeBean.DeviceBean deviceBean, DevicePropertiesBean propertiesBean) {
        // The four detection helpers differ only in the target class they pass to
        // startDetectionActivity.
        startDetectionActivity(context, IntrusionDetectionActivity.class, deviceBean, propertiesBean);
    }

    /**
     * 跳转到越界检测界面
     */
    public static void startCrossDetectionActivity(Context context, HomeBean.DeviceBean deviceBean, DevicePropertiesBean propertiesBean) {
        startDetectionActivity(context, CrossDetectionActivity.class, deviceBean, propertiesBean);
    }

    /**
     * 跳转到徘徊检测界面
     */
    public static void startWanderingDetectionActivity(Context context, HomeBean.DeviceBean deviceBean, DevicePropertiesBean propertiesBean) {
        startDetectionActivity(context, WanderingDetectionActivity.class, deviceBean, propertiesBean);
    }

    /**
     * 跳转到人员聚集检测界面
     */
    public static void startGatheringDetectionActivity(Context context, HomeBean.DeviceBean deviceBean, DevicePropertiesBean propertiesBean) {
        startDetectionActivity(context, GatheringDetectionActivity.class, deviceBean, propertiesBean);
    }

    /**
     * Every detection screen receives the device under "intent_device" and the properties under
     * "device_properties_bean".
     */
    private static void startDetectionActivity(Context context, Class<?> cls, HomeBean.DeviceBean deviceBean, DevicePropertiesBean propertiesBean) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("intent_device", deviceBean);
        intent.putExtra("device_properties_bean", propertiesBean);
        context.startActivity(intent);
    }

    /**
     * 跳转到智能报警区域界面，alarmType 是报警类型（1 入侵、2 聚集、3 越界、4 徘徊）
     */
    public static void startSmartAlarmAreaActivity(Context context, DevicePropertiesBean propertiesBean, HomeBean.DeviceBean deviceBean, int alarmType) {
        // Uses the same two keys as the detection screens plus "device_alarm_type", and alarmType
        // is passed on unchecked. Note that propertiesBean comes before deviceBean here, the
        // reverse of the detection helpers.
        Intent intent = new Intent(context, SmartAlarmAreaActivity.class);
        intent.putExtra("intent_device", deviceBean);
        intent.putExtra("device_properties_bean", propertiesBean);
        intent.putExtra("device_alarm_type", alarmType);
        context.startActivity(intent);
    }
}
