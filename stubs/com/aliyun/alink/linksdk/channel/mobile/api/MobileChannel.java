// Stand-in for the vendor MobileChannel (Aliyun link SDK MQTT channel): an in-process topic bus.
// publish(topic, data) is the device side (the IPCManager stand-in, or a run or test). A message
// reaches each downstream listener whose shouldHandle(topic) is true, when its topic was
// subscribed (a leading "/" is ignored) or is a device topic of the account (/thing/properties,
// /thing/events), which come without a subscription. Listeners registered with needUISafety get
// it on the main thread, the others on the bus thread, in publish order.
package com.aliyun.alink.linksdk.channel.mobile.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MobileChannel {
    private static final MobileChannel INSTANCE = new MobileChannel();

    private final Set<String> topics = new CopyOnWriteArraySet<>();
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService bus = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "MobileChannel");
        t.setDaemon(true);
        return t;
    });

    public static MobileChannel getInstance() {
        return INSTANCE;
    }

    public void subscrbie(final String topic, final IMobileSubscrbieListener listener) {
        topics.add(normalise(topic));
        answer(listener.needUISafety(), () -> listener.onSuccess(topic));
    }

    public void unSubscrbie(final String topic, final IMobileSubscrbieListener listener) {
        topics.remove(normalise(topic));
        answer(listener.needUISafety(), () -> listener.onSuccess(topic));
    }

    public void registerDownstreamListener(boolean needUISafety, IMobileDownstreamListener listener) {
        listeners.add(new Object[]{listener, needUISafety});
    }

    // Removes the very listener object that was registered; another object removes nothing.
    public void unRegisterDownstreamListener(IMobileDownstreamListener listener) {
        for (Object[] entry : listeners) {
            if (entry[0] == listener) {
                listeners.remove(entry);
            }
        }
    }

    // Device side, and for runs and tests: sends data on topic to the app's listeners.
    public void publish(final String topic, final String data) {
        String name = normalise(topic);
        if (!topics.contains(name) && !name.startsWith("thing/properties") && !name.startsWith("thing/events")) {
            return;
        }
        for (Object[] entry : listeners) {
            final IMobileDownstreamListener listener = (IMobileDownstreamListener) entry[0];
            answer((Boolean) entry[1], () -> {
                if (listener.shouldHandle(topic)) {
                    listener.onCommand(topic, data);
                }
            });
        }
    }

    // For runs and tests: whether the app holds a subscription to topic.
    public boolean isSubscribed(String topic) {
        return topics.contains(normalise(topic));
    }

    private void answer(boolean onMain, Runnable r) {
        if (onMain) {
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            bus.execute(r);
        }
    }

    private static String normalise(String topic) {
        return topic.startsWith("/") ? topic.substring(1) : topic;
    }
}
