// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a
// layout that hosts one content view, plus an optional ClassicsHeader and ClassicsFooter shown over
// its top and bottom while a refresh or a load-more runs. There is no pull gesture: autoRefresh()
// and autoLoadmore() start the two actions and call the app's listeners, and when auto load-more
// is on, scrolling the content to its end starts a load-more (the scroll is seen in the view
// tree's scroll dispatch, which comes with drawing, so under Robolectric only autoLoadmore() starts
// one). finish* end them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private boolean refreshing;
    private boolean loading;

    // Auto load-more: any scroll that leaves the content at its end asks for the next page.
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = () -> {
        View content = getContent();
        if (enableAutoLoadmore && content != null
                && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            autoLoadmore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    public RefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    /** Starts a refresh and calls the refresh listener; false when refresh is off or busy. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) {
            return false;
        }
        refreshing = true;
        showIndicator(ClassicsHeader.class, ClassicsHeader.REFRESH_HEADER_REFRESHING);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    /** Starts a load-more and calls the load-more listener; false when load-more is off or busy. */
    public boolean autoLoadmore() {
        if (!enableLoadmore || refreshing || loading) {
            return false;
        }
        loading = true;
        showIndicator(ClassicsFooter.class, ClassicsFooter.REFRESH_FOOTER_LOADING);
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        showIndicator(ClassicsHeader.class, null);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        loading = false;
        showIndicator(ClassicsFooter.class, null);
        return this;
    }

    /** The footer shows the outcome, then the load-more ends after delayed ms. */
    public RefreshLayout finishLoadmore(int delayed, boolean success) {
        if (loading) {
            showIndicator(ClassicsFooter.class, success
                    ? ClassicsFooter.REFRESH_FOOTER_FINISH : ClassicsFooter.REFRESH_FOOTER_FAILED);
        }
        postDelayed(this::finishLoadmore, delayed);
        return this;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows the header or footer child with text, or hides it when text is null. */
    private void showIndicator(Class<? extends TextView> type, String text) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (type.isInstance(child)) {
                ((TextView) child).setText(text);
                child.setVisibility(text == null ? GONE : VISIBLE);
                child.bringToFront();
                return;
            }
        }
    }

    private static boolean isIndicator(View child) {
        return child instanceof ClassicsHeader || child instanceof ClassicsFooter;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!isIndicator(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isIndicator(child)) {
            child.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                if (!isIndicator(child)) {
                    width = Math.max(width, child.getMeasuredWidth());
                    height = Math.max(height, child.getMeasuredHeight());
                }
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child instanceof ClassicsFooter) {
                child.layout(left, bottom - h, left + w, bottom);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
    }
}
