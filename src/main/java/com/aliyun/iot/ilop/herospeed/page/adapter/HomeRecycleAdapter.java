/*
 * Puts a fixed header in front of the home list, so adapter positions are shifted by one: position
 * 0 is the header and position n shows home n-1. The header sends headClick and a home row sends
 * itemClick with its HomeBean; both do nothing while no listener is set. A row's tick comes from
 * the home's currentShowHome flag, so the caller marks the current home before the list is bound.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * 切换家庭列表：第一行是"家庭管理"表头，其后每行一个家庭，当前显示的家庭打勾
 */
public class HomeRecycleAdapter extends RecyclerView.Adapter<HomeRecycleAdapter.ViewHolder> {
    /**
     * Header and rows get different view types, so RecyclerView reuses a header view only as a
     * header, even though both inflate the same layout.
     */
    private static final int HEAD_TYPE = 1;
    private static final int BODY_TYPE = 2;
    private Context mContext;
    private List<HomeBean> mHomeBeans;
    private OnItemClickListener listener;

    public HomeRecycleAdapter(Context context, List<HomeBean> homeBeans) {
        mContext = context;
        mHomeBeans = homeBeans;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEAD_TYPE : BODY_TYPE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header gets the manage text and its own icon. Returning here stops the home binding
        // below from running with index -1.
        if (position == 0) {
            holder.homeNameTx.setText(R.string.family_manage);
            holder.homeChooseImg.setImageResource(R.drawable.group_1_13x);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.headClick();
                }
            });
            return;
        }
        HomeBean homeBean = mHomeBeans.get(position - 1);
        holder.homeNameTx.setText(homeBean.name);
        // Every home row resets its icon from the flag, so a recycled row never keeps the previous
        // row's tick.
        holder.homeChooseImg.setImageResource(homeBean.currentShowHome ? R.drawable.click_23x : R.drawable.click_13x);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.itemClick(homeBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always at least one row. A null list gives 1 (the header only); three homes give 4.
        return mHomeBeans == null ? 1 : mHomeBeans.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView homeNameTx;
        ImageView homeChooseImg;

        public ViewHolder(View itemView) {
            super(itemView);
            homeNameTx = itemView.findViewById(R.id.home_name_tx);
            homeChooseImg = itemView.findViewById(R.id.home_choose_img);
        }
    }

    //自定义的接口,用于回调按钮点击事件
    public interface OnItemClickListener {
        void itemClick(HomeBean homeBean);

        void headClick();
    }
}
