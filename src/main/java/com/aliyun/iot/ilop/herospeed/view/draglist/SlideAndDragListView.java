/*
 * Lets the user reorder rows by dragging while edit mode is on. A press records the row under the
 * finger, and once the finger moves vertically past the touch slop a drag starts on that row. Each
 * row the finger then passes over is reported to OnDragDropListener as a move from the drag
 * position to that row; that row becomes the drag position and the adapter is told to redraw.
 * Lifting or cancelling reports the final position and clears both positions. Outside edit mode,
 * touches go to ListView unchanged.
 */
package com.aliyun.iot.ilop.herospeed.view.draglist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 可拖动排序的列表：编辑模式下按住一行上下拖动，经过别的行时交换位置，松手时报告最后的位置。
 * 行的滑出菜单只保存下来，列表里的行不会滑开。
 */
public class SlideAndDragListView extends ListView {
    private OnDragDropListener mOnDragDropListener;
    private Menu mMenu;
    private boolean mEditMode;
    /**
     * Pixels a finger must travel before a press counts as a drag, taken from the platform's
     * scaled touch slop.
     */
    private final int mTouchSlop;
    private float mDownY;
    /** 按下的行，没有时为 INVALID_POSITION */
    private int mDownPosition = INVALID_POSITION;
    /** 拖动中的行现在的位置，没在拖动时为 INVALID_POSITION */
    private int mDragPosition = INVALID_POSITION;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragDropListener(OnDragDropListener listener) {
        mOnDragDropListener = listener;
    }

    public void setMenu(Menu menu) {
        mMenu = menu;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /**
     * 关闭滑开的行；行不会滑开，所以没有要关闭的
     */
    public void closeSlidedItem() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mEditMode && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        }
        // Returning true takes the gesture away from the child under the finger, so later events
        // reach onTouchEvent with the drag already started.
        if (mEditMode && ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDownPosition != INVALID_POSITION
                && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
            startDrag();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEditMode) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Starts the drag when the down event came straight to onTouchEvent, so
                // onInterceptTouchEvent never started it.
                if (mDragPosition == INVALID_POSITION && mDownPosition != INVALID_POSITION
                        && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    startDrag();
                }
                if (mDragPosition != INVALID_POSITION) {
                    int over = pointToPosition((int) ev.getX(), (int) ev.getY());
                    // A point off every row, or on the dragged row itself, changes nothing. For
                    // example, dragging down from row 2 reports (2,3) and then (3,4).
                    if (over != INVALID_POSITION && over != mDragPosition) {
                        if (mOnDragDropListener != null) {
                            mOnDragDropListener.onDragDropViewMoved(mDragPosition, over);
                        }
                        mDragPosition = over;
                        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing both positions afterwards makes the next press start from scratch; a
                // press that never passed the slop reports nothing.
                if (mDragPosition != INVALID_POSITION && mOnDragDropListener != null) {
                    mOnDragDropListener.onDragViewDown(mDragPosition);
                }
                mDragPosition = INVALID_POSITION;
                mDownPosition = INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }

    private void startDrag() {
        mDragPosition = mDownPosition;
        // Stops parent views from taking the gesture back while the drag lasts.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (mOnDragDropListener != null) {
            mOnDragDropListener.onDragViewStart(mDragPosition);
        }
    }

    /**
     * 拖动的回调：开始拖动的行、行从一个位置移到另一个位置、松手时的位置
     */
    public interface OnDragDropListener {
        void onDragViewStart(int beginPosition);

        void onDragDropViewMoved(int fromPosition, int toPosition);

        void onDragViewDown(int finalPosition);
    }
}
