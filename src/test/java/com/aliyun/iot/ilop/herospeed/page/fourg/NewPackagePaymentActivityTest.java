/*
 * Robolectric tests of the package purchase screen. openFromManagement reaches it from the 4G
 * screen's recharge row and waits for one package group, the remaining data and a closed loading
 * dialog. tapPackage lays out the nested lists so that a tile can be clicked. The own server's
 * order list is the record of what an Open tap did: each test counts orders before and after. The
 * PayActivity page is closed with back, which also hands a cancelled result to the purchase
 * screen; that is how a return from paying is simulated.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewPackagePaymentActivityTest {

    @After
    public void closeScreens() {
        ShopFixture.closeAll();
    }

    /** From the 4G screen's recharge row, with the packages and the device's data loaded. */
    private static NewPackagePaymentActivity openFromManagement() {
        Device4GManagementActivity management = Device4GManagementActivityTest.open(1);
        // Waits for the management screen to finish loading before it is tapped.
        assertTrue(AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        management.findViewById(R.id.data_recharge_context).performClick();
        NewPackagePaymentActivity screen = ShopFixture.follow(NewPackagePaymentActivity.class, management);
        RecyclerView rows = screen.findViewById(R.id.content_recyclerview);
        TextView data = screen.findViewById(R.id.lessDataNum);
        // The outer list has a single row that holds every package tile; a filled data text and a
        // closed dialog show that both loads are done.
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 1 && data.length() > 0
                && !ShadowDialog.getLatestDialog().isShowing()));
        return screen;
    }

    private static void tapPackage(NewPackagePaymentActivity screen, int index) {
        RecyclerView rows = screen.findViewById(R.id.content_recyclerview);
        // Robolectric does not lay out views by itself, so without measure and layout no view
        // holder exists and the lookup returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Row 0 of the outer list holds an inner list of tiles, and index picks a tile from it;
        // index 1 orders p2 in these tests.
        RecyclerView tiles = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.goods_items);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 600);
        tiles.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.goods_item_bg).performClick();
    }

    private static PayActivity open(NewPackagePaymentActivity screen) {
        // Counts the orders before the tap and waits for a new one, so the page that is followed
        // belongs to this order.
        int orders = OwnServer.orders().size();
        screen.findViewById(R.id.btn_open).performClick();
        assertTrue(AppDriver.waitFor(() -> OwnServer.orders().size() > orders));
        return ShopFixture.follow(PayActivity.class, screen);
    }

    private static void back(Activity screen, PayActivity page) {
        page.findViewById(R.id.back_web).performClick();
        // Feeds the purchase screen a cancelled result for the pay page's intent, as it would get
        // when that page closes.
        shadowOf(screen).receiveResult(page.getIntent(), Activity.RESULT_CANCELED, null);
    }

    @Test
    public void theChosenPackageOpenedWithWeChatIsOrderedUnpaidAndWithoutWeChatThePageStays() {
        NewPackagePaymentActivity screen = openFromManagement();
        // The pay type of the China version; the app has no pay-type chooser (its holders are never made).
        OrderHandler.getInstance().setChoosePayType(CloudOrderData.WeChat_Pay);
        assertEquals("768MB", ((TextView) screen.findViewById(R.id.lessDataNum)).getText().toString());
        assertEquals("1G/30 days", ((TextView) screen.findViewById(R.id.cloudServerName)).getText().toString());
        // Tile 1 is the package that the order below is expected to carry, p2.
        tapPackage(screen, 1);

        // Baseline toast count, so the test can show that no toast appeared after the tap.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btn_open).performClick();
        // Two orders: the paid p1 from the fixture and the new unpaid one.
        assertTrue(AppDriver.waitFor(() -> OwnServer.orders().size() == 2));
        AppDriver.idle();
        Order order = OwnServer.orders().get(1);
        assertEquals("p2", order.cId);
        assertEquals("wechat", order.payType);
        assertFalse(order.paid);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The order is left unpaid, yet the screen stays open with no dialog.
        assertFalse(screen.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void outsideChinaOpenTakesTheChosenPackageToTheOwnServersPayPalPage() {
        // With no pay type set, Open goes to the own server's PayPal page, whose link carries the
        // package, the app id and this device's iot id.
        NewPackagePaymentActivity screen = openFromManagement();
        tapPackage(screen, 1);
        screen.findViewById(R.id.btn_open).performClick();
        PayActivity page = ShopFixture.follow(PayActivity.class, screen);
        String url = shadowOf((WebView) page.findViewById(R.id.web_view_pay)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(OwnServerHttpUtils.HOST + "/home/order/paypal?c_id=p2&app_id=1&iot_id="
                + OrderHandler.getInstance().getIotId() + "&user_id="));
    }

    @Test
    public void anAlipayOrderIsCheckedOnReturnAndOnlyATestPaymentShowsTheSuccessTip() {
        NewPackagePaymentActivity screen = openFromManagement();
        // No pay list offers Alipay: set the type as a chooser offering it would.
        OrderHandler.getInstance().setChoosePayType(CloudOrderData.Alipay);
        // No tile is tapped, so the order uses package p1.
        PayActivity page = open(screen);
        Order order = OwnServer.orders().get(1);
        assertEquals("p1", order.cId);
        // The pay page is loaded from HTML data rather than a link, and that data includes the
        // order's trade number.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view_pay)).getLastLoadData().data.contains(order.outTradeNo));
        back(screen, page);
        // Returning shows a checking dialog, which closes again because the order is still unpaid;
        // the screen stays open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(screen.isFinishing());
        assertFalse(order.paid);

        PayActivity again = open(screen);
        // The second pay attempt is the third order; marking it paid before the return makes the
        // check succeed and show the success tip.
        OwnServer.orders().get(2).paid = true;
        back(screen, again);
        assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.device_4g_traffic_success_tips), shadowOf(tip).getMessage().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success tip finishes the purchase screen.
        assertTrue(AppDriver.waitFor(screen::isFinishing));
    }

    @Test
    public void aDeviceWithoutIotIdClosesThePageAndOpenBeforeThePackagesLoadOrdersNothing() {
        String[] iotIds = ShopFixture.twoCamerasForSale();
        Activity main = ShopFixture.signInForOrders();
        // A camera with no iot id makes the screen finish as soon as it is shown.
        HomeBean.DeviceBean noIotId = ShopFixture.camera(null, 0);
        NewPackagePaymentActivity.start(main, noIotId);
        Intent start = shadowOf(main).getNextStartedActivity();
        assertTrue(ShopFixture.show(NewPackagePaymentActivity.class, start).isFinishing());

        NewPackagePaymentActivity.start(main, ShopFixture.camera(iotIds[0], 0));
        NewPackagePaymentActivity screen = ShopFixture.show(NewPackagePaymentActivity.class, shadowOf(main).getNextStartedActivity());
        // Open is tapped before the packages load, so nothing is ordered even though the list
        // fills afterwards.
        screen.findViewById(R.id.btn_open).performClick();
        AppDriver.idle();
        assertEquals(0, OwnServer.orders().size());
        assertNotEquals(0, ((RecyclerView) screen.findViewById(R.id.content_recyclerview)).getAdapter().getItemCount());
    }
}
