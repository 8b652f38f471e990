/*
 * Horizontal scroll view that tells an optional listener when its content reaches or leaves the
 * left and right ends, and when a touch on it starts and ends. Edge state is reported both from
 * offsets checked after each layout and from scroll changes, and is measured against the first
 * child only, so a child must exist whenever a listener is set. It also asks its ancestors not to
 * intercept touches, so a horizontal drag stays with it.
 */
package com.aliyun.iot.ilop.herospeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
    private IScrollStateListener scrollStateListener;

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reporting after every layout lets the listener learn the edge state before any scroll
        // happens.
        prepare();
    }

    private void prepare() {
        if (scrollStateListener == null) {
            return;
        }

        View childView = getChildAt(0);
        // The left tests and the right tests are each complementary pairs, so one left and one
        // right callback fire per call; content that fits reports both ends. Example: a 500-wide
        // child in an 800-wide view at scroll 0 gives 0 >= 0 and 500 <= 800.
        if (childView.getLeft() - getScrollX() >= 0) {
            scrollStateListener.onScrollMostLeft();
        }
        if (childView.getLeft() - getScrollX() < 0) {
            scrollStateListener.onScrollFromMostLeft();
        }
        if (childView.getRight() - getScrollX() <= getWidth()) {
            scrollStateListener.onScrollMostRight();
        }
        if (childView.getRight() - getScrollX() > getWidth()) {
            scrollStateListener.onScrollFromMostRight();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Repeated on every intercept check so ancestor views keep leaving the gesture to this
        // view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollStateListener) {
            if (l == 0) {
                scrollStateListener.onScrollMostLeft();
            } else if (oldl == 0) {
                scrollStateListener.onScrollFromMostLeft();
            }

            // Maximum scroll offset: a 1200-wide child in an 800-wide view gives 400, so offsets
            // at or past 400 report the right end and a move from 400 to 399 reports leaving it. A
            // narrower child makes this negative, so every change reports the right end.
            int scrollLength = getChildAt(0).getWidth() - getWidth();
            if (l >= (scrollLength)) {
                scrollStateListener.onScrollMostRight();
            }
            if (oldl >= scrollLength && l < scrollLength) {
                scrollStateListener.onScrollFromMostRight();
            }
        }
    }

    public void setScrollStateListener(IScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the scroll view handles the event, which is then passed on unchanged; a
        // cancel also reports onScrollUp, so an interrupted touch still ends.
        if (scrollStateListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scrollStateListener.onScrollDown();
                    break;
                case MotionEvent.ACTION_UP:
                    scrollStateListener.onScrollUp();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    scrollStateListener.onScrollUp();
                    break;

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface IScrollStateListener {
        /**
         * 最左
         */
        void onScrollMostLeft();

        /**
         * 离开最左
         */
        void onScrollFromMostLeft();

        /**
         * 最右
         */
        void onScrollMostRight();

        /**
         * 离开最右
         */
        void onScrollFromMostRight();

        /**
         * Called on a down event, before scrolling handles it.
         */
        void onScrollDown();

        /**
         * Called on an up or a cancel event.
         */
        void onScrollUp();



    }
}
