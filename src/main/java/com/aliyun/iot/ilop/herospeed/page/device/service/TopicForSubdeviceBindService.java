/*
 * Runs in the background, listening on the mobile channel for gateway topology-add notices and
 * binding the new sub-devices. Each start subscribes to the add-status topic and registers one
 * downstream listener, and onDestroy undoes both. A notice with status 0 starts a thread that
 * queries the gateway's sub-devices page by page. Each unbound entry is bound to the stored home,
 * then moved to the stored room and given a nickname built from its device name. Paging goes on
 * while a page comes back full.
 */
package com.aliyun.iot.ilop.herospeed.page.device.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileSubscrbieListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.bean.SubDeviceTopicBean;
import com.aliyun.iot.ilop.herospeed.page.bean.SubdeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicForSubdeviceBindService extends Service {
    public static final String TAG = "SubdeviceBindService";
    /**
     * Sent as the page size and also used as the full-page test. A page of exactly 10 triggers one
     * more query, which may come back empty.
     */
    public static final int PAGESIZE = 10;
    /**
     * Null until the first start. It guards against registering twice and is the object removed in
     * onDestroy.
     */
    private IMobileDownstreamListener mDownstreamListener;

    public TopicForSubdeviceBindService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG,"start service........");
        // Each start subscribes again, but the downstream listener is added only once.
        registerTopicForBind();
        downStreamTopicLinstener();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service only works as a started service. Binding to it throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        // Unsubscribes first, then removes the listener.
        unRegisterTopicForBind();
        downStreamTopicLinstenerUnregister();
        super.onDestroy();
    }

    /**
     * 注册绑定子设备topic
     */
    private void registerTopicForBind(){
        // Subscribed without a leading slash, while onCommand compares against
        // "/thing/topo/add/status".
        MobileChannel.getInstance().subscrbie("thing/topo/add/status", new IMobileSubscrbieListener() {
            @Override
            public void onSuccess(final String s) {
                // The subscription result is only logged. A failed subscribe is not retried.
                Log.d(TAG, "onSuccess, topic = "+s);
            }

            @Override
            public void onFailed(final String s, AError aError) {
                Log.d(TAG, "onFailed, topic = "+s);
            }

            @Override
            public boolean needUISafety() {
                return false;
            }
        });
    }

    /**
     * Topic数据监听
     */
    private void downStreamTopicLinstener(){
        if (mDownstreamListener != null) {
            return;
        }
        mDownstreamListener = new IMobileDownstreamListener() {
            @Override
            public void onCommand(final String topic, final String data) {
                // Other topics are ignored here, even though shouldHandle accepts every topic.
                if (topic.equals("/thing/topo/add/status")){
                    Log.d(TAG,"接收到Topic = "+topic+", data="+data);
                    final SubDeviceTopicBean subDeviceTopicBean = JSON.parseObject(data, SubDeviceTopicBean.class);
                    // Only status 0 starts a query. Any other status is dropped.
                    if (subDeviceTopicBean.getStatus() == 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // pageNum 1 with offset 0 starts at page 1.
                                getSubdeviceLisen(subDeviceTopicBean.getNewGwIotId(), subDeviceTopicBean.getNewGwDeviceName(), subDeviceTopicBean.getNewGwProductKey(), 1, 0);
                            }
                        }).start();
                    }
                }
            }

            @Override
            public boolean shouldHandle(String s) {
                Log.d(TAG, "shouldHandle, topic = "+s);
                return true;
            }
        };
        MobileChannel.getInstance().registerDownstreamListener(true, mDownstreamListener);
    }

    /**
     * 取消子设备绑定topic
     */
    private void unRegisterTopicForBind(){
        MobileChannel.getInstance().unSubscrbie("thing/topo/add/status", new IMobileSubscrbieListener() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "onSuccess, topic = "+s);
            }

            @Override
            public void onFailed(String s, AError aError) {
                Log.d(TAG, "onFailed, topic = "+s);
            }

            @Override
            public boolean needUISafety() {
                return false;
            }
        });
    }

    /**
     * 取消topic通信
     */
    private void downStreamTopicLinstenerUnregister(){
        // The listener registered in onStartCommand is the one removed; MobileChannel matches
        // listeners by object.
        MobileChannel.getInstance().unRegisterDownstreamListener(mDownstreamListener);
    }

    /**
     * Topic通道检测到有子设备上线时调用，按页查询子设备列表
     * @param iotId
     * @param deviceName
     * @param pk
     * @param pageNum
     * @param pageOffset
     */
    public void getSubdeviceLisen(final String iotId, final String deviceName, final String pk, final int pageNum, final int pageOffset){
        // For example, the first call gives 1 + 0 = 1, and the call after a full page 2 passes (2,
        // 1) to get page 3.
        int pageNo = pageNum + pageOffset;
        getSubdeviceList(iotId, deviceName, pk, pageNo);
    }

    /**
     * 查询网关下的子设备列表，未绑定的逐个绑定，满页时继续查询下一页
     * @param iotId
     * @param deviceName
     * @param pk
     * @param pageNo
     */
    private void getSubdeviceList(final String iotId, final String deviceName, final String pk, final int pageNo){
        Map<String, Object> maps = new HashMap<>();
        maps.put("iotId", iotId);
        maps.put("productKey", pk);
        maps.put("deviceName", deviceName);
        maps.put("pageNo", pageNo);
        maps.put("pageSize", PAGESIZE);
        maps.put("lang", IoTSmart.getLanguage());
        IoTServerHttpUtils.getInstance().postMapAsyn("/living/device/subdevice/query", "1.0.0", maps, new NetCall() {
            @Override
            public String success(String data) {
                Log.d(TAG, "IOT_SUBDEVICELIST bind success data is "+data);
                // Each element is read as a SubdeviceBean, and getBound() decides whether the
                // device is bound.
                List<SubdeviceBean> Listbean = JSONArray.parseArray(data, SubdeviceBean.class);
                if (Listbean != null && Listbean.size() > 0) {
                    for (int i = 0; i < Listbean.size(); i++) {
                        // Each unbound device gets its own bind request. These are not awaited, so
                        // binds for one page run side by side.
                        if (Listbean.get(i).getBound() == 0) {
                            bindSubDevice(Listbean.get(i).getDeviceName(), Listbean.get(i).getProductKey(), Listbean.get(i).getIotId());
                        }
                    }
                }
                // A full page means more may follow: 10 items on page 1 queries page 2, while 7
                // items stops. The recursion moves forward only through these callbacks.
                if (Listbean != null && Listbean.size() == PAGESIZE){
                    getSubdeviceLisen(iotId, deviceName, pk, pageNo, 1);
                }
                return null;
            }

            @Override
            public void failed(String error) {
                Log.d(TAG, "failed data is "+error);
            }
        });
    }

    /**
     * 绑定子设备，成功后移动到当前房间并设置昵称
     * @param deviceName
     * @param productKey
     * @param subIotId
     */
    private void bindSubDevice(final String deviceName, String productKey, final String subIotId){
        Map<String, Object> params = new HashMap<>();
        params.put("productKey", productKey);
        params.put("deviceName", deviceName);
        // Uses the home id stored in SharePreferenceManager, the same value the move request
        // sends.
        params.put("homeId", SharePreferenceManager.getInstance().getHomeId());
        IoTServerHttpUtils.getInstance().postMapAsynForFirstData("/awss/time/window/user/bind", "1.0.8", params, new NetCall() {
            @Override
            public String success(String data) {
                Log.d(TAG, "IOT_SUBDEVICEBIND bind success data is "+data);
                // Wraps the single sub-device in the list form the move request expects. The list
                // always holds exactly one entry here.
                List<Map> maps = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                map.put("iotId", subIotId);
                maps.add(map);
                if (maps.size() >0 ){
                    requestMoveDevice(maps);
                }
                // The nickname swaps each underscore for "CH", so "sw_1" becomes "swCH1". The move
                // and rename requests are sent independently and do not wait on each other.
                String s = deviceName.replaceAll("_", "CH");
                requestSetDeviceNickName(s, subIotId);
                return null;
            }

            @Override
            public void failed(String error) {
                Log.d(TAG, "IOT_SUBDEVICEBIND failed data is "+error);
            }
        });
    }

    /**
     * 移动子设备到当前家庭的房间
     * @param devices
     */
    private void requestMoveDevice(List<Map> devices){
        Map<String, Object> params = new HashMap<>();
        params.put("homeId", SharePreferenceManager.getInstance().getHomeId());
        // The target room comes from the stored group id.
        params.put("roomId", SharePreferenceManager.getInstance().getGroupId());
        params.put("deviceList", devices);
        IoTServerHttpUtils.getInstance().postMapAsyn("/living/home/device/move", "1.0.0", params, new NetCall() {
            @Override
            public String success(String data) {
                Log.d("BindAndUseActivity =", " ##data##  "+data);
                return data;
            }

            // A failed move is silently ignored, and no retry or log follows.
            @Override
            public void failed(String error) {

            }
        });

    }

    /**
     * 给子设备命名
     * @param deviceNickName
     * @param iotId
     */
    private void requestSetDeviceNickName(String deviceNickName, String iotId) {
        Map<String, Object> params = new HashMap<>();
        params.put("nickName", deviceNickName);
        params.put("iotId", iotId);
        // Neither callback acts on the result, so a failed rename leaves the default name in
        // place.
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/setDeviceNickName", "1.0.2", params, new NetCall() {
            @Override
            public void failed(final String error) {

            }

            @Override
            public String success(final String data) {
                return data;
            }
        });

    }

}
