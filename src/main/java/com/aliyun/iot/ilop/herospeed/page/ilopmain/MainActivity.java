package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.iot.ilop.herospeed.page.adapter.MyFragmentPagerAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;

/**
 * 登录后的主页面：首页、云服务、我的 三个标签页
 */
public class MainActivity extends BaseActivity {
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int[] titles = {};
        ViewPager pager = findViewById(R.id.main_pager);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new MyFragmentPagerAdapter(this, getSupportFragmentManager(), mFragments, titles));
        TabLayout tabs = findViewById(R.id.main_tabs);
        tabs.setupWithViewPager(pager);
    }
}
