/*
 * Lists camera presets in a RecyclerView and lets the user tick presets for a cruise. Each row
 * shows a location icon and a name, which is the server name, a fixed name for special ids, or a
 * numbered default. Rows can also show edit and delete buttons and a checkbox. Ticked presets are
 * tracked by id in select, which starts from the cruise's existing points and is capped at 20.
 * getPresetsForCurise turns them into a ";"-joined id string. Actions go to a
 * PlayerItemClickInterface with a numeric code and the row position, and the constructor and
 * refreshLis drop the first preset with id 18 from the lists they receive.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.media.interf.PlayerItemClickInterface;
import com.aliyun.iot.ilop.herospeed.page.bean.PresetBean;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetHolder> {
    private Context context;
    private List<PresetBean> presets = new ArrayList<>();
    private boolean isShowCheckBox = false;
    private boolean isShowScroolBtn = false;
    private List<PresetBean> lastsPresetsForCurise = new ArrayList<>();
    private List<PresetBean> currentPresetsForCurise = new ArrayList<>();  // 当前点选列表
    /**
     * Ids in this list decide which checkboxes show as ticked and what getPresetsForCurise
     * returns; entries are compared by id only.
     */
    private List<PresetBean> select = new ArrayList<>();  // 当前点选列表
    private boolean isShowEdit = true;

    public void isShowScroolBtn(boolean isShow) {
        this.isShowEdit = isShow;
    }

    /**
     * Removes the first preset with id 18 from the caller's own list and then keeps that list. The
     * break right after the removal stops the for-each loop before its iterator moves on over the
     * changed list. select starts with the elements of allPresetForCurise, so existing cruise
     * points show as ticked.
     */
    public PresetAdapter(Context context, List<PresetBean> presets, boolean isShowCheckBox, List<PresetBean> allPresetForCurise, boolean isShowScroolBtn) {
        LogUtils.d("allPresetForCurise PresetAdapter  ");
        this.context = context;
        for (PresetBean bean : presets) {
            if (bean.getPreseOrCurisetId() == 18) {
                presets.remove(bean);
                break;
            }
        }
        this.presets = presets;
        this.isShowCheckBox = isShowCheckBox;
        this.isShowScroolBtn = isShowScroolBtn;
        if (allPresetForCurise != null) {
            this.lastsPresetsForCurise = allPresetForCurise;
            select.addAll(allPresetForCurise);
        }
    }

    @Override
    public PresetHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        return new PresetHolder(LayoutInflater.from(context).inflate(R.layout.preset_item_layout, parent, false));
    }

    /**
     * Like the constructor, this does not notify the adapter; rows redraw only once the caller
     * triggers a notify.
     */
    public void refreshLis(List<PresetBean> presetsLis, boolean isShowCheckBox, List<PresetBean> allPresetForCurise, boolean isShowScroolBtn) {
        // A null presetsLis leaves the items, the checkbox flag and the selection untouched.
        // allPresetForCurise is still applied below, adding the points select does not already hold.
        if (presetsLis != null) {
            this.isShowCheckBox = isShowCheckBox;
            for (PresetBean bean : presetsLis) {
                if (bean.getPreseOrCurisetId() == 18) {
                    presetsLis.remove(bean);
                    break;
                }
            }
            // select is emptied only when a new list arrives. It is then rebuilt from
            // allPresetForCurise below, so ticks that are not in that list are dropped.
            select.clear();
            // presetsLis may be the adapter's own list; clearing it first in that case would leave
            // nothing to copy back.
            if (presets != presetsLis) {
                presets.clear();
                presets.addAll(presetsLis);
            }
            this.isShowScroolBtn = isShowScroolBtn;
        }
        if (allPresetForCurise != null) {
            this.lastsPresetsForCurise = allPresetForCurise;
            // Adds only points whose id is not already in select, so repeated refreshes do not
            // stack duplicates.
            for (PresetBean bean : allPresetForCurise) {
                if (!checkIsContainSelect(bean)) {
                    select.add(bean);
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    private PlayerItemClickInterface itemOperateListener;

    public class PresetHolder extends RecyclerView.ViewHolder {
        ImageView presetIcon;
        TextView presetName;
        RelativeLayout presetitem;
        CheckBox showCheckBox;
        TextView delPreset;
        TextView edtPresetItem;
        TextView edtPreset;
        LinearLayout buttonOperateLin;

        public PresetHolder(View itemView) {
            super(itemView);
            presetIcon = itemView.findViewById(R.id.presetIcon);
            presetName = itemView.findViewById(R.id.presetName);
            presetitem = itemView.findViewById(R.id.presetitem);
            showCheckBox = itemView.findViewById(R.id.showCheckBox);
            delPreset = itemView.findViewById(R.id.del_preset);
            edtPreset = itemView.findViewById(R.id.edt_preset);
            edtPresetItem = itemView.findViewById(R.id.edt_preset_item);
            buttonOperateLin = itemView.findViewById(R.id.buttonOperateLin);
        }
    }

    /**
     * Must be set before any row is tapped, because every click handler calls it without a null
     * check.
     */
    public void setItemOperateListener(PlayerItemClickInterface itemOperateListener) {
        this.itemOperateListener = itemOperateListener;
    }


    @Override
    public void onBindViewHolder(PresetHolder holder, final int position) {
        final PresetBean presetBean = presets.get(position);
        Log.d("allPresetForCurise", "onBindViewHolder position is " + position);
        // Config status 1 and 3 get the set-location icon, and any other status gets the unset
        // one.
        if (presetBean.getConfigStatus() == 1 || presetBean.getConfigStatus() == 3) {
            holder.presetIcon.setImageResource(R.drawable.button_play_location_3x);
        } else {
            holder.presetIcon.setImageResource(R.drawable.icon_location_unset_3x);
        }

        holder.presetitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap sends code 1000 with this preset and position.
                itemOperateListener.itemClickListener(presetBean, 1000, position);
            }
        });
        // The listener is replaced before setChecked runs further down. Any state change made
        // during binding is therefore reported for the current preset, not for the one the
        // recycled holder showed before.
        holder.showCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LogUtils.d("showCheckBox presetId is " + presetBean.getPreseOrCurisetId() + " isChecked is " + isChecked);
                    if (!checkIsContainSelect(presetBean)) { // 尚未在列表中
                        // At 20 entries a new preset is refused: a toast is shown and the box is
                        // unchecked. Unchecking runs this listener again with isChecked false,
                        // which takes the preset out of currentPresetsForCurise if it was there.
                        // For example, with 20 ids in select, ticking a 21st leaves select at 20.
                        if (select.size() >= 20) {
                            ToastUtils.toast(context, context.getString(R.string.points_tip));
                            holder.showCheckBox.setChecked(false);
                            return;
                        }
                        select.add(presetBean);
                    }
                    if (!checkIsContainCurrent(presetBean)) { // 尚未在列表中
                        // currentPresetsForCurise has its own cap of 20, checked separately from
                        // select; a refusal here also removes the preset just added to select,
                        // through the same unchecking.
                        if (currentPresetsForCurise.size() >= 20) {
                            ToastUtils.toast(context, context.getString(R.string.points_tip));
                            holder.showCheckBox.setChecked(false);
                            return;
                        }
                        currentPresetsForCurise.add(presetBean);
                    }
                } else {
                    LogUtils.d("showCheckBox presetId is remove " + presetBean.getPreseOrCurisetId() + " isChecked is " + isChecked);

                    // Unchecking removes every entry with this id from both lists, whichever box
                    // added it.
                    if (checkIsContainSelect(presetBean)) {  // 已经存在 列表
                        LogUtils.d("showCheckBox presetId is remove  select" + presetBean.getPreseOrCurisetId() + " isChecked is " + isChecked);
                        removeContainSelect(presetBean);
                    }
                    if (checkIsContainCurrent(presetBean)) {  // 已经存在 列表
                        LogUtils.d("showCheckBox presetId is remove  current" + presetBean.getPreseOrCurisetId() + " isChecked is " + isChecked);
                        removeContainCurrent(presetBean);
                    }
                }
            }
        });

        holder.delPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button sends code 1007.
                itemOperateListener.itemClickListener(presetBean, 1007, position);
            }
        });
        holder.edtPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code sent depends on the button's current text: 1010 when it reads
                // curise_config, otherwise 1009. For status 1 rows the text is set to gallery_edit
                // below.
                if (holder.edtPreset.getText().toString().trim().equals(context.getString(R.string.curise_config))) {
                    itemOperateListener.itemClickListener(presetBean, 1010, position);
                } else {
                    itemOperateListener.itemClickListener(presetBean, 1009, position);
                }
            }
        });
        holder.edtPresetItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This class never sets edtPresetItem's text, so the code it sends follows the
                // text its layout gives it.
                if (holder.edtPresetItem.getText().toString().trim().equals(context.getString(R.string.curise_config))) {
                    itemOperateListener.itemClickListener(presetBean, 1010, position);
                } else {
                    itemOperateListener.itemClickListener(presetBean, 1009, position);
                }
            }
        });

        // 根据是否展示操作按钮展示不同的UI
        if (isShowScroolBtn) {
            // With buttons on, status 1 shows the operate row, status 3 shows no buttons, and any
            // other status shows only edtPresetItem.
            if (presetBean.getConfigStatus() == 1) {
                holder.edtPreset.setText(R.string.gallery_edit);
                holder.buttonOperateLin.setVisibility(View.VISIBLE);
                holder.edtPresetItem.setVisibility(View.GONE);
                Log.d("allPresetForCurise", "onBindViewHolder: 1");
            } else if (presetBean.getConfigStatus() == 3) {
                holder.buttonOperateLin.setVisibility(View.GONE);
                holder.edtPresetItem.setVisibility(View.GONE);
                Log.d("allPresetForCurise", "onBindViewHolder: 2");
            } else {
                holder.buttonOperateLin.setVisibility(View.GONE);
                holder.edtPresetItem.setVisibility(View.VISIBLE);
                Log.d("allPresetForCurise", "onBindViewHolder: 3");
            }
        } else {
            holder.edtPresetItem.setVisibility(View.GONE);
            holder.buttonOperateLin.setVisibility(View.GONE);
            Log.d("allPresetForCurise", "onBindViewHolder: 4");
        }

        // 根据是否展示勾选框展示不同的UI
        if (isShowCheckBox) {
            holder.showCheckBox.setVisibility(View.VISIBLE);
            // A preset counts as checked if its id appears in the selection. Matching is by id
            // only.
            if (checkIsContainSelect(presetBean)) {
                holder.showCheckBox.setChecked(true);
            } else {
                holder.showCheckBox.setChecked(false);
            }
        } else {
            holder.showCheckBox.setVisibility(View.GONE);
        }

        if (presetBean.getPresetOrCuriseName() == null || presetBean.getPresetOrCuriseName().equals("")) { // 如果为后台名字为空才调用这方法
            // An empty special name marks an ordinary id, shown as preset_title followed by the
            // id; for id 7 that is the string with "7" appended.
            if (showSpacelPresetName(presetBean.getPreseOrCurisetId()).equals("")) {
                holder.presetName.setText(context.getResources().getString(R.string.preset_title) + (presetBean.getPreseOrCurisetId()));

            } else {
                holder.presetName.setText(showSpacelPresetName(presetBean.getPreseOrCurisetId()));
                // Special presets hide the checkbox after it was set above, so they cannot be
                // ticked from the list, though setChecked has already run for them.
                holder.showCheckBox.setVisibility(View.GONE);
            }
        } else {
            holder.presetName.setText(presetBean.getPresetOrCuriseName());
        }
    }

    @Override
    public int getItemCount() {
        Log.d("allPresetForCurise", "getItemCount presets size is " + presets.size());
        return presets == null ? 0 : presets.size();
    }

    /**
     * Joins the ids in select in insertion order, so ids 3, 7 and 12 give "3;7;12"; an empty
     * selection gives an empty string.
     */
    public String getPresetsForCurise() {
        StringBuilder presetsId = new StringBuilder();
        for (PresetBean bean : select) {
            if (presetsId.length() > 0) {
                presetsId.append(";");
            }
            presetsId.append(bean.getPreseOrCurisetId());
        }
        return presetsId.toString();
    }

    /**
     * Empties both selection lists but leaves lastsPresetsForCurise as it is. It does not notify,
     * so boxes already on screen keep their ticks until they are rebound.
     */
    public void cleanSelect() {
        select.clear();
        currentPresetsForCurise.clear();
        LogUtils.d("needRefreshWhatData is " + getPresetsForCurise());
    }


    private boolean checkIsContain(PresetBean presetBean) {
        for (PresetBean bean : lastsPresetsForCurise) {
            if (bean.getPreseOrCurisetId() == presetBean.getPreseOrCurisetId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by id, so two PresetBean objects with the same id count as the same preset.
     */
    private boolean checkIsContainSelect(PresetBean presetBean) {
        for (PresetBean bean : select) {
            if (bean.getPreseOrCurisetId() == presetBean.getPreseOrCurisetId()) {
                return true;
            }
        }
        return false;
    }
    private boolean checkIsContainCurrent(PresetBean presetBean) {
        for (PresetBean bean : currentPresetsForCurise) {
            if (bean.getPreseOrCurisetId() == presetBean.getPreseOrCurisetId()) {
                return true;
            }
        }
        return false;
    }
    private void removeContainSelect(PresetBean presetBean) {
        if (select != null && select.size() > 0) {
            // After a removal, i is stepped back so the element that slid into slot i is checked
            // too; this removes adjacent duplicates of one id as well.
            for (int i = 0; i < select.size(); i++) {
                PresetBean bean = select.get(i);
                if (bean.getPreseOrCurisetId() == presetBean.getPreseOrCurisetId()) {
                    select.remove(bean);
                    i--;
                }
            }
        }
    }

    private void removeContainCurrent(PresetBean presetBean) {
        if (currentPresetsForCurise != null && currentPresetsForCurise.size() > 0) {
            // Same id-wide removal as removeContainSelect, applied to currentPresetsForCurise.
            for (int i = 0; i < currentPresetsForCurise.size(); i++) {
                PresetBean bean = currentPresetsForCurise.get(i);
                if (bean.getPreseOrCurisetId() == presetBean.getPreseOrCurisetId()) {
                    currentPresetsForCurise.remove(bean);
                    i--;
                }
            }
        }
    }

    // 返回特殊预置点的名称，非特殊预置点返回空字符串
    public String showSpacelPresetName(int id) {
        if (id == 33) {
            return context.getResources().getString(R.string.preset_33);
        } else if (id == 34) {
            return context.getResources().getString(R.string.preset_34);
        } else if (id == 35) {
            return context.getResources().getString(R.string.preset_35);
        } else if (id == 36) {
            return context.getResources().getString(R.string.preset_36);
        } else if (id == 38) {
            return context.getResources().getString(R.string.preset_38);
        } else if (id == 39) {
            return context.getResources().getString(R.string.preset_39);
        } else if (id == 40) {
            return context.getResources().getString(R.string.preset_40);
        } else if (id == 41) {
            return context.getResources().getString(R.string.preset_41);
        } else if (id == 81) {
            return context.getResources().getString(R.string.preset_81);
        } else if (id == 82) {
            return context.getResources().getString(R.string.preset_82);
        } else if (id == 83) {
            return context.getResources().getString(R.string.preset_83);
        } else if (id == 84) {
            return context.getResources().getString(R.string.preset_84);
        } else if (id == 85) {
            return context.getResources().getString(R.string.preset_85);
        } else if (id == 92) {
            return context.getResources().getString(R.string.preset_92);
        } else if (id == 94) {
            return context.getResources().getString(R.string.preset_94);
        } else if (id == 95) {
            return context.getResources().getString(R.string.preset_95);
        } else if (id == 96) {
            return context.getResources().getString(R.string.preset_96);
        } else if (id == 97) {
            return context.getResources().getString(R.string.preset_97);
        } else if (id == 98) {
            return context.getResources().getString(R.string.preset_98);
        } else if (id == 99) {
            return context.getResources().getString(R.string.preset_99);
        } else if (id == 109) {
            return context.getResources().getString(R.string.preset_109);
        } else if (id == 110) {
            return context.getResources().getString(R.string.preset_110);
        } else if (id == 111) {
            return context.getResources().getString(R.string.preset_111);
        } else if (id == 222) {
            return context.getResources().getString(R.string.preset_222);
        } else if (id == 223) {
            return context.getResources().getString(R.string.preset_223);
        } else {
            return "";
        }
    }
}
