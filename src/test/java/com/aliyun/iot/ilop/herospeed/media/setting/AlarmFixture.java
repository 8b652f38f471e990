package com.aliyun.iot.ilop.herospeed.media.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.aliyun.iotx.linkvisual.devmodel.bean.TimePlansInfo;
import com.rdsmart.bitpark.R;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Test helper for the alarm screens: a signed-in account with a camera, its settings screen, the
 * device's state as the device stand-in holds it, and taps into the popups the screens open.
 */
public final class AlarmFixture {

    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();
    private static String signedIn;

    private AlarmFixture() {
    }

    /** The iotId of the camera signedInCamera gave last. */
    public static String signedInIotId() {
        return signedIn;
    }

    /** Signs in with two cameras bound and returns the first as the home tab lists it. */
    public static HomeBean.DeviceBean signedInCamera() throws Exception {
        freshEventBus();
        String[] iotIds = DeviceFixture.twoCameras();
        DeviceFixture.signIn();
        signedIn = iotIds[0];
        HomeBean.DeviceBean device = new HomeBean.DeviceBean();
        device.iotId = iotIds[0];
        device.deviceName = DeviceFixture.DEVICE_NAMES[0];
        device.nodeType = "DEVICE";
        device.status = 1;
        return device;
    }

    private static final String FOUR_SQUARES = "0:0,0:0,0:0,0:0;0:0,0:0,0:0,0:0;0:0,0:0,0:0,0:0;0:0,0:0,0:0,0:0";

    /** Gives the camera the smart detections and the sound alarm, all off, four empty areas each. */
    public static void seedSmartDetections(String iotId) {
        IPCManager.seedProperties(iotId, JSON.parseObject("{"
                + "\"SmartDetection\":{\"smartDetSupport\":1,\"supportDetectionMode\":\"1,3\",\"currentMode\":0},"
                + "\"IntrusionDetection\":{\"isSupport\":1,\"isEnable\":0,\"areaSetting\":\"" + FOUR_SQUARES + "\",\"sensitivity\":\"40;40;40;40;\",\"timeThreshold\":\"3;3;3;3;\"},"
                + "\"CrossDetection\":{\"isSupport\":1,\"isEnable\":0,\"areaSetting\":\"0:0,0:0;0:0,0:0;0:0,0:0;0:0,0:0\",\"sensitivity\":\"40;40;40;40;\",\"direction\":\"0;0;0;0;\"},"
                + "\"WanderingDetection\":{\"isSupport\":1,\"isEnable\":0,\"areaSetting\":\"" + FOUR_SQUARES + "\",\"sensitivity\":\"40;40;40;40;\",\"timeThreshold\":\"5;5;5;5;\"},"
                + "\"GatheringDetection\":{\"isSupport\":1,\"isEnable\":0,\"areaSetting\":\"" + FOUR_SQUARES + "\",\"proportion\":\"50;50;50;50;\"},"
                + "\"SoundAlarm\":{\"openSoundAlarm\":0,\"soundType\":0,\"soundLan\":1,\"delayDuration\":3,\"action\":0,\"customSoundUrl\":\"\",\"soundFileOperate\":0}}"));
    }

    /** The smart alarm hub, started with the extras its caller would give from the device's last read. */
    public static SmartAlarmSettingActivity smartAlarmHub(HomeBean.DeviceBean device) throws Exception {
        DevicePropertiesBean props = properties(device.iotId);
        return start(SmartAlarmSettingActivity.class, new Intent().putExtra("device", device)
                .putExtra("devicePropertiesBean", props).putExtra("soundAlarmBean", props.getSoundAlarm()));
    }

    /**
     * A new default event bus, as in a new app process: a main-thread delivery that an earlier
     * test left queued is dropped when the looper is reset, and EventBus 2 then never delivers on
     * the main thread again.
     */
    private static void freshEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The device settings screen as the home tab's "more" menu starts it. */
    public static SettingsActivity settings(HomeBean.DeviceBean device) {
        return start(SettingsActivity.class, new Intent().putExtra("settingdevice", device));
    }

    /** Starts a screen with extras, as a caller outside the tests' reach would. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent.setClass(AccountFixture.context(), cls)).setup();
        SCREENS.add(screen);
        return screen.get();
    }

    /**
     * Closes the screens the test opened here, so that their device, channel and event
     * listeners do not answer in the tests that follow.
     */
    public static void closeScreens() {
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = SCREENS.get(i);
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        SCREENS.clear();
    }

    /** Taps a view and returns the screen it starts. */
    public static <T extends Activity> T open(Activity from, int id, Class<T> expected) throws Exception {
        from.findViewById(id).performClick();
        AppDriver.idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " but was " + next,
                next != null && expected.getName().equals(next.getComponent().getClassName()));
        return start(expected, next);
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps row `position` of the list popup (BottomSelectPopup) that is showing. */
    public static void pickRow(int position) {
        ListView list = popup().getContentView().findViewById(R.id.contentList);
        View row = list.getAdapter().getView(position, null, list);
        row.performClick();
        AppDriver.idle();
    }

    /** The device's properties as a caller would hold them from its last read. */
    public static DevicePropertiesBean properties(String iotId) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        IPCManager.getInstance().getDevice(iotId).getProperties((ok, text) -> answer.complete(String.valueOf(text)));
        String data = JSON.parseObject(answer.get(5, TimeUnit.SECONDS)).getString("data");
        return GsonUtils.fromJson(data, DevicePropertiesBean.class);
    }

    /** The schedule slots of one detection type that the device holds. */
    public static List<TimePlansInfo> plans(String iotId, int detectionType) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        IPCManager.getInstance().getDevice(iotId).detectionTimeList(detectionType, 1, null, (ok, text) -> answer.complete(String.valueOf(text)));
        return JSON.parseObject(answer.get(5, TimeUnit.SECONDS)).getJSONObject("data").getJSONArray("timePlans").toJavaList(TimePlansInfo.class);
    }

    /** A finger drag on a view, from and to given as fractions of its size. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth();
        float h = view.getHeight();
        assertTrue("laid out", w > 0 && h > 0);
        // a frame is drawn before the finger comes, as on a device (the views hit-test their drawn shape)
        view.draw(new Canvas(Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888)));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX * w, fromY * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX * w, toY * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX * w, toY * h, 0));
    }

    public static String property(String iotId, String name) {
        Object value = IPCManager.getProperty(iotId, name);
        return value == null ? null : JSON.toJSONString(value);
    }
}
