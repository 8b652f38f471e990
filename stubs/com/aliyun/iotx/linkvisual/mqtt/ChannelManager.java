// Stand-in for the LinkVisual ChannelManager (Aliyun IoT video SDK): hands every message of the
// in-process MobileChannel bus (such as /thing/properties from the device stand-in) on to the
// registered listeners, on the bus thread.
package com.aliyun.iotx.linkvisual.mqtt;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelManager {
    private static final ChannelManager INSTANCE = new ChannelManager();

    private final List<IMobileMsgListener> listeners = new CopyOnWriteArrayList<>();

    public interface IMobileMsgListener {
        void onCommand(String topic, String msg);
    }

    private ChannelManager() {
        MobileChannel.getInstance().registerDownstreamListener(false, new IMobileDownstreamListener() {
            @Override
            public void onCommand(String topic, String data) {
                for (IMobileMsgListener listener : listeners) {
                    listener.onCommand(topic, data);
                }
            }

            @Override
            public boolean shouldHandle(String topic) {
                return true;
            }
        });
    }

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(IMobileMsgListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(IMobileMsgListener listener) {
        listeners.remove(listener);
    }
}
