/*
 * On each broadcast it receives, reads the current network state through NetUtil and passes it to
 * the callback given at construction. A null callback makes every broadcast do nothing. Which
 * broadcasts arrive depends on how the receiver is registered.
 */
package com.aliyun.iot.ilop.herospeed.page.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aliyun.iot.ilop.herospeed.utils.NetUtil;

/**
 * 网络变化广播，把新的网络状态交给 NetEvevt
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    private final NetEvevt mNetEvevt;

    public NetBroadcastReceiver(NetEvevt netEvevt) {
        mNetEvevt = netEvevt;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mNetEvevt != null) {
            mNetEvevt.onNetChange(NetUtil.getNetWorkState(context));
        }
    }

    public interface NetEvevt {
        void onNetChange(int state);
    }
}
