/*
 * A ListView that sends an extra choose() notification whenever an item is clicked or a finger
 * lifts on a header view, on top of any item click listener the caller sets. It does this by
 * registering its own intercepting listener with the base class and forwarding clicks to the
 * caller's listener.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class MyListView extends ListView {
    private ChooseListener chooseListener;
    private OnItemClickListener itemClickListener;

    /**
     * The only item click listener the base class is given; it calls the caller's listener first,
     * then choose().
     */
    private OnItemClickListener interceptOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, view, position, id);
            }

            if (chooseListener != null) {
                chooseListener.choose();
            }
        }
    };

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
        v.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the lift of a touch counts, so one tap on a header gives one choose() call.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (chooseListener != null) {
                        chooseListener.choose();
                    }
                }
                // Returning false leaves the touch unconsumed, so the header's own press and click
                // handling still run.
                return false;
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The caller's listener is stored, not passed to super; passing null still keeps the
        // interceptor installed, so choose() keeps firing on item clicks.
        super.setOnItemClickListener(interceptOnItemClickListener);
        itemClickListener = listener;
    }

    public interface ChooseListener {
        void choose();
    }
}
