/*
 * Shows a list of TimePlansInfo entries as "start~end" time ranges and reports taps on a row by
 * its position. setData swaps in the list and redraws every row. onBindViewHolder parses each
 * entry's start and end as second counts, formats them with DateToWeekUtil.generateTime, and wires
 * the row's click to the listener registered through chooseTimeClickListener.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.utils.DateToWeekUtil;
import com.aliyun.iotx.linkvisual.devmodel.bean.TimePlansInfo;
import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * Description 智能报警适配器
 **/
public class SmartAlarmAdapter extends RecyclerView.Adapter<SmartAlarmAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied; until setData is called it is null, and getItemCount then
     * reports 0.
     */
    private List<TimePlansInfo> datas;
    /**
     * Invoked without a null check on every row click, so chooseTimeClickListener must be called
     * before the list can be tapped.
     */
    private SelectTimeClickListener listener = null;

    public SmartAlarmAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<TimePlansInfo> timePlansInfos) {
        this.datas = timePlansInfos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.alarm_time_select_item_layout, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (datas.get(position) == null) {
            return;
        }

        TimePlansInfo timePlansInfo = datas.get(position);
        // Both times must be decimal strings, because Long.parseLong throws NumberFormatException
        // otherwise; only the exact value 86400 is clamped below.
        long startTime = Long.parseLong(timePlansInfo.getStartTime());
        long endTime = Long.parseLong(timePlansInfo.getEndTime());
        // 86400 seconds (end of day) is shown as 23:59:59
        if (startTime == 86400) {
            startTime = 86400 - 1;
        }
        if (endTime == 86400) {
            endTime = 86400 - 1;
        }
        String startTimeShow = DateToWeekUtil.generateTime(startTime);
        String endTimeShow = DateToWeekUtil.generateTime(endTime);
        holder.time.setText(startTimeShow + "~" + endTimeShow);
        // The click reports the position captured when the row was bound.
        holder.alarmRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView time;

        RelativeLayout alarmRel;

        public ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.alarm_time);
            alarmRel = itemView.findViewById(R.id.alarm_time_select);
        }
    }

    public void chooseTimeClickListener(SelectTimeClickListener listener) {
        this.listener = listener;
    }

    public interface SelectTimeClickListener {

        void onItemClick(int position);
    }

}
