/*
 * Shows the rooms as rounded tiles followed by one extra tile that acts as an add button, or only
 * the add tile when the list is null. getItemViewType gives the footer type to the final position
 * and to a null or empty list. Both holder types inflate the same layout and differ only in how
 * binding styles them. Room tiles report the tapped room through itemClick, and the footer reports
 * bottomClick.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.utils.CornerUtil;
import com.rdsmart.bitpark.R;

import java.util.List;

public class RoompopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for a room tile; FOOT_TYPE marks the trailing add tile.
     */
    private static final int BODY_TYPE = 1;
    private static final int FOOT_TYPE = 2;
    private Context mContext;
    private List<HomeBean.RoomBean> mRoomBeans;
    private OnItemClickListener listener;

    public void changeData(List<HomeBean.RoomBean> roomBeans) {
        mRoomBeans = roomBeans;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public RoompopAdapter(Context context, List<HomeBean.RoomBean> roomBeans) {
        mContext = context;
        mRoomBeans = roomBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case BODY_TYPE:
                BodyViewHolder bodyViewHolder = new BodyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_room_pop_layout,
                        parent, false));
                return bodyViewHolder;
            case FOOT_TYPE:
                FootViewHolder footViewHolder = new FootViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_room_pop_layout,
                        parent, false));
                return footViewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BodyViewHolder) {
            // Body holders only come from positions below mRoomBeans.size(), so this get stays in
            // range.
            HomeBean.RoomBean roomBean = mRoomBeans.get(position);
            BodyViewHolder bodyViewHolder = (BodyViewHolder) holder;
            bodyViewHolder.roomNameTx.setText(roomBean.name);
            // Holders are pooled by view type, so a body holder never carries the footer's hidden
            // name. Only the add icon from the shared layout needs hiding here.
            bodyViewHolder.addImg.setVisibility(View.GONE);
            bodyViewHolder.roomBgRl.setBackgroundResource(R.drawable.group_1_13x);
            // Clips the room tile to 15 dp rounded corners; the footer tile is not clipped.
            CornerUtil.clipViewCornerByDp(bodyViewHolder.roomBgRl, 15);
            bodyViewHolder.roomBgRl.setTag(position);
            bodyViewHolder.roomBgRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    listener.itemClick(mRoomBeans.get(index));
                }
            });

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            footViewHolder.roomNameTx.setVisibility(View.GONE);
            footViewHolder.addImg.setVisibility(View.VISIBLE);
            // The tag is set, but the footer's click ignores it because bottomClick takes no room.
            footViewHolder.roomBgRl.setTag(position);
            footViewHolder.roomBgRl.setBackgroundResource(R.drawable.group_add_new3x);
            footViewHolder.roomBgRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.bottomClick();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Example: 3 rooms give 4 items, with positions 0 to 2 for rooms and 3 for the add tile; a
        // null list gives 1.
        return mRoomBeans != null ? mRoomBeans.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives count 1, and position 0 equals size 0, so the last test already
        // covers it. The first test also keeps a null list from reaching size().
        if (mRoomBeans == null || mRoomBeans.size() == 0 || position == mRoomBeans.size()) {
            return FOOT_TYPE;
        } else {
            return BODY_TYPE;
        }
    }

    /**
     * Holder for a room tile. Its fields match FootViewHolder, and the separate class lets
     * instanceof decide how to bind.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder {

        TextView roomNameTx;
        ImageView addImg;
        RelativeLayout roomBgRl;

        public BodyViewHolder(View itemView) {
            super(itemView);
            roomBgRl = itemView.findViewById(R.id.room_bg_rl);
            addImg = itemView.findViewById(R.id.add_img);
            roomNameTx = itemView.findViewById(R.id.room_name_tx);
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {

        TextView roomNameTx;
        ImageView addImg;
        RelativeLayout roomBgRl;

        public FootViewHolder(View itemView) {
            super(itemView);
            roomBgRl = itemView.findViewById(R.id.room_bg_rl);
            addImg = itemView.findViewById(R.id.add_img);
            roomNameTx = itemView.findViewById(R.id.room_name_tx);
        }
    }

    //自定义的接口,用于回调按钮点击事件
    public interface OnItemClickListener {
        void itemClick(HomeBean.RoomBean room);

        void bottomClick();
    }

}
