/*
 * A RecyclerView that swaps visibility with an empty view according to the adapter's item count.
 * An observer on the current adapter rechecks after full changes, inserts and removes, and setting
 * a new adapter or a new empty view rechecks too. Nothing is toggled until both an adapter and an
 * empty view are set.
 */
package com.aliyun.iot.ilop.herospeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表为空时显示空视图的 RecyclerView：适配器没有数据时隐藏自身并显示空视图，有数据时相反
 */
public class RecyclerViewForEmpty extends RecyclerView {
    private View mEmptyView;

    /**
     * The callbacks left out, range changes and moves, do not change the item count.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerViewForEmpty(Context context) {
        super(context);
    }

    public RecyclerViewForEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewForEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // Unregister from the old adapter so its later changes no longer toggle this view.
            old.unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        // Setting an adapter fires no observer callback, so the count is checked here.
        checkIfEmpty();
    }

    /**
     * 设置空视图；传 null 表示不再使用空视图，原来的空视图会被隐藏
     */
    public void setEmptyView(View emptyView) {
        // Hide the outgoing empty view so it is not left showing once replaced or cleared.
        if (mEmptyView != null && mEmptyView != emptyView) {
            mEmptyView.setVisibility(GONE);
        }
        mEmptyView = emptyView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // Without both an adapter and an empty view, visibility is left as it is, so after
        // setEmptyView(null) this view keeps its last visibility.
        if (mEmptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            mEmptyView.setVisibility(empty ? VISIBLE : GONE);
            // The two views always end opposite: 0 items shows the empty view and hides the list.
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
