/*
 * Robolectric tests of the 4G management screen of a camera with a SIM card. open builds the whole
 * fixture: cameras for sale, the first one bound through the own server, a sign-in, an ICCID and
 * signal seeded as device properties, SIM data set on the own server and, for status 1, a paid
 * order. It then puts the camera in VerifiedUtil and shows the screen. The other fourg test
 * classes reuse open as their starting point. Tests wait for the loaded figures, then tap rows,
 * buttons and dialogs and follow the screens that each tap starts.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.iot.ilop.herospeed.AccountFixture;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.bean.VerifiedUtil;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;
import com.rdsmart.bitpark.ownserver.OwnServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Device4GManagementActivityTest {

    @After
    public void closeScreens() {
        // Closes the screens ShopFixture opened, so the next test starts without them.
        ShopFixture.closeAll();
    }
    /**
     * Seeded as the camera's ICCID property, then expected both on screen and on the clipboard
     * after the copy button.
     */
    private static final String ICCID = "89860012345678901234";

    /** The 4G camera with its SIM, started the way its starter would: the device in VerifiedUtil. */
    static Device4GManagementActivity open(int cardStatus) {
        // By default 256 MB of the 1024 MB package are used, which the first test sees as 256MB
        // used and 768MB left.
        return open(cardStatus, 256);
    }

    static Device4GManagementActivity open(int cardStatus, int usedMb) {
        String[] iotIds = ShopFixture.twoCamerasForSale();
        ShopFixture.bindThroughOwnServer(DeviceFixture.DEVICE_NAMES[0], false);
        ShopFixture.signInForOrders();
        // Nested property map: the ICCID feeds the copy row, and signal 3 is expected to pick
        // icon_signal_3.
        IPCManager.seedProperties(iotIds[0], ShopFixture.map("IoTLink", ShopFixture.map("ICCID", ICCID, "signal", 3)));
        // The total and the usage give the remaining figure, for example 1024 - 256 = 768MB;
        // card_status selects the status text and, for 3, the buy prompt.
        OwnServer.setSimCard(DeviceFixture.DEVICE_NAMES[0], ShopFixture.map("flow_total", 1024, "flow_total_usage", usedMb,
                "end_time", 1767268800L, "card_status", cardStatus));
        // Only an active card gets a paid order for package p1; other statuses start with no
        // order.
        if (cardStatus == 1) {
            ShopFixture.paidOrder(iotIds[0], "p1");
        }
        VerifiedUtil.getInstance().setDeviceBean(ShopFixture.camera(iotIds[0], 0));
        // Cleared so that a property bean left in the singleton by an earlier test is not reused.
        VerifiedUtil.getInstance().setDevicePropertiesBean(null);
        Intent start = new Intent(AccountFixture.context(), Device4GManagementActivity.class);
        return ShopFixture.show(Device4GManagementActivity.class, start);
    }

    private static String text(Device4GManagementActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theScreenShowsTheDataThePackageAndTheSimAndCopiesTheIccid() {
        Device4GManagementActivity screen = open(1);
        assertTrue(AppDriver.waitFor(() -> "256MB".equals(text(screen, R.id.used_package))));
        // 1024 MB total minus 256 MB used; the total is shown as 1GB.
        assertEquals("768MB", text(screen, R.id.remaining_flow));
        assertEquals("1GB", text(screen, R.id.total_flow));
        assertEquals("1G/30 days", text(screen, R.id.package_tv));
        assertEquals("2026-01-01", text(screen, R.id.expire_date_tv));
        assertEquals(screen.getString(R.string.card_status_1), text(screen, R.id.sim_card_status_tv));
        assertEquals(ICCID, text(screen, R.id.icc_id_number));
        assertEquals(R.drawable.icon_signal_3,
                shadowOf(((ImageView) screen.findViewById(R.id.device_signal_icon)).getDrawable()).getCreatedFromResId());
        // Once loaded, the loading dialog is closed and no buy prompt appears for an active card
        // with data left.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.button_copy).performClick();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ICCID, clip.getText().toString());
        assertEquals(screen.getString(R.string.paste_successfully), ShadowToast.getTextOfLatestToast());

        // Raises the usage to 512 MB on the server so that the refresh below has something new to
        // show.
        OwnServer.setSimCard(DeviceFixture.DEVICE_NAMES[0], ShopFixture.map("flow_total", 1024, "flow_total_usage", 512,
                "end_time", 1767268800L, "card_status", 1));
        SwipeRefreshLayout refresh = screen.findViewById(R.id.refresh_rl);
        // Set first so that the wait can check the screen turns refreshing off when its reload
        // ends.
        refresh.setRefreshing(true);
        // Robolectric has no swipe gesture, so the listener stored in SwipeRefreshLayout's private
        // mListener field is called directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        assertTrue(AppDriver.waitFor(() -> "512MB".equals(text(screen, R.id.used_package)) && !refresh.isRefreshing()));
    }

    @Test
    public void aLockedSimAsksToBuyAndItsRowsOpenTheCardAndTheOnlineScreens() {
        Device4GManagementActivity screen = open(3);
        // Status 3 makes the screen ask to buy; the negative button dismisses that prompt and
        // leaves the screen open.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(screen.getString(R.string.card_status_3), text(screen, R.id.sim_card_status_tv));

        // The card row leads to the locked tip, and its unlock row leads to the purchase screen
        // for this camera's serial.
        screen.findViewById(R.id.sim_card_context).performClick();
        SIMCardStatusActivity card = ShopFixture.follow(SIMCardStatusActivity.class, screen);
        assertEquals(screen.getString(R.string.sim_card_locked), ((TextView) card.findViewById(R.id.sim_tip)).getText().toString());
        card.findViewById(R.id.sim_click_to_unlock_context).performClick();
        NewPackagePaymentActivity buy = ShopFixture.follow(NewPackagePaymentActivity.class, card);
        assertEquals(DeviceFixture.DEVICE_NAMES[0], ((TextView) buy.findViewById(R.id.deviceSn)).getText().toString());

        screen.findViewById(R.id.device_status).performClick();
        SIMCardOnlineActivity online = ShopFixture.follow(SIMCardOnlineActivity.class, screen);
        // For this card the online screen shows its offline block and hides the online one.
        assertEquals(View.VISIBLE, online.findViewById(R.id.sim_offline_context).getVisibility());
        assertEquals(View.GONE, online.findViewById(R.id.sim_online_context).getVisibility());
    }

    @Test
    public void aUsedUpPackageAsksToBuyAgainAndSureOpensThePurchaseForThisCamera() {
        // 1024 MB used of 1024 MB leaves 0MB, which triggers the buy prompt even on an active
        // card.
        Device4GManagementActivity screen = open(1, 1024);
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        assertEquals("0MB", text(screen, R.id.remaining_flow));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NewPackagePaymentActivity buy = ShopFixture.follow(NewPackagePaymentActivity.class, screen);
        assertEquals("Camera 1", ((TextView) buy.findViewById(R.id.deviceName)).getText().toString());
    }
}
