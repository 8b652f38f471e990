package com.aliyun.iot.ilop.herospeed.page.fourg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloudStandIn;
import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.CloudDeviceActivity;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.CloudServiceFragment;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iot.ilop.herospeed.page.login3rd.HSLoginActivity;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.LoginHandler;
import com.rdsmart.bitpark.R;
import com.rdsmart.bitpark.ownserver.Order;
import com.rdsmart.bitpark.ownserver.OwnServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper for the cloud tab, the 4G screens and orders: cameras bound through the own server,
 * things for sale, and a sign-in that opens the own-server session orders need.
 */
public final class ShopFixture {

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private ShopFixture() {
    }

    /** Builds and shows a screen; closeAll destroys it, so it hears no later test's events. */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        OPENED.add(screen);
        return screen.setup().get();
    }

    /**
     * Destroys the screens shown through this helper, the newest first, then delivers what is
     * queued: EventBus 2 waits forever for a main-thread delivery the next test's fresh looper drops.
     */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).pause().stop().destroy();
        }
        OPENED.clear();
        AppDriver.idle();
    }

    /** A camera in the cloud, bound to the account through the own server's bind-device. */
    public static void bindThroughOwnServer(String deviceId, boolean cloudStorage) {
        IoTCloudStandIn.addDevice(deviceId, "pk-camera", "IPC-100", 0);
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("identity_id", DeviceFixture.ACCOUNT);
        String[] failed = {null};
        OwnServerHttpUtils.getInstance().postData(OwnServerHttpUtils.HOST + "/api/device/bind-device", params, new NetCall() {
            @Override
            public String success(String data) {
                return data;
            }

            @Override
            public void failed(String error) {
                failed[0] = error;
            }
        });
        assertEquals(null, failed[0]);
        if (cloudStorage) {
            OwnServer.setDeviceInfo(deviceId, map("device_type", "IPC", "can_cloudstorage", true));
        }
    }

    /** Two cameras, two 4G packages and two cloud-storage periods for sale. */
    public static String[] twoCamerasForSale() {
        String[] iotIds = DeviceFixture.twoCameras();
        OwnServer.addCommodity(2, map("c_id", "p1", "description", "1G", "advertisement", "hot", "price", "10",
                "life_cycle", "30 days", "service_cycle", "1G", "card_type", "4G", "currency", 2));
        OwnServer.addCommodity(2, map("c_id", "p2", "description", "5G", "advertisement", "", "price", "40",
                "life_cycle", "90 days", "service_cycle", "5G", "card_type", "4G", "currency", 2));
        OwnServer.addCommodity(1, map("c_id", "c1", "service_cycle_name", "1 month", "price", "15",
                "description", "7-day loop", "card_type", "Cloud"));
        OwnServer.addCommodity(1, map("c_id", "c2", "service_cycle_name", "1 year", "price", "150",
                "description", "30-day loop", "card_type", "Cloud"));
        return iotIds;
    }

    /** Signs in on the start screen, once its own-server session (orders need it) is open; returns the main screen. */
    public static MainActivity signInForOrders() {
        Activity login = Robolectric.buildActivity(HSLoginActivity.class).setup().get();
        AccountFixture.type(login, R.id.account, DeviceFixture.ACCOUNT);
        AccountFixture.type(login, R.id.password, DeviceFixture.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> LoginHandler.getInstance().getMyUserInfo() != null));
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return show(MainActivity.class, main);
    }

    /** A camera of DeviceFixture as the device list gives it to the screens that start the 4G ones. */
    public static HomeBean.DeviceBean camera(String iotId, int index) {
        HomeBean.DeviceBean bean = new HomeBean.DeviceBean();
        bean.iotId = iotId;
        bean.deviceName = DeviceFixture.DEVICE_NAMES[index];
        bean.nickName = "Camera " + (index + 1);
        bean.productModel = "IPC-100";
        bean.status = 1;
        return bean;
    }

    /** Orders a package through the own server (signed in for orders) and pays it from test code. */
    public static Order paidOrder(String iotId, String cId) {
        int before = OwnServer.orders().size();
        OwnRequestControl.getInstance().orderWeChatPay(cId, iotId, true, new NetCall() {
            @Override
            public String success(String data) {
                return data;
            }

            @Override
            public void failed(String error) {
            }
        });
        assertTrue(AppDriver.waitFor(() -> OwnServer.orders().size() > before));
        Order order = OwnServer.orders().get(before);
        order.paid = true;
        return order;
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity host, Class<T> type) {
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the last screen of this type that from started (for a result or not). */
    public static <T extends Activity> T follow(Class<T> type, Activity from) {
        Intent last = null;
        for (Intent next = nextStarted(from); next != null; next = nextStarted(from)) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                last = next;
            }
        }
        assertEquals(type.getName(), last == null ? null : last.getComponent().getClassName());
        return show(type, last);
    }

    private static Intent nextStarted(Activity from) {
        AppDriver.idle();
        return org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** Lays the list out and taps its row at position. */
    /** The cloud tab's only camera, tapped: its cloud-storage purchase screen. */
    public static CloudDeviceActivity cloudDevice(MainActivity main) {
        RecyclerView list = fragment(main, CloudServiceFragment.class).getView().findViewById(R.id.cloud_service_recycle);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1));
        tapRow(list, 0);
        return show(CloudDeviceActivity.class, shadowOf(main).getNextStartedActivity());
    }

    public static void tapRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
