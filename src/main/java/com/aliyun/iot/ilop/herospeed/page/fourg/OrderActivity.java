/*
 * Hosts the order list screen for one device: a ViewPager holding up to two order fragments, cloud
 * storage and 4G traffic, with a TabLayout above it. Callers launch it through start, passing the
 * device and, optionally, which kinds of order to show. onCreate reads those extras in initView,
 * builds parallel lists of tab titles and fragments, and then styles the tabs in initTab. Both
 * fragments fetch the device back through setDeviceBean when they attach, and initView stores it
 * before the pager adds them.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.iot.ilop.herospeed.db.AccountDBTable;
import com.aliyun.iot.ilop.herospeed.page.base.FragmentBaseActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.LoginHandler;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.google.android.material.tabs.TabLayout;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends FragmentBaseActivity {
    private static final String DEVICE_BEAN = "device_bean";
    public static final String SHOW_TYPE = "show_type";//0显示全部类型订单，1仅显示云存储订单，2仅显示4G流量订单
    public static final String FIRST_SHOW_TYPE = "first_show_type";//默认打开显示的类型
    public static final String DEVICE_BEAN_CLOUD = "device_bean_cloud";
    public static final String DEVICE_BEAN_PACKAGE = "device_bean_package";

    private static final String TAG = "OrderActivity";
    /**
     * Any value other than 1 or 2 behaves like 0, because initView only tests for those two.
     */
    public int showType = 0;
    /**
     * Index of the page selected on open. Only values above 0 change the page, and ViewPager
     * clamps an index past the last page to the last page.
     */
    public int firstShowType = 0;
    private HomeBean.DeviceBean deviceBean;

    private TitleView mTitleView;//标题
    private ViewPager mViewPager;
    private TabLayout mTabLayout;//设置界面顶部item标签
    private List<Fragment> mTabFragments;//Tab界面所有Fragment集合
    private List<String> mTabIndicators;//标签标题
    private ContentPagerAdapter mContentAdapter;

    /**
     * Opens the screen with both order kinds, because SHOW_TYPE is not put and showType stays 0.
     * The bean travels as a Serializable extra, which matches the getSerializableExtra read in
     * initView.
     */
    public static void start(Context context, HomeBean.DeviceBean bean) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra(DEVICE_BEAN, bean);
        context.startActivity(intent);
    }

    /**
     * Like the method above but filtered by SHOW_TYPE; passing 1 or 2 also hides the tab strip.
     */
    public static void start(Context context, HomeBean.DeviceBean bean, int showType) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra(DEVICE_BEAN, bean);
        intent.putExtra(SHOW_TYPE, showType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_fragment);
        initView();
        // initTab runs after initView because it styles mTabLayout, which initView looks up.
        initTab();
    }

    private void initView() {
        setStatusBarTextColor(true);
        Intent intent = getIntent();
        // Without this extra, deviceBean stays null and the fragments request orders without a
        // device id.
        if (intent.hasExtra(DEVICE_BEAN)) {
            deviceBean = (HomeBean.DeviceBean) intent.getSerializableExtra(DEVICE_BEAN);
        }
        if (intent.hasExtra(SHOW_TYPE)) {
            showType = intent.getIntExtra(SHOW_TYPE, 0);
        }
        if (intent.hasExtra(FIRST_SHOW_TYPE)) {
            firstShowType = intent.getIntExtra(FIRST_SHOW_TYPE, 0);
        }
        mTitleView = findViewById(R.id.title_view);
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);

        mTitleView.setTitle(R.string.order_title);
        mTitleView.setLeftButtonOnClickListener(v -> finish());

        //标签数据
        mTabIndicators = new ArrayList<>();
        // Titles and fragments are added under the same conditions and in the same order, so index
        // i of each list describes the same page. For example, showType 1 gives [cloud storage]
        // and one OrderCloudListFragment, 2 gives only the 4G page, and 0 puts cloud at 0 and 4G
        // at 1.
        if (showType != 2) {
            mTabIndicators.add(getString(R.string.cloud_storage));
        }
        if (showType != 1) {
            mTabIndicators.add(getString(R.string.title_4G_traffic));
        }

        //Fragment
        mTabFragments = new ArrayList<>();
        if (showType != 2) {
            mTabFragments.add(new OrderCloudListFragment());
        }
        if (showType != 1) {
            mTabFragments.add(new OrderPackageListFragment());
        }

        //ViewPager显示内容
        mContentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mContentAdapter);
        mViewPager.getAdapter().notifyDataSetChanged();
        //关联TabLayout与ViewPager
        mTabLayout.setupWithViewPager(mViewPager);

        // With a single page there is nothing to switch between, so the tab strip is hidden.
        if (showType == 1 || showType == 2) {
            mTabLayout.setVisibility(View.GONE);
        }

        // Only the two-page case has a page above 0. For example, firstShowType 1 with showType 0
        // opens on the 4G tab.
        if (firstShowType > 0) {
            mViewPager.setCurrentItem(firstShowType);
        }

        if (showType == 0) {
            AccountDBTable.MyUserInfo myUserInfo = LoginHandler.getInstance()
                    .getMyUserInfo();
            // For showType 0, a logged-in user whose country ISO code is not CN gets no tab strip.
            // When the user info is null, the tabs stay visible.
            if ((myUserInfo != null) && !("CN".equals(myUserInfo.getCountryISOCode()))) {
                mTabLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the device read from the launching intent, or null when none was passed; both order
     * fragments call it from onAttach.
     */
    public HomeBean.DeviceBean setDeviceBean() {
        return deviceBean;
    }

    private void initTab() {
        //设置标签的默认状态与选择状态的字体颜色
        mTabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.color_4A4A4A), ContextCompat.getColor(this, R.color.app_main_color));
        //设置标签之间的底部指示器（横线）颜色
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.app_main_color));
        //Tab标签模式（fixed常用：标签在可见范围内，scrollable不常用，标签内部的文字超过固定长度后自动新增标签，标签滚动显示）
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //Tab标签平分（fill）、自适应（center）
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    }

    /**
     * ViewPager的Fragment适配器
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fm;

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        /**
         * Returns the prebuilt instance. FragmentPagerAdapter calls this only when no fragment
         * with this item id is already in the FragmentManager.
         */
        @Override
        public Fragment getItem(int position) {
            return mTabFragments.get(position);
        }

        @Override
        public int getCount() {
            return mTabFragments.size();
        }

        /**
         * ViewPager与TabLayout关联，必须重写此方法，ViewPager的适配器
         * 的getPageTitle方法必须重写，否则TabLayout的Tab标签内部就没有文字
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Relies on mTabIndicators having the same order and length as mTabFragments.
            return mTabIndicators.get(position);
        }

        /**
         * FragmentPagerAdapter builds the tag it uses to find an existing fragment from this id,
         * so the id follows the fragment object rather than its position.
         */
        @Override
        public long getItemId(int position) {
            LogUtils.i(TAG, "数据进入getItemId");
            return mTabFragments.get(position).hashCode();
        }

        /**
         * POSITION_NONE tells ViewPager that every page changed, so notifyDataSetChanged removes
         * and re-adds each page instead of keeping it.
         */
        @Override
        public int getItemPosition(Object object) {
            LogUtils.i(TAG, "数据进入getItemPosition");
            return POSITION_NONE;
        }
    }
}
