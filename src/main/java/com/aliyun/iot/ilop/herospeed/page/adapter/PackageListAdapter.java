/*
 * Shows purchased service packages in a RecyclerView, one row per OrderListBean. packageListType,
 * fixed at construction, picks the look: type 1 draws red rows whose button reads in use or
 * queued, and any other value draws grey rows marked used. Each row shows the two cycle values and
 * the purchase date, which getStringToDate formats from the order's add time. changeData swaps the
 * whole list and redraws, and a click listener, if set, receives the tapped order.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.page.bean.OrderListBean;
import com.rdsmart.bitpark.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.OrderHolder> {
    private SimpleDateFormat sdf;
    /**
     * Must not be null, since getItemCount reads its size without a check.
     */
    private List<OrderListBean> mOrders;
    private Context mContext;
    private int packageListType;

    public PackageListAdapter(List<OrderListBean> mOrders, Context mContext, int packageListType) {
        this.mOrders = mOrders;
        this.mContext = mContext;
        this.packageListType = packageListType;
    }

    /**
     * Replaces the list and context and redraws every row; the new list is kept by reference, not
     * copied.
     */
    public void changeData(List<OrderListBean> mOrders, Context mContext) {
        this.mOrders = mOrders;
        this.mContext = mContext;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(OrderListBean msg);
    }

    private OnItemClickListener listener;

    @Override
    public int getItemCount() {
        return mOrders.size();
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_package, parent, false);
        OrderHolder holder = new OrderHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        // The position is stored as a tag and read back by the click handler, which hands the
        // tapped order to the listener when one is set.
        holder.itemView.setTag(position);
        // The listener is read at bind time, so one set after a row is bound reaches that row only
        // once it is bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> listener.itemClick(mOrders.get((int) v.getTag())));
        }
        // 套餐名字
        holder.packageName.setText(mOrders.get(position).getServiceCycle() + "/" + mOrders.get(position).getLiftCycle());
        if (packageListType == 1) {
            // 套餐背景
            holder.squareBg.setImageResource(R.drawable.square_red);
            // 使用or排队状态
            if (mOrders.get(position).getIsUsing() == 1) {
                holder.packageButton.setText(R.string.using);
                holder.packageButton.setTextColor(Color.parseColor("#ADADAD"));
                holder.packageButton.setBackgroundResource(R.drawable.gray_white_corners_bg);
            } else {
                holder.packageButton.setText(R.string.in_the_line);
                holder.packageButton.setTextColor(Color.parseColor("#FF6000"));
                holder.packageButton.setBackgroundResource(R.drawable.red_white_corners_bg);
            }
            // 套餐名字颜色
            holder.packageName.setTextColor(Color.parseColor("#4A4A4A"));
            // 日期
            holder.packageTime.setTextColor(Color.parseColor("#4A4A4A"));
            // getAddTime is multiplied by 1000 before formatting, treating it as seconds: an add
            // time of 86400 becomes 86400000 ms, which formats as 1970-01-02 when the default time
            // zone is UTC.
            holder.packageTime.setText(mContext.getResources().getString(R.string.package_purchase_time) + "：" + getStringToDate(String.valueOf(Long.valueOf(mOrders.get(position).getAddTime()) * 1000)));
        } else {
            holder.packageButton.setText(R.string.used);
            holder.squareBg.setImageResource(R.drawable.squire_grey);
            holder.packageButton.setTextColor(Color.parseColor("#ADADAD"));
            // 套餐名字颜色
            holder.packageName.setTextColor(Color.parseColor("#ADADAD"));
            // 日期
            holder.packageTime.setTextColor(Color.parseColor("#ADADAD"));
            holder.packageTime.setText(mContext.getResources().getString(R.string.package_purchase_time) + "：" + getStringToDate(String.valueOf(Long.valueOf(mOrders.get(position).getAddTime()) * 1000)));
        }
        // 共用文字
        holder.packageButton.setPadding(40, 4, 40, 4);
    }

    /**
     * Expects a millisecond count as a decimal string and formats it as yyyy-MM-dd with a new
     * SimpleDateFormat on each call, using the default time zone. The string "0", which an add
     * time of 0 produces, comes back as "0" instead of an epoch date. A non-numeric string makes
     * Long.valueOf throw NumberFormatException.
     */
    public String getStringToDate(String lse) {
        if ("0".equals(lse)) {
            return "0";
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        Long aa = Long.valueOf(lse);
        Date dat = new Date(aa);
        String sDateTime = sdf.format(dat);
        return sDateTime;
    }

    class OrderHolder extends RecyclerView.ViewHolder {
        private ImageView squareBg;
        private TextView packageName;
        private TextView packageTime;
        private TextView packageButton;

        public OrderHolder(View itemView) {
            super(itemView);
            squareBg = (ImageView) itemView.findViewById(R.id.square_bg);
            packageName = (TextView) itemView.findViewById(R.id.package_name);
            packageTime = (TextView) itemView.findViewById(R.id.package_time);
            packageButton = (TextView) itemView.findViewById(R.id.package_button);
        }
    }
}
