package com.aliyun.iot.ilop.herospeed.media.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Test helper for the device settings screens: the hub opened for a bound device after signing
 * in, popups, toasts and a look at the IoT cloud.
 */
final class Hub {
    private Hub() {
    }

    /**
     * Signs in from the launcher, then opens the settings hub for the device as the home tab's
     * "more" menu does (extra settingdevice).
     */
    static SettingsActivity open(String iotId, String deviceName, String nodeType) throws Exception {
        freshEventBus();
        DeviceFixture.signIn();
        return openSignedIn(device(iotId, deviceName, nodeType));
    }

    /**
     * EventBus posts to the main thread through one handler that stays "active" while its message
     * waits; Robolectric drops waiting messages between tests, which would leave every later test
     * without main-thread events. Each test therefore starts with a new default bus.
     */
    static void freshEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Waits until no device reply is still being handled by SettingsCtrl, then runs what it posted. */
    static void settle() {
        AppDriver.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(SettingsCtrl.class.getName()))));
        AppDriver.idle();
    }

    static SettingsActivity openSignedIn(HomeBean.DeviceBean device) {
        Intent intent = new Intent(AccountFixture.context(), SettingsActivity.class).putExtra("settingdevice", device);
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        AppDriver.idle();
        return hub;
    }

    static HomeBean.DeviceBean device(String iotId, String deviceName, String nodeType) {
        HomeBean.DeviceBean device = new HomeBean.DeviceBean();
        device.iotId = iotId;
        device.deviceName = deviceName;
        device.nodeType = nodeType;
        device.status = 1;
        return device;
    }

    /** A camera's properties as it reports them: firmware, card, record modes, image, voice, streams. */
    static void seedCamera(String iotId) {
        Map<String, Object> p = new HashMap<>();
        p.put("IpcVersion", "V5.2.1");
        p.put("DeviceRecordTypes", Arrays.asList(1, 4));
        p.put("StorageStatus", 0);
        p.put("StorageTotalCapacity", 29.8765);
        p.put("StorageRemainCapacity", 12.5);
        p.put("StorageRecordMode", 1);
        p.put("DayNightMode", 0);
        p.put("MicSwitch", 1);
        p.put("PropertySupport", map("streamVideoSupport", 1, "ptzSupport", 1, "voiceIntercomSupport", 1));
        for (int n = 1; n <= 3; n++) {
            p.put(n == 1 ? "MainStreamProperty" : n == 2 ? "SubStreamProperty" : "ThirdStreamProperty", map(
                    "VideoEncodingType" + n, 2, "Resolution" + n, n == 1 ? "1920x1080" : "640x360",
                    "CurrentFrameRate" + n, 25, "MaxFrameRate" + n, 30, "BitRate" + n, 1024 * (4 - n),
                    "BitrateType" + n, 0, "IFrameInterval" + n, 50, "SmartEncodeEnable" + n, 0,
                    "EncodingSupport" + n, "H264:H265", "ResolutionSupport" + n, n == 1 ? "1920x1080:1280x720" : "640x360:352x288"));
        }
        IPCManager.seedProperties(iotId, p);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** The visible text view under root showing this text, or null. */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view and opens the screen it starts. */
    static <T extends Activity> T tapTo(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + next);
        }
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    /** In the open TipPop, taps the confirm text. */
    static void confirm() {
        popup().findViewById(R.id.sure_text).performClick();
    }

    /** In the open list popup, ticks the row and taps OK. */
    static void pick(int position) {
        ListView list = popup().findViewById(R.id.contentList);
        list.performItemClick(null, position, position);
        popup().findViewById(R.id.pop_ok).performClick();
    }

    static boolean toasted(int resId) {
        return AppDriver.waitFor(() -> ShadowToast.showedToast(AccountFixture.context().getString(resId)));
    }

    /** Asks the IoT cloud about one device of the signed-in account, as the app's client does. */
    static IoTResponse cloud(String path, String iotId) throws Exception {
        IoTRequest request = new IoTRequestBuilder().setAuthType("iotAuth").setPath(path)
                .setApiVersion("1.0.2").addParam("iotId", iotId).build();
        CompletableFuture<IoTResponse> answer = new CompletableFuture<>();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                answer.completeExceptionally(e);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                answer.complete(response);
            }
        });
        return answer.get(5, TimeUnit.SECONDS);
    }
}
