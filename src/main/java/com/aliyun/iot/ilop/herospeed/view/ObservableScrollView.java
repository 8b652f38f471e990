/*
 * A NestedScrollView that passes each change of scroll position to one optional listener, so a
 * page can react to how far its content has scrolled.
 */
package com.aliyun.iot.ilop.herospeed.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.core.widget.NestedScrollView;

/**
 * 可监听滚动位置的 ScrollView（NestedScrollView：内嵌的 RecyclerView 量出全部条目，不只首屏）
 */
public class ObservableScrollView extends NestedScrollView {
    /**
     * Only one listener is kept; setting another replaces it, and null removes it.
     */
    private ScrollViewListener mScrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The parent runs first, so scroll state is updated before the listener hears of it.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * 滚动位置变化回调，x、y 为新的滚动位置
     */
    public interface ScrollViewListener {
        /**
         * oldx and oldy are the previous position, so y - oldy is positive when content scrolls
         * down: from 100 to 160 gives 60.
         */
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
