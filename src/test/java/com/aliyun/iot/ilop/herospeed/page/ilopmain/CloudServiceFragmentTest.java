/*
 * Fills the own server with two banners, one camera without cloud storage, one cloud-capable NVR
 * and ten cloud-capable cameras. It then checks what the main screen's cloud tab lists, how the
 * list pages and refreshes, and what a tapped row opens.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.bean.CloudDeviceBean;
import com.aliyun.iot.ilop.herospeed.page.fourg.ShopFixture;
import com.aliyun.iot.ilop.herospeed.view.MySmartRefreshLayout;
import com.rdsmart.bitpark.R;
import com.rdsmart.bitpark.ownserver.OwnServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudServiceFragmentTest {

    @After
    public void closeScreens() {
        ShopFixture.closeAll();
    }

    @Test
    public void theCloudTabShowsBannersPagesTheCloudCamerasAndOpensTheirServicePeriods() throws Exception {
        ShopFixture.twoCamerasForSale();
        OwnServer.addBanner(ShopFixture.map("title", "Spring sale", "img_url", "https://img.example/1.png"));
        OwnServer.addBanner(ShopFixture.map("title", "Free month", "img_url", "https://img.example/2.png"));
        ShopFixture.bindThroughOwnServer("CAMPLAIN00001", false);
        ShopFixture.bindThroughOwnServer("NVRCLOUD00001", false);
        // This device is cloud-capable but of type NVR; with the plain camera it stays out of the
        // list, since the ten cloud cameras alone bring it to 10.
        OwnServer.setDeviceInfo("NVRCLOUD00001", ShopFixture.map("device_type", "NVR", "can_cloudstorage", true));
        for (int i = 0; i < 10; i++) {
            // Ids CAMCLOUD00000 to CAMCLOUD00009, bound in that order.
            ShopFixture.bindThroughOwnServer("CAMCLOUD0000" + i, true);
        }
        // Signing in opens the main screen; page 1 of its pager is the tab holding
        // CloudServiceFragment.
        MainActivity main = DeviceFixture.signIn();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1);
        CloudServiceFragment tab = ShopFixture.fragment(main, CloudServiceFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.cloud_service_recycle);
        ViewPager banners = tab.getView().findViewById(R.id.banner_cloud);

        // The first page holds 8 of the 10 cloud cameras.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 8 && banners.getAdapter().getCount() == 2));

        MySmartRefreshLayout refresh = tab.getView().findViewById(R.id.cloud_refreshLayout);
        assertTrue(refresh.autoLoadmore());
        // Loading more appends the other 2 to make 10.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 10));

        ShopFixture.bindThroughOwnServer("CAMCLOUD0000X", true);
        assertTrue(refresh.autoRefresh());
        assertTrue(AppDriver.waitFor(() -> !refresh.isRefreshing()));
        // Refresh reloads only the first page, so with an eleventh camera bound the count drops
        // back from 10 to 8 rather than growing.
        assertEquals(8, list.getAdapter().getItemCount());

        ShopFixture.tapRow(list, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudDeviceActivity.class.getName(), open.getComponent().getClassName());
        // The first row is the first camera bound, passed whole in the device extra.
        assertEquals("CAMCLOUD00000", ((CloudDeviceBean) open.getSerializableExtra("device")).device_id);
        CloudDeviceActivity periods = ShopFixture.show(CloudDeviceActivity.class, open);
        RecyclerView cycles = periods.findViewById(R.id.service_cycle_recycle);
        // Both cloud periods the fixture stocks, c1 and c2, are offered.
        assertTrue(AppDriver.waitFor(() -> cycles.getAdapter().getItemCount() == 2));
        assertTrue(((TextView) periods.findViewById(R.id.cloud_price_tx)).getText().toString().contains("15"));
    }
}
