package com.aliyun.iot.ilop.herospeed.page.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rdsmart.bitpark.R;
import com.rdsmart.bitpark.ownserver.OwnServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper for the account tab and sharing: the owner of DeviceFixture's cameras, a friend,
 * sign-in as either from the launcher, and the screens the app starts.
 */
public final class TwoAccounts {
    public static final String OWNER = DeviceFixture.ACCOUNT;
    public static final String FRIEND = "friend@example.com";

    private TwoAccounts() {
    }

    /** Signs out, launches the app and signs in as the account on the start screen; returns the main screen. */
    public static MainActivity signInAs(String account) throws Exception {
        LoginBusiness.closeSession();
        if (FRIEND.equals(account) && !OwnServer.hasAccount(FRIEND)) {
            AccountFixture.register(FRIEND, DeviceFixture.PASSWORD, "CN");
        }
        Activity login = AppDriver.launch();
        AccountFixture.type(login, R.id.account, account);
        AccountFixture.type(login, R.id.password, DeviceFixture.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        MainActivity main = (MainActivity) AppDriver.follow(login);
        AppDriver.idle();
        return main;
    }

    /** An IoT cloud call as the app makes it, by whoever is signed in: its data, or "failed: " and the message. */
    public static String api(String path, String version, Object... keysAndValues) throws Exception {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        String[] reply = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        IoTServerHttpUtils.getInstance().postMapAsyn(path, version, params, new NetCall() {
            @Override
            public String success(String data) {
                reply[0] = data;
                done.countDown();
                return data;
            }

            @Override
            public void failed(String error) {
                reply[0] = "failed: " + error;
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
        return reply[0];
    }

    /** The owner shares the devices by a QR code that the friend scans (set up through the cloud API); signs out. */
    public static void shareByQr(String... iotIds) throws Exception {
        LoginBusiness.openSession(OWNER);
        String qrKey = new JSONObject(api("/uc/generateShareQrCode", "1.0.2", "iotIdList", Arrays.asList(iotIds))).getString("qrKey");
        LoginBusiness.openSession(FRIEND);
        api("/uc/scanBindByShareQrCode", "1.0.8", "qrKey", qrKey);
        LoginBusiness.closeSession();
    }

    /** The owner shares the devices with the friend's e-mail (set up through the cloud API); signs out. */
    public static void shareByMail(String... iotIds) throws Exception {
        LoginBusiness.openSession(OWNER);
        api("/uc/shareDevicesAndScenes", "1.0.8", "iotIdList", Arrays.asList(iotIds), "accountAttr", FRIEND,
                "accountAttrType", "EMAIL");
        LoginBusiness.closeSession();
    }

    /** The devices of the signed-in account's first home, as the home tab reads them. */
    public static List<HomeBean.DeviceBean> homeDevices() throws Exception {
        String homeId = new JSONArray(api("/living/home/query", "1.0.0", "pageNo", 1, "pageSize", 20))
                .getJSONObject(0).getString("homeId");
        return new Gson().fromJson(api("/living/home/device/query", "1.0.0", "pageNo", 1, "pageSize", 50, "homeId", homeId),
                new TypeToken<List<HomeBean.DeviceBean>>() {
                }.getType());
    }

    /** The icon (false) or text (true) at the right of a screen's title bar. */
    public static View titleRight(Activity screen, int titleId, boolean text) {
        return ((ViewGroup) screen.findViewById(titleId)).getChildAt(text ? 4 : 3);
    }

    /** Waits for the next screen started and opens it. */
    public static Activity next() throws Exception {
        AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the view and opens the screen it starts. */
    public static Activity tapOpens(View view) throws Exception {
        view.performClick();
        return next();
    }

    /** The row at the position of a list, laid out as on a screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The user leaves the screen and comes back to it (its fragments resume too). */
    public static void comeBack(Activity screen) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        java.lang.reflect.Method postResume = Activity.class.getDeclaredMethod("onPostResume");
        postResume.setAccessible(true);
        postResume.invoke(screen);
        AppDriver.idle();
    }
}
