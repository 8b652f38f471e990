/*
 * Shows the cloud-service periods offered for purchase as selectable items joined by connector
 * lines, and moves the chosen mark to whichever item is tapped. The adapter holds the list
 * reference it is given, from the constructor or from changeData. Binding reads each item's
 * serviceChoose flag to pick the icon. A tap rewrites those flags on the items, reports the tapped
 * item to the ChooseStatusListener, then redraws all rows. setChooseStatusListener must be called
 * before the first tap.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.bean.CloudOrderBean;
import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * Description: 购买云服务期限
 */
public class ServiceCycleRecycleAdapter extends RecyclerView.Adapter<ServiceCycleRecycleAdapter.ViewHolder> {
    private Context mContext;
    private ChooseStatusListener listener;
    private List<CloudOrderBean.ServiceCycleBean> datas;

    public ServiceCycleRecycleAdapter(Context context, List<CloudOrderBean.ServiceCycleBean> data) {
        this.mContext = context;
        this.datas = data;
    }

    /**
     * Keeps the caller's list as is and redraws every row; null is accepted and shows as an empty
     * list through getItemCount.
     */
    public void changeData(List<CloudOrderBean.ServiceCycleBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cloud_device_adapter_layout,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CloudOrderBean.ServiceCycleBean cloudBean = datas.get(position);

        // Connector lines are hidden at the ends. A single item shows none, the first item hides
        // its left pair, the last item hides its right pair, and middle items show both. With
        // three items, position 0 shows only the right pair, 1 shows both, and 2 shows only the
        // left pair. Every branch sets all four views because holders are reused.
        if (datas.size() == 1) {
            holder.rightLine.setVisibility(View.INVISIBLE);
            holder.txtRightLine.setVisibility(View.INVISIBLE);
            holder.leftLine.setVisibility(View.INVISIBLE);
            holder.txtLeftLine.setVisibility(View.INVISIBLE);
        } else if (position == 0) {
            holder.leftLine.setVisibility(View.INVISIBLE);
            holder.txtLeftLine.setVisibility(View.INVISIBLE);
            holder.rightLine.setVisibility(View.VISIBLE);
            holder.txtRightLine.setVisibility(View.VISIBLE);
        } else if (position == datas.size() - 1) {
            holder.rightLine.setVisibility(View.INVISIBLE);
            holder.txtRightLine.setVisibility(View.INVISIBLE);
            holder.leftLine.setVisibility(View.VISIBLE);
            holder.txtLeftLine.setVisibility(View.VISIBLE);
        } else {
            holder.leftLine.setVisibility(View.VISIBLE);
            holder.txtLeftLine.setVisibility(View.VISIBLE);
            holder.rightLine.setVisibility(View.VISIBLE);
            holder.txtRightLine.setVisibility(View.VISIBLE);
        }

        if (cloudBean.serviceChoose) {//选中
            holder.chooseImg.setImageResource(R.drawable.click_23x);

        } else {
            holder.chooseImg.setImageResource(R.drawable.click_13x);
        }
        holder.cloudTimeTx.setText(cloudBean.service_cycle_name);
        // The position is stored on the view and read back in the click handler, so the handler
        // looks up the item at tap time.
        holder.cloudChooseLl.setTag(position);
        holder.cloudChooseLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                CloudOrderBean.ServiceCycleBean currCloudBean = datas.get(position);
                // The flag on every item is rewritten: true where equals matches the tapped item
                // and false elsewhere, which clears the previous choice.
                for (CloudOrderBean.ServiceCycleBean cloudBean : datas) {
                    cloudBean.serviceChoose = currCloudBean.equals(cloudBean);
                }
                // The listener receives the tapped item after its flag is set and before the rows
                // are redrawn.
                listener.chooseStatus(currCloudBean);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cloudChooseLl;
        ImageView chooseImg;
        TextView cloudTimeTx;
        View leftLine;
        View rightLine;
        View txtLeftLine;
        View txtRightLine;

        public ViewHolder(View itemView) {
            super(itemView);
            cloudChooseLl = itemView.findViewById(R.id.cloud_choose_ll);
            chooseImg = itemView.findViewById(R.id.choose_img);
            cloudTimeTx = itemView.findViewById(R.id.cloud_time_tx);
            leftLine = itemView.findViewById(R.id.left_line);
            rightLine = itemView.findViewById(R.id.right_line);
            txtLeftLine = itemView.findViewById(R.id.txt_left_line);
            txtRightLine = itemView.findViewById(R.id.txt_right_line);
        }
    }


    public void setChooseStatusListener(ChooseStatusListener listener) {
        this.listener = listener;
    }

    public interface ChooseStatusListener {
        void chooseStatus(CloudOrderBean.ServiceCycleBean cloudBean);
    }
}
