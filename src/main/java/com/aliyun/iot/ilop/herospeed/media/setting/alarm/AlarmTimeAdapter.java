/*
 * Shows each alarm plan period as one row of start~end text and reports a tapped row's position to
 * the registered SelectTimeClickListener. setData keeps the caller's list by reference and redraws
 * every row, so later edits to that list appear only after another setData or notify call. Each
 * row is built from getBeginTime and getEndTime, which must hold whole seconds as decimal text.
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
import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * Description 报警计划时间段适配器
 **/
public class AlarmTimeAdapter extends RecyclerView.Adapter<AlarmTimeAdapter.ViewHolder> {

    private Context mContext;
    private List<AlarmTimeInfo> datas;
    /**
     * Null until chooseTimeClickListener is called, and taps before that do nothing.
     */
    private SelectTimeClickListener listener = null;

    public AlarmTimeAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<AlarmTimeInfo> alarmTimeInfos) {
        this.datas = alarmTimeInfos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.alarm_time_select_item_layout, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AlarmTimeInfo info = datas.get(position);
        // Begin and end are seconds counted from midnight, stored as text. Long.parseLong throws
        // NumberFormatException if either is null or not a whole number, and the exception leaves
        // onBindViewHolder.
        long startTime = Long.parseLong(info.getBeginTime());
        long endTime = Long.parseLong(info.getEndTime());
        // 86400 seconds (end of day) is shown as 23:59
        holder.time.setText(DateToWeekUtil.generateTime(Math.min(startTime, 86399)) + "~"
                + DateToWeekUtil.generateTime(Math.min(endTime, 86399)));
        holder.alarmRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position captured when the row was bound is passed back, so the caller
                    // can index its own copy of the list.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData, counts as zero rows.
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

    /**
     * Replaces any earlier listener. Passing null stops tap reporting.
     */
    public void chooseTimeClickListener(SelectTimeClickListener listener) {
        this.listener = listener;
    }

    public interface SelectTimeClickListener {

        void onItemClick(int position);
    }
}
