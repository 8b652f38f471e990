/*
 * Hosts the signed-in user's three tabs in a ViewPager and keeps the add-device scan plug-in bound
 * to a live main screen. Each new instance adds itself to OPEN and registers a plug-in built on
 * itself. When an instance is destroyed, the plug-in is rebound to the newest screen left, or
 * unregistered when none remain. Permission results are passed on to every fragment.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.iot.aep.component.scan.ScanManager;
import com.aliyun.iot.ilop.herospeed.page.adapter.MyFragmentPagerAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.device.scan.AddDeviceScanPlugin;
import com.google.android.material.tabs.TabLayout;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;

/**
 * 登录后的主页面：首页、云服务、我的 三个标签页；注册添加设备的扫码插件
 */
public class MainActivity extends BaseActivity {
    /** Main screens that are open, oldest first: the newest one's plug-in is the registered one. */
    private static final ArrayList<MainActivity> OPEN = new ArrayList<>();
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFragments.add(new HomeFragment());
        mFragments.add(new CloudServiceFragment());
        mFragments.add(new MyAccountTabFragment());
        // Titles line up with mFragments by index.
        int[] titles = {R.string.tab_home, R.string.tab_cloud, R.string.tab_mine};
        ViewPager pager = findViewById(R.id.main_pager);
        // With three pages, a limit of 2 keeps every tab alive whichever one is shown.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new MyFragmentPagerAdapter(this, getSupportFragmentManager(), mFragments, titles));
        TabLayout tabs = findViewById(R.id.main_tabs);
        tabs.setupWithViewPager(pager);
        // Added before registering, so the last entry in OPEN matches the screen the plug-in
        // holds.
        OPEN.add(this);
        ScanManager.getInstance().registerPlugin(AddDeviceScanPlugin.NAME, new AddDeviceScanPlugin(this));
    }

    /**
     * 权限结果交给各个标签页（首页用它打开扫码和获取定位）
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment receives every result, so each one must filter by requestCode.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OPEN.remove(this);
        if (OPEN.isEmpty()) {
            ScanManager.getInstance().unregisterPlugin(AddDeviceScanPlugin.NAME);
        } else {
            // Rebinds to the most recently created screen that is still open.
            ScanManager.getInstance().registerPlugin(AddDeviceScanPlugin.NAME, new AddDeviceScanPlugin(OPEN.get(OPEN.size() - 1)));
        }
    }
}
