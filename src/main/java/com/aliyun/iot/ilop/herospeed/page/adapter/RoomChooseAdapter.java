/*
 * Lists rooms, marks the selected one with a check icon and reports taps to a listener. In mode 1
 * the selection is the device's roomId, and a tap writes the chosen roomId into that device object
 * before passing the device on. In any other mode the adapter keeps its own selected roomId and
 * passes that string instead. After each tap every row is rebound, so only the new choice shows
 * the checked icon.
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
import com.rdsmart.bitpark.R;

import java.util.List;

public class RoomChooseAdapter extends RecyclerView.Adapter<RoomChooseAdapter.ViewHolder> {
    private Context mContext;
    private List<HomeBean.RoomBean> mRoomBeans;
    private HomeBean.DeviceBean mDeviceBean;
    /**
     * A value of 1 selects the device-based behaviour; any other value uses mRoomId.
     */
    private int mTypeMode;
    private OnItemClickListener listener;//声明自定义的接口
    /**
     * Selected room for modes other than 1, updated on each tap.
     */
    private String mRoomId = "";

    public RoomChooseAdapter(Context context, List<HomeBean.RoomBean> roomBeans, HomeBean.DeviceBean deviceBean, int typemode) {
        mContext = context;
        mRoomBeans = roomBeans;
        mDeviceBean = deviceBean;
        mTypeMode = typemode;
    }

    public void changeData(List<HomeBean.RoomBean> roomBeans) {
        mRoomBeans = roomBeans;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RoomChooseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_room_choose_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RoomChooseAdapter.ViewHolder holder, int position) {
        HomeBean.RoomBean roomBean = mRoomBeans.get(position);
        holder.mRoomNameTx.setText(roomBean.name);
        // Stores the row position as a tag so the click lambda can read which row it belongs to.
        holder.mRoomParentLl.setTag(position);
        // 模式1：按设备当前所在房间标记选中
        if (mTypeMode == 1) {
            holder.mRoomChooseImg.setImageResource(roomBean.roomId.equals(mDeviceBean.roomId) ?
                    R.drawable.click_23x : R.drawable.click_13x);
        } else {
            holder.mRoomChooseImg.setImageResource(roomBean.roomId.equals(mRoomId) ? R.drawable.click_23x : R.drawable.click_13x);
        }
        holder.mRoomParentLl.setOnClickListener(v -> {
            int index = (int) v.getTag();
            if (mTypeMode == 1) {
                // Changes the DeviceBean passed to the constructor, so the caller's object already
                // holds the new room when itemClick runs.
                mDeviceBean.roomId = mRoomBeans.get(index).roomId;
                listener.itemClick(mDeviceBean);
            } else {
                mRoomId = mRoomBeans.get(index).roomId;
                listener.itemClick(mRoomId);
            }
            // Rebinding every row moves the check icon from the old room to the new one.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mRoomBeans == null ? 0 : mRoomBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mRoomNameTx;
        ImageView mRoomChooseImg;
        RelativeLayout mRoomParentLl;

        public ViewHolder(View itemView) {
            super(itemView);
            mRoomNameTx = itemView.findViewById(R.id.room_name_tx);
            mRoomChooseImg = itemView.findViewById(R.id.room_choose_img);
            mRoomParentLl = itemView.findViewById(R.id.room_parent_ll);
        }
    }

    //自定义的接口,用于回调按钮点击事件
    public interface OnItemClickListener {
        /**
         * Called in mode 1 with the device whose roomId has just been updated.
         */
        void itemClick(HomeBean.DeviceBean deviceBean);

        /**
         * Called in the other modes with the chosen room id.
         */
        void itemClick(String roomId);
    }
}
