/*
 * Shows share records as rows holding the device name and a status label whose text and colour
 * come from the record's numeric status. changeData replaces the list and rebinds all rows. Each
 * row's position is stored as the status label's tag, so the click handler can look the record up
 * again and hand it to the listener set through setOnItemClick. A null list counts as zero rows.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.bean.ShareMessageBean;
import com.rdsmart.bitpark.R;

import java.util.List;

public class QueryDeviceShareRecordAdapter extends RecyclerView.Adapter<QueryDeviceShareRecordAdapter.ViewHolder> {

    private List<ShareMessageBean> mShareMessageBeans;
    private Context mContext;
    /**
     * Set through setOnItemClick. It is called without a null check when a status label is tapped,
     * so register it before the rows can be clicked.
     */
    private ItemOnClickListener mItemOnClickListener;

    /**
     * Only the reference to the passed list is stored, so later changes to that list show up the
     * next time rows are bound.
     */
    public void changeData(List<ShareMessageBean> shareMessageBeans) {
        mShareMessageBeans = shareMessageBeans;
        notifyDataSetChanged();
    }

    public QueryDeviceShareRecordAdapter(Context context, List<ShareMessageBean> shareMessageBeans) {
        mContext = context;
        mShareMessageBeans = shareMessageBeans;
    }

    public void setOnItemClick(ItemOnClickListener itemOnClickListener) {
        mItemOnClickListener = itemOnClickListener;
    }

    @Override
    public QueryDeviceShareRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_query_device_share_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(QueryDeviceShareRecordAdapter.ViewHolder holder, int position) {
        ShareMessageBean shareMessageBean = mShareMessageBeans.get(position);
        holder.mDeviceShareNameTx.setText(shareMessageBean.deviceName);
        String stateStr;
        // Only status -1 sets the red colour and enables the view; other codes set grey.
        // Unknown codes fall back to the unbound text.
        switch (shareMessageBean.status) {
            case -1: //初始化
                stateStr = mContext.getString(R.string.share_status_initialization);
                holder.mDeviceShareStateTx.setEnabled(true);
                holder.mDeviceShareStateTx.setFocusable(true);
                holder.mDeviceShareStateTx.setTextColor(mContext.getResources().getColor(R.color.color_red));
                break;
            case 0: //  接受
                stateStr = mContext.getString(R.string.share_status_agree);
                // Every status except -1 uses this same opaque grey, which is parsed from an ARGB
                // hex string on each bind.
                holder.mDeviceShareStateTx.setTextColor(Color.parseColor("#FF838b99"));
                break;
            case 1: // 拒绝
                stateStr = mContext.getString(R.string.share_status_refuse);
                holder.mDeviceShareStateTx.setTextColor(Color.parseColor("#FF838b99"));
                break;
            case 2: // 撤回
                stateStr = mContext.getString(R.string.share_status_cancel);
                holder.mDeviceShareStateTx.setTextColor(Color.parseColor("#FF838b99"));
                break;
            case 3: // 失效
                stateStr = mContext.getString(R.string.share_status_expired);
                holder.mDeviceShareStateTx.setTextColor(Color.parseColor("#FF838b99"));
                break;
            case 4:  // 占用
                stateStr = mContext.getString(R.string.share_status_occupied);
                holder.mDeviceShareStateTx.setTextColor(Color.parseColor("#FF838b99"));
                break;
            case 5: //删除
                stateStr = mContext.getString(R.string.share_status_delete);
                holder.mDeviceShareStateTx.setTextColor(Color.parseColor("#FF838b99"));
                break;
            case 6: // 未绑定
                stateStr = mContext.getString(R.string.share_status_unbound);
                holder.mDeviceShareStateTx.setTextColor(Color.parseColor("#FF838b99"));
                break;
            default:
                stateStr = mContext.getString(R.string.share_status_unbound);
                holder.mDeviceShareStateTx.setTextColor(Color.parseColor("#FF838b99"));
                break;
        }
        holder.mDeviceShareStateTx.setText(stateStr);
        // The click handler reads the row index from this tag, as it stood at the last bind. For
        // example, a row bound at position 3 reports mShareMessageBeans.get(3).
        holder.mDeviceShareStateTx.setTag(position);
        holder.mDeviceShareStateTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast unboxes the Integer tag. It holds because the tag is set to an int on
                // every bind before the listener is attached.
                int index = (int) v.getTag();
                mItemOnClickListener.onClickItem(mShareMessageBeans.get(index));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShareMessageBeans == null ? 0 : mShareMessageBeans.size();
    }

    /**
     * Keeps the two text views of item_query_device_share_layout, so binding does not look them up
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mDeviceShareNameTx; // 设备名称
        TextView mDeviceShareStateTx; // 分享状态

        public ViewHolder(View itemView) {
            super(itemView);
            mDeviceShareNameTx = itemView.findViewById(R.id.device_share_name_tx);
            mDeviceShareStateTx = itemView.findViewById(R.id.device_share_state_tx);
        }
    }

    /**
     * Callback that receives the record whose status label was tapped.
     */
    public interface ItemOnClickListener {
        void onClickItem(ShareMessageBean message);
    }
}
