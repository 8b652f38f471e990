/*
 * Lists share messages. Each row shows a sentence built from the share direction, an alias and a
 * record count, the last-modified time, and a coloured status label. Tapping a row opens the share
 * detail screen with that message and with the list type given at construction. The list is held
 * as given and replaced whole by changeData, which redraws every row.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.bean.ShareMessageBean;
import com.aliyun.iot.ilop.herospeed.utils.TimeUtil;
import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * Description: 分享消息列表
 */

public class ShareMessageAdapter extends RecyclerView.Adapter<ShareMessageAdapter.ViewHolder> {
    private List<ShareMessageBean> mShareMessageBeans;
    private Context mContext;
    private int mShareTag;//分享列表类型，传给分享详情页

    public ShareMessageAdapter(Context context, List<ShareMessageBean> mShareMessageBeans, int mShareTag) {
        this.mContext = context;
        this.mShareMessageBeans = mShareMessageBeans;
        this.mShareTag = mShareTag;
    }

    public void changeData(List<ShareMessageBean> shareMessageBeans) {
        this.mShareMessageBeans = shareMessageBeans;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_share_message_layout,
                parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShareMessageBean curShareMessageBean = mShareMessageBeans.get(position);
        // If isReceiver is 0, the text is share_message_description with receiverAlias, or with
        // the share_all string when that alias is null or empty. Any other isReceiver value gives
        // from_message_description with initiatorAlias. The count argument is
        // batchInfo.recordCount, or 1 when batchInfo is null. For example, isReceiver 0, an empty
        // receiverAlias and a recordCount of 3 give share_message_description filled with the
        // share_all text and 3.
        holder.mShareMessageTx.setText(mContext.getString(curShareMessageBean.isReceiver == 0 ?
                        R.string.share_message_description : R.string.from_message_description,
                curShareMessageBean.isReceiver == 0 ? (TextUtils.isEmpty(curShareMessageBean.receiverAlias) ? mContext.getString(R.string.share_all) : curShareMessageBean.receiverAlias) : curShareMessageBean.initiatorAlias,
                curShareMessageBean.batchInfo == null ? 1 : curShareMessageBean.batchInfo.recordCount));
        //根据分享状态判断,显示 状态文字描述 与 状态对应的颜色
        holder.mShareMessageTimeTx.setText(TimeUtil.getDateToString(curShareMessageBean.
                gmtModified, null));
        // Every branch, default included, sets both a text and a colour, so a reused holder does
        // not keep the previous row's status text or colour.
        String statusDescription = "";
        switch (curShareMessageBean.status) {
            case 0: //已同意
                statusDescription = mContext.getString(R.string.share_status_agree);
                holder.mShareMessageStateTx.setTextColor(Color.parseColor("#ff838b99"));
                break;
            // Status -1 is the only one shown in the red resource colour, and the only branch that
            // also enables the label and makes it focusable.
            case -1://待接收
                statusDescription = mContext.getString(R.string.share_status_initialization);
                holder.mShareMessageStateTx.setEnabled(true);
                holder.mShareMessageStateTx.setFocusable(true);
                holder.mShareMessageStateTx.setTextColor(mContext.getResources().getColor(R.color.color_red));
                break;
            case 1://已拒绝
                statusDescription = mContext.getString(R.string.share_status_refuse);
                holder.mShareMessageStateTx.setTextColor(Color.parseColor("#ff838b99"));
                break;
            case 2://已取消
                statusDescription = mContext.getString(R.string.share_status_cancel);
                holder.mShareMessageStateTx.setTextColor(Color.parseColor("#ff838b99"));
                break;
            case 3://已过期
                statusDescription = mContext.getString(R.string.share_status_expired);
                holder.mShareMessageStateTx.setTextColor(Color.parseColor("#ff838b99"));
                break;
            case 4://已占用
                statusDescription = mContext.getString(R.string.share_status_occupied);
                holder.mShareMessageStateTx.setTextColor(Color.parseColor("#ff838b99"));
                break;
            case 5: //删除
                statusDescription = mContext.getString(R.string.share_status_delete);
                holder.mShareMessageStateTx.setTextColor(Color.parseColor("#ff838b99"));
                break;
            case 6://已解绑
                statusDescription = mContext.getString(R.string.share_status_unbound);
                holder.mShareMessageStateTx.setTextColor(Color.parseColor("#ff838b99"));
                break;
            // Unknown status codes show the unbound text in the grey colour.
            default:
                statusDescription = mContext.getString(R.string.share_status_unbound);
                holder.mShareMessageStateTx.setTextColor(Color.parseColor("#ff838b99"));
                break;
        }
        holder.mShareMessageStateTx.setText(statusDescription);
        holder.mShareMessageStateTx.setTag(position);
        // The lambda captures this bind's position and fetches the bean from the current list at
        // that index when the row is tapped, passing the list type along unchanged.
        holder.mSharerParentLl.setOnClickListener(v -> SkipActivityManager.startShareDetailActivity(mContext, mShareMessageBeans.get(position), mShareTag));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mShareMessageBeans == null ? 0 : mShareMessageBeans.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mSharerParentLl;
        TextView mShareMessageTx; //消息描述，列表中文字
        TextView mShareMessageTimeTx; //消息描述，修改时间
        TextView mShareMessageStateTx; //消息描述，状态


        public ViewHolder(View itemView) {
            super(itemView);
            mShareMessageTx = itemView.findViewById(R.id.share_message_tx);
            mShareMessageTimeTx = itemView.findViewById(R.id.share_message_time_tx);
            mShareMessageStateTx = itemView.findViewById(R.id.share_message_state_tx);
            mSharerParentLl = itemView.findViewById(R.id.sharer_parent_ll);
        }
    }
}
