/*
 * Vertical picker that shows five rows from a WheelViewAdapter, with the current item in the
 * middle row between two grey lines. Every change of currentItem goes through setCurrentItem,
 * which wraps or clamps the index, rebuilds the rows through refreshItems and notifies the change
 * listeners. Touch drives it in two ways. A drag past the touch slop steps one item per row height
 * moved, with scroll-listener calls at its start and end. A tap without a drag selects the row
 * that was tapped. Until an adapter is set, setCurrentItem and touches have no effect.
 */
package com.aliyun.iot.ilop.herospeed.view.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.aliyun.iot.ilop.herospeed.view.wheelView.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示 5 行，中间一行为当前项；上下拖动逐行切换，点上下行直接选中
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Child views for the five slots, top to bottom, kept so the adapter can reuse them as
     * convertView.
     */
    private final View[] items = new View[VISIBLE_ITEMS];
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private final int touchSlop;
    private WheelViewAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    private boolean scrolling;
    private float downY, lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        linePaint.setColor(Color.LTGRAY);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            items[i] = null;
        }
        currentItem = 0;
        refreshItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        refreshItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 循环时越界取模，否则限制在首尾；当前项改变时通知 OnWheelChangedListener
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // With count 10 and cyclic on, -3 gives 7 and 12 gives 2. With cyclic off, -3 gives 0 and
        // 12 gives 9. Adding count before the second % corrects Java's negative remainder.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        // An unchanged index returns early, so listeners only hear about real changes and the rows
        // are not rebuilt.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        refreshItems();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * Slot i shows item currentItem-2+i. With currentItem 0 and count 10 that is -2 to 2. When
     * cyclic, these wrap to 8, 9, 0, 1, 2. Otherwise the top two slots are out of range: they get
     * a view bound to item 0 and are made INVISIBLE, so they still take up their space.
     */
    private void refreshItems() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            int index = currentItem - VISIBLE_ITEMS / 2 + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            }
            boolean valid = index >= 0 && index < count;
            View view = adapter.getItem(valid ? index : 0, items[i], this);
            // A view is swapped in only when the adapter did not reuse the old one. It goes into
            // the same child index with weight 1, so each slot takes a fifth of the height.
            if (view != items[i]) {
                if (items[i] != null) {
                    removeView(items[i]);
                }
                addView(view, i, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
                items[i] = view;
            }
            view.setVisibility(valid ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an adapter, or before layout, there is no row height to work with, so
        // LinearLayout's default handling applies.
        if (adapter == null || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                if (getParent() != null) {
                    // Keeps scrolling parents from intercepting the wheel's drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    // Moving the finger up gives positive steps and later items. With 40 px rows,
                    // moving up 100 px gives 2 steps and lastY shifts by 80, so the remaining 20
                    // px count toward the next move.
                    int steps = (int) ((lastY - event.getY()) / itemHeight);
                    if (steps != 0) {
                        lastY -= steps * itemHeight;
                        setCurrentItem(currentItem + steps);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap picks the row under the finger. With a height of 200, rows are 40 px,
                    // so y=130 is row 3, one step past the middle row 2.
                    setCurrentItem(currentItem + (int) (event.getY() / itemHeight) - VISIBLE_ITEMS / 2);
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
        // The middle slot runs from two row heights to three; the lines mark its top and bottom
        // edges.
        float top = itemHeight * (VISIBLE_ITEMS / 2);
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
