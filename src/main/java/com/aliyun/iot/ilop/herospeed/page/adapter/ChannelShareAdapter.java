/*
 * Keeps tick state as a list of iotIds rather than positions, so a tick stays with the channel's
 * id. Each tap toggles one id and redraws every row so the icons match the list.
 * getChooseShareIotId returns a copy, so callers cannot change the adapter's state through it.
 * Channels that share an iotId also share one tick.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a gateway's channels with a tick each; tapping a row ticks or unticks it, and the ticked
 * channels' iotIds are read back for sharing.
 */
public class ChannelShareAdapter extends RecyclerView.Adapter<ChannelShareAdapter.ViewHolder> {

    private List<HomeBean.DeviceBean> mChannels;
    private Context mContext;
    /**
     * Holds no duplicates: an id is added only when removing it failed, so each id appears at most
     * once.
     */
    private final List<String> mChooseIotIds = new ArrayList<>();

    public ChannelShareAdapter(Context context, List<HomeBean.DeviceBean> channels) {
        mContext = context;
        mChannels = channels;
    }

    /**
     * The ticked channels' iotIds, in the order they were ticked.
     */
    public List<String> getChooseShareIotId() {
        return new ArrayList<>(mChooseIotIds);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_channel_share_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeBean.DeviceBean channel = mChannels.get(position);
        // Shows the nickname, falling back to deviceName only when the nickname is null. An empty
        // nickname is shown as is.
        holder.mChannelNameTx.setText(channel.nickName != null ? channel.nickName : channel.deviceName);
        holder.mChannelChooseImg.setImageResource(mChooseIotIds.contains(channel.iotId) ? R.drawable.choose_click : R.drawable.choose_normal);
        // The position is stored on the row view and read back on tap, so a recycled view reports
        // the position it was last bound to.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(v -> {
            String iotId = mChannels.get((int) v.getTag()).iotId;
            // remove returns true when the id was ticked, which unticks it. Otherwise the id is
            // added. A null iotId toggles like any other value.
            if (!mChooseIotIds.remove(iotId)) {
                mChooseIotIds.add(iotId);
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mChannels == null ? 0 : mChannels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mChannelNameTx; // 通道名称
        ImageView mChannelChooseImg; // 是否选中

        public ViewHolder(View itemView) {
            super(itemView);
            mChannelNameTx = itemView.findViewById(R.id.channel_name_tx);
            mChannelChooseImg = itemView.findViewById(R.id.channel_choose_img);
        }
    }
}
