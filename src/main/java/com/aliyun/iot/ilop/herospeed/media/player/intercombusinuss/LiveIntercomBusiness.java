/*
 * Wraps one device's LinkVisual LiveIntercomV2 session in single-talk mode with 8 kHz mono G.711A
 * audio, and passes its events on to a LiveIntercomCallback. The constructor builds the session
 * and its listener at once, and callers then start, stop and finally release it. A flag set by the
 * listener's events tracks whether talk is live, and stop acts only while that flag is set.
 */
package com.aliyun.iot.ilop.herospeed.media.player.intercombusinuss;

import android.content.Context;
import android.util.Log;

import com.aliyun.iotx.linkvisual.media.audio.LiveIntercomException;
import com.aliyun.iotx.linkvisual.media.audio.LiveIntercomV2;
import com.aliyun.iotx.linkvisual.media.audio.listener.LiveIntercomV2Listener;

public class LiveIntercomBusiness {
    /**
     * Written only from listener events: true after onTalkReady or onRecordStart, false after
     * onError or onRecordEnd.
     */
    private boolean isliveIntercom = false;
    private Context context;
    private String iotId;
    private LiveIntercomV2 liveIntercom;
    /**
     * The callback is not kept in a field; only the listener built in initLiveIntercom holds it.
     */
    public LiveIntercomBusiness(Context context,String  iotId,LiveIntercomCallback liveIntercomCallback){
        this.context = context;
        this.iotId = iotId;

        initLiveIntercom(liveIntercomCallback);
    }

    private void initLiveIntercom(LiveIntercomCallback liveIntercomCallback) {
            //语音对讲初始化方法: call init
            liveIntercom = new LiveIntercomV2(context,iotId, LiveIntercomV2.LiveIntercomMode.SingleTalk, com.aliyun.iotx.linkvisual.media.audio.AudioParams.AUDIOPARAM_MONO_8K_G711A);
            liveIntercom.setLiveIntercomV2Listener(new LiveIntercomV2Listener() {
                @Override
                public void onTalkReady() {
                    Log.d("LiveIntercomBusiness","onTalkReady..........");
                    //可进行对讲
                    isliveIntercom = true;

                }

                @Override
                public void onError(LiveIntercomException e) {
                    // The caller hears of the error before the flag is cleared, so a stop made
                    // inside errorLiveInter still sees the earlier flag value.
                    liveIntercomCallback.errorLiveInter(e.getMessage());
                    Log.d("LiveIntercomBusiness","onError ......"+e.getMessage());
                    //异常处理..........
                    isliveIntercom = false;

                }

                @Override
                public void onRecordStart() {
                    // The flag is set before startSuccess, so a stop called from that callback
                    // goes through.
                    isliveIntercom = true;
                    liveIntercomCallback.startSuccess();
                    Log.d("LiveIntercomBusiness","onRecordStart....");
                }

                @Override
                public void onRecordBufferReceived(byte[] buffer, int size, int index) {
                    //对讲中...............
                }

                @Override
                public void onRecordEnd() {
                    //对讲结束...........
                    liveIntercomCallback.endLiveIntercom();
                    isliveIntercom = false;
                }
            });

    }

    /**
     * 开始对讲
     */
    public void startLiveIntercom() {
        if (liveIntercom != null) {
            //开始对讲
            liveIntercom.start();
        }
    }

    /**
     * 关闭对讲
     */
    public void stopLiveIntercom() {
        // Before any ready or record-start event, or after an error or record end, this call does
        // nothing.
        if (liveIntercom != null && isliveIntercom) {
            //关闭对讲.........仅在对讲时调用
            Log.d("LiveIntercomBusiness","stopLiveIntercom........");
            liveIntercom.stop();
        }
    }

    /**
     * 释放对讲
     */
    public void releaseLiveIntercom() {
        if (liveIntercom != null) {
            //释放对讲资源...........
            Log.d("LiveIntercomBusiness","releaseLiveIntercom........");
            // Release ignores the flag and leaves the field set, so a later start still reaches
            // the released session.
            liveIntercom.release();
        }
    }
}
