/*
 * Robolectric tests of the package list screen, opened from the 4G screen's all-packages row, with
 * one tab for available packages and one for used packages. Each tab is a fragment with its own
 * recycler and refresh layout, read after it loads. The first test queues a second paid package,
 * uses it at once through the available tab and then refreshes the used tab to find the package
 * that was replaced. The second test loads more on an empty used tab. button lays out a list
 * before reading a row's button text.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.page.bean.VerifiedUtil;
import com.rdsmart.bitpark.R;
import com.rdsmart.bitpark.ownserver.Order;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PackageListActivityTest {

    @After
    public void closeScreens() {
        ShopFixture.closeAll();
    }

    private static String button(RecyclerView list, int position) {
        // Lays the list out first, since Robolectric has no view holders until it has been
        // measured and laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.package_button)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        // The tip after using a package is a popup window, found through the application shadow
        // rather than the dialog shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theAvailableTabUsesAQueuedPackageNowAndTheUsedTabThenListsTheOldOne() {
        Device4GManagementActivity management = Device4GManagementActivityTest.open(1);
        // With the fixture's p1 in use, a second paid package p2 sits in the queue, so the
        // available tab lists two entries.
        Order queued = ShopFixture.paidOrder(VerifiedUtil.getInstance().getDeviceBean().iotId, "p2");
        assertTrue(AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        management.findViewById(R.id.all_package_tv).performClick();
        PackageListActivity packages = ShopFixture.follow(PackageListActivity.class, management);
        PackageListAvailableFragment available = ShopFixture.fragment(packages, PackageListAvailableFragment.class);
        PackageListUnavailableFragment used = ShopFixture.fragment(packages, PackageListUnavailableFragment.class);
        RecyclerView availableList = available.getView().findViewById(R.id.orders_recycler_view);
        RecyclerView usedList = used.getView().findViewById(R.id.orders_recycler_view);
        assertTrue(AppDriver.waitFor(() -> availableList.getAdapter().getItemCount() == 2));
        assertEquals(0, usedList.getAdapter().getItemCount());
        // The queued package is listed first, before the one in use.
        assertEquals(packages.getString(R.string.in_the_line), button(availableList, 0));
        assertEquals(packages.getString(R.string.using), button(availableList, 1));

        ShopFixture.tapRow(availableList, 0);
        assertTrue(AppDriver.waitFor(() -> latestPopup() != null && latestPopup().getContentView().findViewById(R.id.tip_content) != null));
        PopupWindow tip = latestPopup();
        assertEquals(packages.getString(R.string.package_use_success),
                ((TextView) tip.getContentView().findViewById(R.id.tip_content)).getText().toString());
        // Using the queued package sets the using flag on that order on the own server.
        assertEquals(1, queued.using);
        tip.getContentView().findViewById(R.id.sure_text).performClick();
        // After the tip is confirmed the available tab reloads, and only the package now in use is
        // left.
        assertTrue(AppDriver.waitFor(() -> availableList.getAdapter().getItemCount() == 1));
        assertEquals(packages.getString(R.string.using), button(availableList, 0));

        ((SmartRefreshLayout) used.getView().findViewById(R.id.refresh_rl)).autoRefresh();
        // The replaced p1 package now shows up under the used tab after a refresh.
        assertTrue(AppDriver.waitFor(() -> usedList.getAdapter().getItemCount() == 1 && usedList.getVisibility() == View.VISIBLE));
        assertEquals(packages.getString(R.string.used), button(usedList, 0));
    }

    @Test
    public void pullingUpOnTheEmptyUsedTabEndsTheLoad() {
        Device4GManagementActivity management = Device4GManagementActivityTest.open(1);
        assertTrue(AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        management.findViewById(R.id.all_package_tv).performClick();
        PackageListActivity packages = ShopFixture.follow(PackageListActivity.class, management);
        PackageListUnavailableFragment used = ShopFixture.fragment(packages, PackageListUnavailableFragment.class);
        SmartRefreshLayout more = used.getView().findViewById(R.id.refresh_rl);
        // Waits for the first load to end, so that the load-more below is not mixed up with it.
        assertTrue(AppDriver.waitFor(() -> !more.isRefreshing() && !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(more.autoLoadmore());
        // With no used packages, the load must still end, and the list stays empty.
        assertTrue(AppDriver.waitFor(() -> !more.isLoading()));
        assertEquals(0, ((RecyclerView) used.getView().findViewById(R.id.orders_recycler_view)).getAdapter().getItemCount());
    }
}
