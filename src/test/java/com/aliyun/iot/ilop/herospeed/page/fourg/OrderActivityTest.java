/*
 * Robolectric tests of the order history screen, reached from the 4G purchase screen and from the
 * cloud purchase screen. Each test seeds paid orders and one unpaid order on the own server for
 * one device, opens the history and reads the list inside the fragment for that order kind. The
 * tab bar is hidden in both cases, so only that kind is shown. row lays out the list before
 * reading a cell.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.bean.CloudDeviceBean;
import com.aliyun.iot.ilop.herospeed.page.bean.VerifiedUtil;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.CloudDeviceActivity;
import com.rdsmart.bitpark.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @After
    public void closeScreens() {
        ShopFixture.closeAll();
    }

    private static String row(RecyclerView list, int position, int id) {
        // Without measure and layout Robolectric creates no view holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theOrderHistoryListsThePaidPackagesOfTheDevice() {
        Device4GManagementActivity management = Device4GManagementActivityTest.open(1);
        String iotId = VerifiedUtil.getInstance().getDeviceBean().iotId;
        // One more paid package, eleven paid cloud orders and one unpaid cloud order; the package
        // list is expected to hold only the two paid packages, p1 and p2.
        ShopFixture.paidOrder(iotId, "p2");
        for (int i = 0; i < 11; i++) {
            ShopFixture.paidOrder(iotId, "c1");
        }
        ShopFixture.paidOrder(iotId, "c2").paid = false;
        assertTrue(AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        management.findViewById(R.id.data_recharge_context).performClick();
        NewPackagePaymentActivity buy = ShopFixture.follow(NewPackagePaymentActivity.class, management);
        buy.findViewById(R.id.topright).performClick();
        OrderActivity fourG = ShopFixture.follow(OrderActivity.class, buy);
        // The hidden tab bar shows that this history is limited to 4G packages.
        assertEquals(View.GONE, fourG.findViewById(R.id.tab_layout).getVisibility());
        RecyclerView packages = ShopFixture.fragment(fourG, OrderPackageListFragment.class).getView().findViewById(R.id.orders_recycler_view);
        assertTrue(AppDriver.waitFor(() -> packages.getAdapter().getItemCount() == 2 && packages.getVisibility() == View.VISIBLE));
        assertEquals(DeviceFixture.DEVICE_NAMES[0], row(packages, 0, R.id.order_device_type));
        assertTrue(row(packages, 0, R.id.order_pay_content).endsWith("5G 90 days"));
        assertTrue(row(packages, 0, R.id.order_price).endsWith("40"));

    }

    @Test
    public void theCloudPurchaseScreenOpensItsDevicesPaidCloudOrdersTenAtATime() {
        ShopFixture.twoCamerasForSale();
        // The camera is bound through the own server with the flag set to true, which this test
        // needs to open the cloud purchase screen.
        ShopFixture.bindThroughOwnServer("CAMCLOUD00001", true);
        CloudDeviceActivity buy = ShopFixture.cloudDevice(ShopFixture.signInForOrders());
        String iotId = ((CloudDeviceBean) buy.getIntent().getSerializableExtra("device")).iot_id;
        for (int i = 0; i < 11; i++) {
            ShopFixture.paidOrder(iotId, "c1");
        }
        // Eleven paid orders and one unpaid one, so that the 10-then-11 counts below show paging
        // and that the unpaid order is left out.
        ShopFixture.paidOrder(iotId, "c2").paid = false;
        ViewGroup title = buy.findViewById(R.id.title_view);
        // The order entry in the title bar is found by its text, and every child with that text is
        // clicked.
        for (int i = 0; i < title.getChildCount(); i++) {
            View child = title.getChildAt(i);
            if (child instanceof TextView && buy.getString(R.string.order_title).contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
        OrderActivity orders = ShopFixture.follow(OrderActivity.class, buy);
        assertEquals(View.GONE, orders.findViewById(R.id.tab_layout).getVisibility());
        RecyclerView cloud = ShopFixture.fragment(orders, OrderCloudListFragment.class).getView().findViewById(R.id.orders_recycler_view);
        // The first page holds 10 of the 11 paid orders.
        assertTrue(AppDriver.waitFor(() -> cloud.getAdapter().getItemCount() == 10));
        assertTrue(row(cloud, 0, R.id.order_pay_content).endsWith("7-day loop Cloud"));
        assertTrue(row(cloud, 0, R.id.order_price).endsWith("15"));
        SmartRefreshLayout more = ShopFixture.fragment(orders, OrderCloudListFragment.class).getView().findViewById(R.id.refresh_rl);
        // Loading more fetches the one paid order left, giving 11 and not 12, because the unpaid
        // order is not listed.
        assertTrue(more.autoLoadmore());
        assertTrue(AppDriver.waitFor(() -> cloud.getAdapter().getItemCount() == 11 && !more.isLoading()));
    }
}
