/*
 * Slides up from the bottom over a dimmed backdrop and shows the given rooms in a three-column
 * grid. initViews creates the adapter and wires cancel to dismiss. itemOnClickListener forwards
 * the caller's listener straight to that adapter, so it must be called after initViews. Taps on
 * rooms leave the popup open unless the listener dismisses it.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.page.adapter.RoompopAdapter;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * 底部弹出的房间宫格：点房间编辑它，最后一格新建房间
 */
public class RoomPopup extends BaseCustomPopup {
    private List<HomeBean.RoomBean> mRoomBeans;
    private RoompopAdapter mRoompopAdapter;

    public RoomPopup(Context context, List<HomeBean.RoomBean> roomBeans) {
        super(context);
        mRoomBeans = roomBeans;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.pop_room, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_show_from_bottom)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view) {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.room_pop_recycle);
        // The grid fills rows left to right, so seven rooms take three rows, the last holding a
        // single cell.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRoompopAdapter = new RoompopAdapter(getContext(), mRoomBeans);
        recyclerView.setAdapter(mRoompopAdapter);
        getView(R.id.room_pop_cancel).setOnClickListener(v -> dismiss());
    }

    public RoomPopup itemOnClickListener(RoompopAdapter.OnItemClickListener listener) {
        mRoompopAdapter.setOnItemClickListener(listener);
        return this;
    }
}
