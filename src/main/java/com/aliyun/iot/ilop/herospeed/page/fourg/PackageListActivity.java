/*
 * Shows a two-tab pager of 4G package lists for one device. It reads the device bean from the
 * launching intent, builds the tab titles and the two list fragments in matching order, and binds
 * them to the ViewPager and TabLayout. Both fragments fetch the device back through setDeviceBean
 * when they attach. initView reads the intent before the adapter is set.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.iot.ilop.herospeed.page.base.FragmentBaseActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.google.android.material.tabs.TabLayout;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

public class PackageListActivity extends FragmentBaseActivity {

    private static final String TAG = "PackageListActivity";

    private ViewPager mViewPager;
    private List<Fragment> mTabFragments;
    private List<String> mTabIndicators;
    private ContentPagerAdapter mContentAdapter;

    private TabLayout mTabLayout;
    private TitleView mTitleView;

    private HomeBean.DeviceBean deviceBean;
    private static final String DEVICE_BEAN = "device_bean";

    /**
     * Launches the screen with the device stored as a Serializable extra under DEVICE_BEAN.
     */
    public static void start(Context context, HomeBean.DeviceBean device) {
        Intent intent = new Intent(context, PackageListActivity.class);
        intent.putExtra(DEVICE_BEAN, device);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initTab, because initTab styles the TabLayout that initView
        // looks up and binds to the pager.
        setContentView(R.layout.activity_order_fragment);
        initView();
        initTab();
    }

    private void initView() {
        setStatusBarTextColor(true);
        Intent mIntent = getIntent();
        // Without the extra, deviceBean stays null and both fragments then request their lists
        // without a device id.
        if(mIntent.hasExtra(DEVICE_BEAN)){
            deviceBean = (HomeBean.DeviceBean) mIntent.getSerializableExtra(DEVICE_BEAN);
        }

        mTitleView = findViewById(R.id.title_view);
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);

        mTitleView.setTitle(R.string.device_4g_all_packages);
        mTitleView.setLeftButtonOnClickListener(v -> finish());

        // Titles and fragments are parallel lists: index 0 is the available tab and index 1 the
        // unavailable one. The adapter's lookups rely on that pairing.
        mTabIndicators = new ArrayList<>();
        mTabIndicators.add(getString(R.string.available));
        mTabIndicators.add(getString(R.string.unavailable));

        mTabFragments  = new ArrayList<>();
        mTabFragments.add(new PackageListAvailableFragment());
        mTabFragments.add(new PackageListUnavailableFragment());

        mContentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mContentAdapter);
        mViewPager.getAdapter().notifyDataSetChanged();
        // setupWithViewPager creates one tab per adapter page, titled from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);

    }

    /**
     * Returns the bean read in initView, or null when the intent carried none; both fragments call
     * it from onAttach.
     */
    public HomeBean.DeviceBean setDeviceBean(){
        return this.deviceBean;
    }

    private void initTab() {
        //文字颜色设置
        mTabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.color_4A4A4A), ContextCompat.getColor(this, R.color.app_main_color));
        //指示器颜色
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.app_main_color));
        //设置tablayout模式
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Serves the fragment instances built in initView rather than creating new ones per position.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fm;

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return mTabFragments.get(position);
        }

        @Override
        public int getCount() {
            return mTabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabIndicators.get(position);
        }

        @Override
        public long getItemId(int position) {
            LogUtils.i(TAG,"数据进入getItemId");
            // The fragment's identity hash is the item id, which FragmentPagerAdapter uses to tag
            // and later find the fragment it has already added.
            return mTabFragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            LogUtils.i(TAG,"数据进入getItemPosition");
            // POSITION_NONE reports every page as changed, so after notifyDataSetChanged ViewPager
            // drops each page and asks for it again instead of keeping the old one.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
