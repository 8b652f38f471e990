/*
 * Buys a cloud-storage period for one cloud-capable camera reached from the cloud tab, with Alipay
 * as the pay type. Each buy records an order on the own server and opens a web pay page. Leaving
 * that page is fed back to the buying screen as a cancelled result. The toast and whether the
 * screen finishes then show how it read the newest order's paid flag.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.page.fourg.ShopFixture;
import com.aliyun.iot.ilop.herospeed.page.fourg.bean.CloudOrderData;
import com.aliyun.iot.ilop.herospeed.page.fourg.bean.OrderHandler;
import com.aliyun.iot.ilop.herospeed.page.fourg.pay.PayActivity;
import com.rdsmart.bitpark.R;
import com.rdsmart.bitpark.ownserver.Order;
import com.rdsmart.bitpark.ownserver.OwnServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudDeviceActivityTest {

    @After
    public void closeScreens() {
        ShopFixture.closeAll();
        // OrderHandler is a singleton, so the pay type chosen below is reset here rather than
        // carried into the next test.
        OrderHandler.getInstance().reset();
    }

    /** Taps Buy; opens the Alipay page started for the result; returns it. */
    private static PayActivity buy(CloudDeviceActivity screen) {
        // Counting first lets the wait spot the new order even when an earlier buy left one, and
        // follow opens the last pay page started.
        int orders = OwnServer.orders().size();
        screen.findViewById(R.id.cloud_buy_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> OwnServer.orders().size() > orders));
        return ShopFixture.follow(PayActivity.class, screen);
    }

    /** Leaves the pay page with its back arrow; the buying screen gets the result. */
    private static void back(CloudDeviceActivity screen, PayActivity page) {
        page.findViewById(R.id.back_web).performClick();
        // The pay page was built on its own, so its result reaches the buying screen only through
        // this call, matched by the page's intent.
        shadowOf(screen).receiveResult(page.getIntent(), Activity.RESULT_CANCELED, null);
    }

    @Test
    public void aCloudPeriodOrderedWithAlipayStaysUnpaidUntilTheTestPaysIt() {
        ShopFixture.twoCamerasForSale();
        ShopFixture.bindThroughOwnServer("CAMCLOUD00001", true);
        OrderHandler.getInstance().setChoosePayType(CloudOrderData.Alipay);
        MainActivity main = ShopFixture.signInForOrders();
        CloudDeviceActivity screen = ShopFixture.cloudDevice(main);
        RecyclerView cycles = screen.findViewById(R.id.service_cycle_recycle);
        assertTrue(AppDriver.waitFor(() -> cycles.getAdapter().getItemCount() == 2));
        cycles.measure(0, 0);
        cycles.layout(0, 0, 2000, 500);
        // Position 1 is c2, the year period, as the first order's cId below confirms.
        cycles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cloud_choose_ll).performClick();

        PayActivity page = buy(screen);
        Order order = OwnServer.orders().get(0);
        assertEquals("c2", order.cId);
        assertFalse(order.paid);
        String html = shadowOf((WebView) page.findViewById(R.id.web_view_pay)).getLastLoadData().data;
        assertTrue(html.contains(order.outTradeNo));
        back(screen, page);
        assertTrue(AppDriver.waitFor(() -> screen.getString(R.string.a5_cloud_order_unpaid).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());

        PayActivity again = buy(screen);
        // Only the second order is paid; the screen finishes on it while the first order stays
        // unpaid.
        OwnServer.orders().get(1).paid = true;
        back(screen, again);
        assertTrue(AppDriver.waitFor(() -> screen.getString(R.string.a5_cloud_order_paid).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(screen.isFinishing());
        assertFalse(OwnServer.orders().get(0).paid);
    }
}
