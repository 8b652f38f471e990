/*
 * Fills a BaseAdapter list of camera presets for a cruise setup. getView inflates or reuses a row
 * and labels it from the preset's name, from a fixed id-to-string table, or from a generic title
 * plus the id. It then shows the icon, checkbox, edit/delete buttons and drag handle according to
 * flags. Callers set the rows and flags through the constructor or either refreshLis overload, and
 * the selection in lastsPresetsForCurise decides which checkboxes are ticked. Button clicks are
 * forwarded to the PlayerItemClickInterface with codes 1007, 1009 or 1010, so
 * setItemOperateListener must be called before those buttons are pressed. getPresetsForCurise
 * turns the current rows into a semicolon-joined id string.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.media.interf.PlayerItemClickInterface;
import com.aliyun.iot.ilop.herospeed.page.bean.PresetBean;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

public class PresetForCuriseAdapter extends BaseAdapter {

    /**
     * Rows shown by the adapter. After construction this is the caller's own list object, and
     * refreshLis clears and refills it in place, so the caller's list changes too.
     */
    private List<PresetBean> presets = new ArrayList<>();

    private PlayerItemClickInterface itemOperateListener;
    private boolean isShowCheckBox = false;
    private boolean isShowScroolBtn = false;//是否显示操作按钮
    private Context context;
    /**
     * Presets counted as already chosen for the cruise; a row's checkbox is ticked when its id
     * matches one of these. It is held by reference and replaced only by a non-null argument.
     */
    private List<PresetBean> lastsPresetsForCurise = new ArrayList<>();

    /**
     * Drag handle visibility. Only the five-argument refreshLis changes it, so it starts hidden.
     */
    private boolean isShowPresetDrag = false;

    /**
     * presets must not be null, because its size is logged before anything else. A null selection
     * list keeps the empty default, so checkIsContain can always loop over it.
     */
    public PresetForCuriseAdapter(Context context, List<PresetBean> presets, boolean isShowCheckBox, List<PresetBean> lastsPresetsForCurise, boolean isShowScroolBtn) {
        LogUtils.d("refreshPresetList PresetForCuriseAdapter presets size is  "+presets.size());
        this.context = context;
        this.presets = presets;
        this.isShowCheckBox = isShowCheckBox;
        this.isShowScroolBtn = isShowScroolBtn;
        if(lastsPresetsForCurise != null) {
            this.lastsPresetsForCurise = lastsPresetsForCurise;
        }
    }

    /**
     * Replaces the rows and the checkbox and button flags only when presets is non-null; the drag
     * flag keeps its current value. It does not notify the view, so rows redraw only after
     * notifyDataSetChanged is called.
     */
    public void refreshLis(List<PresetBean> presets, boolean isShowCheckBox, List<PresetBean> lastsPresetsForCurise, boolean isShowScroolBtn){
        if(presets != null) {
            this.isShowCheckBox = isShowCheckBox;
            // The new rows are copied before clearing, so passing the adapter's own list (from
            // getAllLoadPresets) still keeps its contents.
            List<PresetBean> newPresets = new ArrayList<>(presets);
            this.presets.clear();
            this.presets.addAll(newPresets);
            this.isShowScroolBtn = isShowScroolBtn;
        }
        if (lastsPresetsForCurise != null) {
            this.lastsPresetsForCurise = lastsPresetsForCurise;
        }
    }

    /**
     * Same as the other overload but also sets the drag handle flag, again only when presets is
     * non-null. A null presets with a non-null selection list updates just the selection.
     */
    public void refreshLis(List<PresetBean> presets, boolean isShowCheckBox, boolean isShowPresetDrag, List<PresetBean> lastsPresetsForCurise, boolean isShowScroolBtn){
        if(presets != null) {
            this.isShowCheckBox = isShowCheckBox;
            List<PresetBean> newPresets = new ArrayList<>(presets);
            this.presets.clear();
            this.presets.addAll(newPresets);
            this.isShowScroolBtn = isShowScroolBtn;
            this.isShowPresetDrag = isShowPresetDrag;
        }
        if (lastsPresetsForCurise != null) {
            this.lastsPresetsForCurise = lastsPresetsForCurise;
        }
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes alter what the adapter
     * shows.
     */
    public List<PresetBean> getAllLoadPresets(){
        return presets;
    }

    public void setItemOperateListener(PlayerItemClickInterface itemOperateListener) {
        this.itemOperateListener = itemOperateListener;
    }

    @Override
    public int getCount() {
        // An empty or null list gives zero rows.
        return presets == null ? 0 :presets.size();
    }

    @Override
    public Object getItem(int position) {
        return presets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a preset's id changes when rows move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomViewHolder presetHolder;
        LogUtils.d("refreshPresetList PresetForCuriseAdapter getView position is  "+position);
        // Inflates a new row and caches its views in a CustomViewHolder stored as the tag.
        // Recycled rows reuse that holder, so the properties below are set again on each call to
        // replace the previous row's state.
        if (convertView == null) {
            presetHolder = new CustomViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.preset_item_layout, null);
            presetHolder.presetIcon = (ImageView)convertView.findViewById(R.id.presetIcon);
            presetHolder.presetName = (TextView)convertView.findViewById(R.id.presetName);
            presetHolder.presetitem = (RelativeLayout)convertView.findViewById(R.id.presetitem);
            presetHolder.showCheckBox =(CheckBox)convertView.findViewById(R.id.showCheckBox);
            presetHolder.delPreset = (TextView)convertView.findViewById(R.id.del_preset);
            presetHolder.edtPreset = (TextView)convertView.findViewById(R.id.edt_preset);
            presetHolder.buttonOperateLin = (LinearLayout) convertView.findViewById(R.id.buttonOperateLin);
            presetHolder.presetDragIcon = (ImageView) convertView.findViewById(R.id.preset_drag_icon);
            convertView.setTag(presetHolder);

        }else{
            presetHolder = (CustomViewHolder) convertView.getTag();
        }
        final PresetBean presetBean = presets.get(position);

        // Config status 1 or 3 shows the play-location icon; any other status shows the unset
        // icon.
        if(presetBean.getConfigStatus() == 1 || presetBean.getConfigStatus() == 3) {
            presetHolder.presetIcon.setImageResource(R.drawable.button_play_location_3x);
        }else {
            presetHolder.presetIcon.setImageResource(R.drawable.icon_location_unset_3x);
        }

        // Label fallback: the stored name if non-empty, else the fixed name for a listed id, else
        // the generic preset title followed by the id. For example, an unnamed preset with id 5
        // reads as the preset_title string plus "5".
        if(presetBean.getPresetOrCuriseName() != null && !presetBean.getPresetOrCuriseName().equals("")) {
            presetHolder.presetName.setText(presetBean.getPresetOrCuriseName());
        }
        else if(!showSpacelPresetName(presetBean.getPreseOrCurisetId()).equals("")){
            presetHolder.presetName.setText(showSpacelPresetName(presetBean.getPreseOrCurisetId()));
        }
        else {
            presetHolder.presetName.setText(context.getResources().getString(R.string.preset_title)+presetBean.getPreseOrCurisetId());
        }

        presetHolder.delPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delete forwards the bean with code 1007 and the row position.
                itemOperateListener.itemClickListener(presetBean, 1007, position);
            }
        });

        presetHolder.edtPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code sent depends on the button's current text, which the status branch
                // further down set during binding. The curise_config text gives 1010; any other
                // text (gallery_edit for status 1) gives 1009.
                if(presetHolder.edtPreset.getText().toString().trim().equals(context.getResources().getString(R.string.curise_config))) {
                    itemOperateListener.itemClickListener(presetBean, 1010, position);
                }else {
                    itemOperateListener.itemClickListener(presetBean, 1009, position);
                }
            }
        });

        // With buttons enabled, status 1 shows delete and an edit label, and status 3 hides the
        // whole button bar. Any other status shows the configure label with delete hidden.
        if(isShowScroolBtn == true) {
            presetHolder.buttonOperateLin.setVisibility(View.VISIBLE);
            presetHolder.delPreset.setVisibility(View.VISIBLE);
            if(presetBean.getConfigStatus() == 1) {
                presetHolder.edtPreset.setText(R.string.gallery_edit);
            }
            else if (presetBean.getConfigStatus() == 3) {
                presetHolder.buttonOperateLin.setVisibility(View.GONE);
            }else {
                //未配置：显示配置字样，删除不可见
                presetHolder.edtPreset.setText(R.string.curise_config);
                presetHolder.delPreset.setVisibility(View.GONE);
            }
        }else {
            presetHolder.buttonOperateLin.setVisibility(View.GONE);
        }

        // Checkbox state is recomputed from the selection list on each bind, since a recycled row
        // would otherwise keep the previous row's tick.
        if(isShowCheckBox == true){
            presetHolder.showCheckBox.setVisibility(View.VISIBLE);

            if(checkIsContain(presetBean)){
                presetHolder.showCheckBox.setChecked(true);
            }else {
                presetHolder.showCheckBox.setChecked(false);
            }
        }else {
            presetHolder.showCheckBox.setVisibility(View.GONE);
        }

        if(isShowPresetDrag == true){
            presetHolder.presetDragIcon.setVisibility(View.VISIBLE);
        }else {
            presetHolder.presetDragIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Linear scan of the selection list that matches by preset id only, so a different bean with
     * the same id still counts as selected.
     */
    private boolean checkIsContain(PresetBean presetBean){

        for(PresetBean presetBean1 : lastsPresetsForCurise){
            if(presetBean1.getPreseOrCurisetId() ==  presetBean.getPreseOrCurisetId()){
                return true;
            }
        }

        return false;
    }

    /**
     * Joins the ids of all current rows in list order with ';' and no trailing separator. Ids 1, 2
     * and 5 give "1;2;5"; an empty list gives "".
     */
    public  String getPresetsForCurise(){
        StringBuilder stringBuilder = new StringBuilder();
        for(PresetBean presetBean : presets){
            if(stringBuilder.length() > 0){
                stringBuilder.append(";");
            }
            stringBuilder.append(presetBean.getPreseOrCurisetId());
        }

        return stringBuilder.toString();
    }

    /**
     * Returns a dedicated string resource for a fixed set of ids and "" for every other id;
     * getView treats "" as having no special name. Each call does its own resource lookup, and
     * getView may call it twice per row.
     */
    public String showSpacelPresetName(int presetId){
            if (presetId == 33) {
                return context.getResources().getString(R.string.preset_33);
            } else if (presetId == 34) {
                return context.getResources().getString(R.string.preset_34);
            } else if (presetId == 35) {
                return context.getResources().getString(R.string.preset_35);
            } else if (presetId == 36) {
                return context.getResources().getString(R.string.preset_36);
            } else if (presetId == 38) {
                return context.getResources().getString(R.string.preset_38);
            } else if (presetId == 39) {
                return context.getResources().getString(R.string.preset_39);
            } else if (presetId == 40) {
                return context.getResources().getString(R.string.preset_40);
            } else if (presetId == 41) {
                return context.getResources().getString(R.string.preset_41);
            } else if (presetId == 81) {
                return context.getResources().getString(R.string.preset_81);
            } else if (presetId == 82) {
                return context.getResources().getString(R.string.preset_82);
            } else if (presetId == 83) {
                return context.getResources().getString(R.string.preset_83);
            } else if (presetId == 84) {
                return context.getResources().getString(R.string.preset_84);
            } else if (presetId == 85) {
                return context.getResources().getString(R.string.preset_85);
            } else if (presetId == 92) {
                return context.getResources().getString(R.string.preset_92);
            } else if (presetId == 94) {
                return context.getResources().getString(R.string.preset_94);
            } else if (presetId == 95) {
                return context.getResources().getString(R.string.preset_95);
            } else if (presetId == 96) {
                return context.getResources().getString(R.string.preset_96);
            } else if (presetId == 97) {
                return context.getResources().getString(R.string.preset_97);
            } else if (presetId == 98) {
                return context.getResources().getString(R.string.preset_98);
            } else if (presetId == 99) {
                return context.getResources().getString(R.string.preset_99);
            } else if (presetId == 111) {
                return context.getResources().getString(R.string.preset_111);
            } else if (presetId == 222) {
                return context.getResources().getString(R.string.preset_222);
            } else if (presetId == 223) {
                return context.getResources().getString(R.string.preset_223);
            }
        return "";
    }

    /**
     * Caches one row's views so findViewById runs once per inflated row.
     */
    class CustomViewHolder {
        ImageView presetIcon;
        TextView presetName;
        RelativeLayout presetitem;
        CheckBox showCheckBox;
        TextView delPreset;
        TextView edtPreset;
        LinearLayout buttonOperateLin;
        ImageView presetDragIcon;
    }

}
