/*
 * Makes a ViewPager animate every page change over one fixed duration, using a quintic ease-out
 * curve. initViewPagerScroll puts this scroller into the pager's private mScroller field by
 * reflection. After that the pager's startScroll calls land here, and both overloads replace the
 * duration they are given with mScrollDuration.
 */
package com.aliyun.iot.ilop.herospeed.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.aliyun.iot.ilop.herospeed.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * Scroller that gives a ViewPager's page changes a fixed duration (set into the pager's private
 * mScroller).
 */
public class ViewPagerScroller extends Scroller {
    /**
     * (t-1)^5+1 starts fast and slows down: it gives 0 at t=0, 0.96875 at t=0.5 and 1 at t=1.
     */
    private static final Interpolator INTERPOLATOR = t -> {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    };
    private int mScrollDuration = 800;

    public ViewPagerScroller(Context context) {
        super(context, INTERPOLATOR);
    }

    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogUtils.d("ViewPagerScroller " + e);
        }
    }
}
