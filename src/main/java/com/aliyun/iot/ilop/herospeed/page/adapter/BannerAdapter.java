/*
 * Feeds a ViewPager one Glide-loaded image per banner and keeps a BannerIndicator in step with the
 * selected page. bindHost must run before update, because update uses the pager and indicator that
 * bindHost stores. Each update copies the list, jumps back to the first page, and restarts a
 * runnable that advances one page every TURN_DELAY milliseconds, wrapping to the start. With one
 * banner or none, the cycle stops after its first run. The runnable is posted on the pager, so it
 * runs on the main thread.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.iot.ilop.herospeed.page.bean.BannerBean;
import com.aliyun.iot.ilop.herospeed.page.widget.banner.BannerIndicator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pages of the cloud-service tab: one image per BannerBean; the indicator follows the page
 * and the pager moves on to the next page every few seconds.
 */
public class BannerAdapter extends PagerAdapter {
    /**
     * Four seconds between automatic page turns.
     */
    private static final long TURN_DELAY = 4000;
    private Context mContext;
    private List<BannerBean> mBanners = new ArrayList<>();
    private ViewPager mViewPager;
    private BannerIndicator mIndicator;
    /**
     * Reposts itself only while there are at least two banners. With three banners the pages go 0,
     * 1, 2, 0 because of the modulo.
     */
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mBanners.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mBanners.size(), true);
                mViewPager.postDelayed(this, TURN_DELAY);
            }
        }
    };

    public BannerAdapter(Context context) {
        this.mContext = context;
    }

    public void bindHost(ViewPager viewPager, BannerIndicator indicator) {
        this.mViewPager = viewPager;
        this.mIndicator = indicator;
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs for automatic turns as well as swipes, so the indicator follows both.
                mIndicator.setCurrent(position);
            }
        });
    }

    public void update(List<BannerBean> banners) {
        // Copies the caller's list, so later changes to it do not change the pages. A null
        // argument throws NullPointerException here.
        mBanners = new ArrayList<>(banners);
        notifyDataSetChanged();
        mIndicator.setCount(mBanners.size());
        mViewPager.setCurrentItem(0, false);
        // Drops any pending turn first, so repeated updates never stack several timers on the
        // pager.
        mViewPager.removeCallbacks(mTurn);
        mViewPager.postDelayed(mTurn, TURN_DELAY);
    }

    @Override
    public int getCount() {
        return mBanners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its ImageView, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BannerBean banner = mBanners.get(position);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setContentDescription(banner.title);
        Glide.with(mContext).load(banner.img_url)
                .apply(new RequestOptions().placeholder(R.drawable.white_bg).error(R.drawable.white_bg))
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so new banner
        // images replace the old ones.
        return POSITION_NONE;
    }
}
