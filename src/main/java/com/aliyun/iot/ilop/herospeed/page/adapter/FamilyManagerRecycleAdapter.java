/*
 * Binds one home per row and shows its name. The delete text is shown or hidden on every row by a
 * flag fixed at construction. A row tap goes to itemClick and a delete tap to itemDeleteClick,
 * each with the bound HomeBean, and both are dropped while no listener is set. changeData swaps
 * the list by reference and redraws every row.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * 家庭列表：每行一个家庭名；showDelete 为 true 时每行带删除按钮（家庭管理），false 时只用于选择
 */
public class FamilyManagerRecycleAdapter extends RecyclerView.Adapter<FamilyManagerRecycleAdapter.ViewHolder> {
    private Context mContext;
    private List<HomeBean> mHomeBeans;
    /**
     * Set once in the constructor with no setter, so switching modes needs a new adapter.
     */
    private boolean mShowDelete;
    private OnItemClickListener listener;

    public FamilyManagerRecycleAdapter(Context context, List<HomeBean> homeBeans, boolean showDelete) {
        mContext = context;
        mHomeBeans = homeBeans;
        mShowDelete = showDelete;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void changeData(List<HomeBean> homeBeans) {
        mHomeBeans = homeBeans;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_family_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeBean homeBean = mHomeBeans.get(position);
        holder.familyNameTx.setText(homeBean.name);
        // GONE rather than INVISIBLE, so the hidden text takes no room in the row. A GONE view
        // gets no taps, so itemDeleteClick fires only when the flag is true.
        holder.familyDeleteTx.setVisibility(mShowDelete ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.itemClick(homeBean);
            }
        });
        holder.familyDeleteTx.setOnClickListener(v -> {
            if (listener != null) {
                listener.itemDeleteClick(homeBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mHomeBeans == null ? 0 : mHomeBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView familyNameTx, familyDeleteTx;

        public ViewHolder(View itemView) {
            super(itemView);
            familyNameTx = itemView.findViewById(R.id.family_name_tx);
            familyDeleteTx = itemView.findViewById(R.id.family_delete_tx);
        }
    }

    //自定义的接口,用于回调按钮点击事件
    public interface OnItemClickListener {
        void itemClick(HomeBean homeBean);

        void itemDeleteClick(HomeBean homeBean);
    }
}
