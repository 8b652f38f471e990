/*
 * Each row shows a user's alias, or the identityId when the alias is null, next to a remove text.
 * The row's position is stored as the remove text's tag and read on tap to fetch the user from the
 * list held at that moment, and that user goes to the listener. changeData swaps the list by
 * reference and redraws every row.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.bean.ShareDeviceUserBean;
import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * Lists the users a device is shared with; tapping a row's remove text reports that user to the
 * listener.
 */
public class DeviceUserAdapter extends RecyclerView.Adapter<DeviceUserAdapter.ViewHolder> {

    private List<ShareDeviceUserBean> mUsers;
    private Context mContext;
    /**
     * Null until setOnItemClick is called, and remove taps before that do nothing.
     */
    private ItemOnClickListener mItemOnClickListener;

    public DeviceUserAdapter(Context context, List<ShareDeviceUserBean> users) {
        mContext = context;
        mUsers = users;
    }

    public void changeData(List<ShareDeviceUserBean> users) {
        mUsers = users;
        notifyDataSetChanged();
    }

    public void setOnItemClick(ItemOnClickListener itemOnClickListener) {
        mItemOnClickListener = itemOnClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_device_user_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShareDeviceUserBean user = mUsers.get(position);
        holder.mUserNameTx.setText(user.identityAlias != null ? user.identityAlias : user.identityId);
        // The tag is refreshed on each bind, so a recycled row reports its new position.
        holder.mUserUnbindTx.setTag(position);
        holder.mUserUnbindTx.setOnClickListener(v -> {
            if (mItemOnClickListener != null) {
                // Looks the user up in mUsers at tap time using the stored index.
                mItemOnClickListener.onClickItem(mUsers.get((int) v.getTag()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mUsers == null ? 0 : mUsers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mUserNameTx; // 用户账号
        TextView mUserUnbindTx; // 解除分享

        public ViewHolder(View itemView) {
            super(itemView);
            mUserNameTx = itemView.findViewById(R.id.device_user_name_tx);
            mUserUnbindTx = itemView.findViewById(R.id.device_user_unbind_tx);
        }
    }

    public interface ItemOnClickListener {
        void onClickItem(ShareDeviceUserBean user);
    }
}
