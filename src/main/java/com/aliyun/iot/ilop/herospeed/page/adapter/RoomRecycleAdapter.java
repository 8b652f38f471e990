/*
 * Shows each room as a card holding a two-column grid of its devices, built by a new
 * DeviceRecycleAdapter on every bind, with an empty-state view attached to that grid. Taps on the
 * card's add controls and events from the nested device adapter all go to one OnItemClickListener,
 * so the host gets room and device events from a single callback. changeData replaces the room
 * list and the hasDevice flag together, and that flag decides whether empty rooms are collapsed.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.rdsmart.bitpark.R;

import java.util.List;

public class RoomRecycleAdapter extends RecyclerView.Adapter<RoomRecycleAdapter.ViewHolder> {
    private OnItemClickListener listener;//声明自定义的接口
    private Context mContext;
    private List<HomeBean.RoomBean> mRoomBeans;
    /**
     * Holds only the nested adapter made by the latest bind. Each onBindViewHolder overwrites it,
     * so it does not belong to any particular row.
     */
    private DeviceRecycleAdapter mDeviceRecycleAdapter;
    /**
     * When true, rooms with an empty device list are collapsed to zero height. When false, those
     * rooms stay visible.
     */
    private boolean mHasDevice = false;

    public RoomRecycleAdapter(Context context, List<HomeBean.RoomBean> roomBeans) {
        mContext = context;
        mRoomBeans = roomBeans;
    }

    public void changeData(List<HomeBean.RoomBean> roomBeans, boolean hasDevice) {
        mRoomBeans = roomBeans;
        mHasDevice = hasDevice;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RoomRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_room_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoomRecycleAdapter.ViewHolder holder, int position) {
        // Both icons are hidden on every bind. Their click handlers below are still attached, but
        // a gone view receives no taps.
        holder.deviceAddIv.setVisibility(View.GONE);
        holder.roomMamagerIv.setVisibility(View.GONE);
        HomeBean.RoomBean roomBean = mRoomBeans.get(position);
        holder.deviceAddIv.setTag(position);
        holder.roomMamagerIv.setTag(position);
        holder.deviceAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                HomeBean.RoomBean room = mRoomBeans.get(index);
                listener.itemAddDeviceClick(room);
            }
        });

        holder.roomMamagerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                HomeBean.RoomBean room = mRoomBeans.get(index);
                listener.itemRoomManagerClick(room);
            }
        });

        // Example: with mHasDevice true, a room with 0 devices gets height 0 and disappears; with
        // mHasDevice false, the same room keeps its full size. deviceBeanList must not be null
        // here.
        if (roomBean.deviceBeanList.size() == 0 && mHasDevice) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.height = 0;
            holder.itemView.setLayoutParams(params);
        } else {
            // New layout params are set in both branches, so a recycled holder that was collapsed
            // before gets its full width and height back.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(params);
        }
        // A new nested adapter and layout manager are made on every bind, so a recycled card never
        // shows another room's devices.
        mDeviceRecycleAdapter = new DeviceRecycleAdapter(mContext, roomBean.deviceBeanList);
        holder.roomItemRv.setHasFixedSize(true);
        holder.roomItemRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        holder.roomItemRv.setAdapter(mDeviceRecycleAdapter);
        holder.roomItemRv.setEmptyView(holder.noDevice);
        holder.roomNameTx.setText(roomBean.name);
        holder.addDevice.setTag(position);
        // Passes the nested adapter's three callbacks unchanged to the outer listener, which must
        // already be set when a device is tapped.
        mDeviceRecycleAdapter.setOnItemClickListener(new DeviceRecycleAdapter.OnItemMoreClickListener() {
            @Override
            public void itemMoreClick(HomeBean.DeviceBean deviceBean) {
                listener.deviceMoreClickListener(deviceBean);
            }

            @Override
            public void itemNvrClick(List<HomeBean.DeviceBean> dataSource) {
                listener.deviceNvrClickListener(dataSource);
            }

            @Override
            public void itemIPCClick(List<HomeBean.DeviceBean> dataSource) {
                listener.deviceIPCClickListener(dataSource);
            }

        });
        // The add text and the add icon both call itemAddDeviceClick with the room found from the
        // position tag.
        holder.addDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                HomeBean.RoomBean room = mRoomBeans.get(index);
                listener.itemAddDeviceClick(room);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRoomBeans == null ? 0 : mRoomBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout noDevice;
        TextView roomNameTx, addDevice;
        ImageView deviceAddIv, roomMamagerIv;
        RecyclerViewForEmpty roomItemRv;

        public ViewHolder(View itemView) {
            super(itemView);
            noDevice = itemView.findViewById(R.id.no_device);
            roomNameTx = itemView.findViewById(R.id.room_name_tx);
            addDevice = itemView.findViewById(R.id.add_device);
            deviceAddIv = itemView.findViewById(R.id.device_add_iv);
            roomMamagerIv = itemView.findViewById(R.id.room_mamager_iv);
            roomItemRv = itemView.findViewById(R.id.room_item_rv);
        }
    }

    //自定义的接口,用于回调按钮点击事件
    public interface OnItemClickListener {
        /**
         * The device methods carry events passed up from the nested device grid; the item methods
         * carry taps on the room card itself.
         */
        void deviceMoreClickListener(HomeBean.DeviceBean device);

        void itemAddDeviceClick(HomeBean.RoomBean room);

        void itemRoomManagerClick(HomeBean.RoomBean room);

        void deviceNvrClickListener(List<HomeBean.DeviceBean> dataSource);

        void deviceIPCClickListener(List<HomeBean.DeviceBean> dataSource);
    }
}
