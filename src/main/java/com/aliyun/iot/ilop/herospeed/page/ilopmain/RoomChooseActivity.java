/*
 * Lets the user pick a room for a device, in one of two modes chosen from the launching intent:
 * moving a device that is already bound to another room, or choosing the room for a device that is
 * being bound. In move mode the save button sends a device-move request, and the screen closes
 * when it succeeds. In bind mode the button either hands the binding data and chosen room to
 * BindAndUseActivity, or, when the bind data has no product key, looks up the device's iot ids on
 * the app's own server, moves them into the chosen room and renames them. That lookup reports back
 * through an EventResult on the default EventBus, and onEventMainThread handles it by closing the
 * screen.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.adapter.RoomChooseAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.device.bind.BindAndUseActivity;
import com.aliyun.iot.ilop.herospeed.utils.ThreadPoolUtil;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.rdsmart.bitpark.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomChooseActivity extends BaseActivity {
    private RoomChooseAdapter mRoomChooseAdapter;
    public static final int MOVE_GROUP = 1;
    public static final int BIND_GROUP = 2;
    /**
     * Decides what the submit button does. It is set once in initView from which extras are
     * present, and stays MOVE_GROUP unless bind mode is chosen.
     */
    private int mTypeMode = MOVE_GROUP;
    private RecyclerViewForEmpty mRoomRecycle;
    private TitleView mRoomTitle;
    private HomeBean.DeviceBean mDeviceBean;
    private List<HomeBean.RoomBean> mRoomBeans;
    private TextView mSubmitTx;
    /**
     * Room picked in the list, as reported by the adapter. It stays null until the user taps a
     * room, and only the bind paths read it.
     */
    private String mRoomId;
    /**
     * Parcelable extra carrying the binding fields (productKey, deviceName, token, iotId, homeId,
     * deviceId). Its presence together with a room list selects bind mode.
     */
    private Intent mBindData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_choose);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives the lookup
        // result posted from the pool thread in requestSubDevice.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        Intent intent = getIntent();
        mDeviceBean = (HomeBean.DeviceBean) intent.getSerializableExtra("intent_device");
        mRoomBeans = (List<HomeBean.RoomBean>) intent.getSerializableExtra("intent_room_list");
        mBindData = (Intent) intent.getParcelableExtra("intent_intent_bind_room");
        mRoomTitle = findViewById(R.id.room_title);
        mRoomTitle.setTitle(getString(R.string.choose_room));
        mRoomTitle.setRightImgVisibility(View.GONE);
        mRoomTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRoomRecycle = findViewById(R.id.room_recycle);
        mSubmitTx = findViewById(R.id.submit_tx);
        //check mode
        Log.d("HomeFragment", "requestCode.data == " + 111);
        Log.d("HomeFragment", "requestCode.mBindData == " + mBindData);
        Log.d("HomeFragment", "requestCode.mRoomBeans == " + mRoomBeans);
        // Bind data and a room list together give BIND_GROUP. Otherwise MOVE_GROUP needs a device
        // and a room list, and if either is missing the screen closes before any view is wired.
        // For example, a launch with intent_device and intent_room_list but no bind intent ends in
        // MOVE_GROUP.
        if (mBindData == null || mRoomBeans == null) {
            if (mDeviceBean == null || mRoomBeans == null) {
                finish();
                return;
            }
            // 移动分组
            mSubmitTx.setText(getString(R.string.save));
            mTypeMode = MOVE_GROUP;
        } else {
            //bind
            // 过滤 空分组 -> 不显示 新建 分组
            List<HomeBean.RoomBean> list = new ArrayList<>();
            // Rooms with a null roomId are dropped only in bind mode, and the filtered list
            // replaces mRoomBeans before the adapter is built.
            for (HomeBean.RoomBean item : mRoomBeans) {
                if (item.roomId != null) {
                    list.add(item);
                }
            }
            mRoomBeans = list;
            //确定
            mSubmitTx.setText(getString(R.string.sure));
            mTypeMode = BIND_GROUP;
        }
        // The adapter gets the mode and the device so that it can report either a device bean or a
        // room id through the listener below.
        mRoomChooseAdapter = new RoomChooseAdapter(this, mRoomBeans, mDeviceBean, mTypeMode);
        mRoomRecycle.setHasFixedSize(true);
        mRoomRecycle.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);
        mRoomRecycle.setLayoutManager(mLayoutManager);
        mRoomRecycle.setAdapter(mRoomChooseAdapter);
        // 记录所选设备和分组
        mRoomChooseAdapter.setOnItemClickListener(new RoomChooseAdapter.OnItemClickListener() {
            @Override
            public void itemClick(HomeBean.DeviceBean mDeviceBean) {
                // requestMoveDevice() builds its request, including the target roomId, from the
                // bean last reported here.
                RoomChooseActivity.this.mDeviceBean = mDeviceBean;
            }

            @Override
            public void itemClick(String roomId) {
                RoomChooseActivity.this.mRoomId = roomId;
            }
        });

        mSubmitTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTypeMode == MOVE_GROUP) {
                    // The move failure path dismisses this progress dialog, and the success path
                    // closes the screen instead.
                    showProgressDialog();
                    requestMoveDevice();
                } else {
                    bindDevice();
                }
            }
        });
    }

    /**
     * bind device
     */
    private void bindDevice() {
        // A product key in the bind data sends the user on to BindAndUseActivity. Without one, the
        // device is bound through the server lookup in requestSubDevice.
        if (mBindData != null && mBindData.getStringExtra("productKey") != null) {
            Bundle bundle = new Bundle();
            bundle.putString("productKey", mBindData.getStringExtra("productKey"));
            bundle.putString("deviceName", mBindData.getStringExtra("deviceName"));
            bundle.putString("token", mBindData.getStringExtra("token"));
            bundle.putString("iotId", mBindData.getStringExtra("iotId"));
            bundle.putString("homeId", mBindData.getStringExtra("homeId"));
            // mRoomId is passed as the group id and also saved to shared preferences. If no room
            // was tapped, it is null in both places.
            bundle.putString("groupId", mRoomId);

            SharePreferenceManager.getInstance().setGroupId(mRoomId);

            Intent intent = new Intent(mContext, BindAndUseActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing removes this picker from the back stack once the bind screen has started.
            finish();
        } else {
            // 通过接口 添加鹰眼设备
            requestSubDevice();
        }
    }

    /**
     * request device
     */
    private void requestSubDevice() {
        // Runs on a pool thread. The sleep comes before the lookup, and every outcome ends in an
        // EventResult post that closes this screen. If the server answers without an "iot_id"
        // field, an error is posted.
        showTextProgressDialog();
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only prints the stack trace, and the lookup still runs.
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // homeId and deviceId come from the bind data and are captured by the callbacks
                // below.
                String homeId = mBindData.getStringExtra("homeId");
                String deviceId = mBindData.getStringExtra("deviceId");
                Map<String, Object> map = new HashMap<>();
                map.put("device_id", deviceId);
                OwnServerHttpUtils.getInstance().postData(OwnServerHttpUtils.HOST + "/api/device/get-device-iot-id", map, new NetCall() {
                    @Override
                    public String success(String result) {
                        try {
                            Log.d("bindAction", "get device iot success.....");
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("iot_id")) {
                                String iotId = jsonObject.optString("iot_id");
                                // A non-empty top-level iot_id is moved on its own into mRoomId
                                // and then renamed. The device id, not a display name, is sent as
                                // the nickName value.
                                if (!TextUtils.isEmpty(iotId)) {
                                    List<Map> deviceList = new ArrayList<>();
                                    Map iotIdMap = new HashMap();
                                    iotIdMap.put("iotId", iotId);
                                    deviceList.add(iotIdMap);
                                    if (deviceList.size() > 0) {
                                        Log.d("bindAction", "requestMoveDevice.....list size is " + deviceList.size());
                                        requestMoveDevice(homeId, deviceList);
                                        Log.d("bindAction", "requestSetDeviceNickName.....deviceId is " + deviceId + " iotId is " + iotId);
                                        requestSetDeviceNickName(deviceId, iotId);
                                    }
                                }
                                if (jsonObject.has("channel")) {
                                    JSONArray jsonArray = jsonObject.optJSONArray("channel");
                                    if (jsonArray != null) {
                                        List<Map> deviceList = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // Each channel element is cast to a JSON object, so
                                            // any other element throws, and the catch below turns
                                            // that into an error post. Entries missing either
                                            // iot_id or device_id are skipped.
                                            JSONObject o = (JSONObject) jsonArray.get(i);
                                            if (o.has("iot_id") && o.has("device_id")) {
                                                Map iotIdMap = new HashMap();
                                                iotIdMap.put("iotId", o.optString("iot_id"));
                                                deviceList.add(iotIdMap);
                                                // 设置设备昵称
                                                requestSetDeviceNickName(o.optString("device_id"), o.optString("iot_id"));
                                            }
                                        }

                                        // Only the channel entries are moved here. The top-level
                                        // device is moved by the single-device move above.
                                        if (deviceList.size() > 0) {
                                            requestMoveDevice(homeId, deviceList);
                                        }
                                    }
                                }

                                // Success is posted when "iot_id" is non-empty or a channel list
                                // was received. The move and nickname calls are asynchronous and
                                // are not waited for.
                                JSONArray channels = jsonObject.optJSONArray("channel");
                                // For example, an iot_id of "" with one channel entry posts
                                // success carrying an empty iotId, while an iot_id of "" with no
                                // channel array posts an error.
                                if (TextUtils.isEmpty(iotId) && (channels == null || channels.length() == 0)) {
                                    EventBus.getDefault().post(EventResult.getResult(OwnServerHttpUtils.HOST + "/api/device/get-device-iot-id", EventResult.RESULT_ERROR, null));
                                } else {
                                    EventBus.getDefault().post(EventResult.getResult(OwnServerHttpUtils.HOST + "/api/device/get-device-iot-id", EventResult.RESULT_SUCCESS, iotId));
                                }
                            } else {
                                EventBus.getDefault().post(EventResult.getResult(OwnServerHttpUtils.HOST + "/api/device/get-device-iot-id", EventResult.RESULT_ERROR, null));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure still posts an error, so the waiting screen closes.
                            EventBus.getDefault().post(EventResult.getResult(OwnServerHttpUtils.HOST + "/api/device/get-device-iot-id", EventResult.RESULT_ERROR, null));
                        }

                        return result;
                    }

                    @Override
                    public void failed(String result) {
                        // The failure text from the HTTP layer becomes the toast message in
                        // onEventMainThread, or the network-error string when it is null.
                        EventBus.getDefault().post(EventResult.getResult(OwnServerHttpUtils.HOST + "/api/device/get-device-iot-id", EventResult.RESULT_ERROR, result));
                    }
                });
            }
        });
    }

    /**
     * set device nick name
     *
     * @param nickName
     */
    private void requestSetDeviceNickName(String nickName, String iotId) {
        // The first argument is sent as nickName for the device with iotId, and callers here pass
        // a device id. Failures are ignored.
        Map<String, Object> map = new HashMap<>();
        map.put("nickName", nickName);
        map.put("iotId", iotId);

        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/setDeviceNickName", "1.0.2", map, new NetCall() {
            @Override
            public String success(String result) {
                Log.d("bindAction", "requestSetDeviceNickName.....result is  " + result);
                return result;
            }

            @Override
            public void failed(String result) {

            }
        });
    }

    /**
     * request  device add group
     */
    private void requestMoveDevice() {
        Map<String, Object> map = new HashMap<>();
        Map iotIdMap = new HashMap();
        // Built for every device, but added to the request only when the device is not a gateway
        // with a sub-device list.
        iotIdMap.put("iotId", mDeviceBean.iotId);
        List<Map> deviceList = new ArrayList<>();
        // 网关设备移动其子设备
        if (mDeviceBean.nodeType.contains("GATEWAY") && mDeviceBean.subDeviceIotIdList != null) {
            for (String subDeviceIotId : mDeviceBean.subDeviceIotIdList) {
                Map subIotIdMap = new HashMap();
                subIotIdMap.put("iotId", subDeviceIotId);
                deviceList.add(subIotIdMap);
            }
        } else {
            deviceList.add(iotIdMap);
        }
        map.put("homeId", mDeviceBean.homeId);
        // The target room comes from the device bean as reported through the adapter, not from
        // mRoomId.
        map.put("roomId", mDeviceBean.roomId);
        map.put("deviceList", deviceList);

        IoTServerHttpUtils.getInstance().postMapAsyn("/living/home/device/move", "1.0.0", map, new NetCall() {
            @Override
            public String success(String data) {
                Log.d("RoomChooseActivity =", " ##data##  " + data);
                // Finishing and toasting are posted to the UI thread rather than assuming the
                // NetCall callback runs there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                return data;
            }

            @Override
            public void failed(String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Failure keeps the screen open so the user can try again, and a null
                        // message falls back to the network-error string.
                        ToastUtils.toast(mContext, data == null ? getString(R.string.network_error) : data);
                    }
                });

            }
        });
    }

    /**
     * Bind-path move into the room picked on this screen (mRoomId). The screen closes on the
     * EventBus post without waiting for it, so a failed move is only shown as a toast.
     */
    private void requestMoveDevice(String homeId, List<Map> deviceList) {
        Map<String, Object> map = new HashMap<>();
        map.put("homeId", homeId);
        map.put("roomId", mRoomId);
        map.put("deviceList", deviceList);

        IoTServerHttpUtils.getInstance().postMapAsyn("/living/home/device/move", "1.0.0", map, new NetCall() {
            @Override
            public String success(String data) {
                // Success needs no UI work here, because the screen closes through the EventBus
                // post.
                return data;
            }

            @Override
            public void failed(String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toast(mContext, data == null ? getString(R.string.network_error) : data);
                    }
                });
            }
        });
    }

    /**
     * EventBus calls this on the main thread for every EventResult posted on the default bus while
     * this activity is registered, whatever URL it carries. Each one closes the screen, with a
     * toast only for RESULT_ERROR.
     */
    public void onEventMainThread(EventResult result) {
        LogUtils.d("EventResult == " + result);
        dismissTextProgressDialog();
        if (result.getResponseCode() == EventResult.RESULT_ERROR) {
            // On error the payload is cast to String, and a null payload falls back to the
            // network-error string.
            ToastUtils.toast(RoomChooseActivity.this, result.getObject() == null ? getString(R.string.network_error) : (String) result.getObject());
        }
        finish();
    }
}
