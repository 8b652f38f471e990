/*
 * Displays cruise entries as a RecyclerView list, one row per PresetBean, each with a play icon
 * and a name. The list handed to the constructor is kept and later refilled in place by
 * refreshLis. Taps on a row or on the icon go to a PlayerItemClickInterface listener with an
 * action code and the row position, so setItemOperateListener has to be called before the user can
 * tap a row.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.media.interf.PlayerItemClickInterface;
import com.aliyun.iot.ilop.herospeed.page.bean.PresetBean;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

public class CuriseListAdapter extends RecyclerView.Adapter<CuriseListAdapter.CuriseHolder> {
    private Context context;
    private List<PresetBean> presets = new ArrayList<>();

    public CuriseListAdapter(Context context, List<PresetBean> presets) {
        LogUtils.d("refreshPresetList PresetAdapter  ");
        this.context = context;
        // The caller's list object is kept as is, so the later clear and addAll calls in
        // refreshLis also change the list the caller holds.
        this.presets = presets;
    }

    @Override
    public CuriseHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        return new CuriseHolder(LayoutInflater.from(context).inflate(R.layout.curise_item_layout, parent, false));
    }

    private PlayerItemClickInterface itemOperateListener;

    public class CuriseHolder extends RecyclerView.ViewHolder {
        ImageView presetIcon;
        TextView presetName;
        RelativeLayout curiseItem;

        public CuriseHolder(View itemView) {
            super(itemView);
            presetIcon = itemView.findViewById(R.id.presetIcon);
            presetName = itemView.findViewById(R.id.presetName);
            curiseItem = itemView.findViewById(R.id.curiseItem);
        }
    }

    public void setItemOperateListener(PlayerItemClickInterface itemOperateListener) {
        this.itemOperateListener = itemOperateListener;
    }

    /**
     * A null or empty input leaves the current rows as they are. The method does not notify the
     * adapter, so the rows on screen change only after the caller triggers a notify.
     */
    public void refreshLis(List<PresetBean> presetsLis) {
        if (presetsLis != null && presetsLis.size() > 0) {
            presets.clear();
            presets.addAll(presetsLis);
        }
    }

    @Override
    public void onBindViewHolder(CuriseHolder holder, final int position) {
        final PresetBean presetBean = presets.get(position);
        if (presetBean.getConfigStatus() == 1) {
            holder.presetIcon.setImageResource(R.drawable.curise_button_paly_3x);
        } else {
            holder.presetIcon.setImageResource(R.drawable.button_paly_2_none_3x);
        }
        if (presetBean.getPresetOrCuriseName() == null || presetBean.getPresetOrCuriseName().equals("")) {
            // Unnamed cruises show the curise_list string followed by the id, so id 3 shows that
            // text with "3" appended.
            holder.presetName.setText(context.getResources().getString(R.string.curise_list) + (presetBean.getPreseOrCurisetId()));
        } else {
            holder.presetName.setText(presetBean.getPresetOrCuriseName());
        }
        holder.curiseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap sends code 1001 and the bound position to the listener, which must
                // already be set because it is called without a null check.
                itemOperateListener.itemClickListener(presetBean, 1001, position);
            }
        });
        holder.presetIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon acts only for entries whose config status is 1, the same status that
                // picks the play drawable above; taps on it for any other status do nothing.
                if (presetBean.getConfigStatus() == 1) {
                    itemOperateListener.itemClickListener(presetBean, 1002, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return presets == null ? 0 : presets.size();
    }
}
