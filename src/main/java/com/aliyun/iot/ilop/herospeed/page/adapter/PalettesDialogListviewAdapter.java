/*
 * Lists the palette colours returned by ColorTools as rows, each with a title and a coloured
 * circle. A row is highlighted when its colour string equals the one last passed to setSelectPos,
 * and each call to setSelectPos stores the new colour and rebinds every row.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.bean.PalettesDialogBean;
import com.aliyun.iot.ilop.herospeed.utils.ColorTools;
import com.aliyun.iot.ilop.herospeed.view.CircleView;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

public class PalettesDialogListviewAdapter extends BaseAdapter {
    private List<PalettesDialogBean> arr = new ArrayList<>();
    private Context context;
    /**
     * Colour string of the highlighted row. It is compared with equals against each entry's
     * colour, so only an exact string match highlights a row.
     */
    private String color = "";

    public PalettesDialogListviewAdapter(Context context) {
        this.context = context;
        arr = ColorTools.getColorData(context);
    }

    public List<PalettesDialogBean> getArr() {
        return arr;
    }

    /**
     * 设置选中位置
     */
    public void setSelectPos(String color) {
        this.color = color;
        Log.d("PalettesDialogListviewA", color);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        return arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is ignored, so no view state
        // carries over from one row to another.
        View v = LayoutInflater.from(context).inflate(R.layout.item_palettes_dialog, null);
        TextView item_palettes_title = (TextView) v.findViewById(R.id.item_palettes_title);
        CircleView item_palettes_circleview = (CircleView) v.findViewById(R.id.item_palettes_circleview);
        LinearLayout item_palettes_ll = (LinearLayout) v.findViewById(R.id.item_palettes_ll);
        item_palettes_title.setText(arr.get(position).getTitle());
        item_palettes_circleview.setColor(arr.get(position).getColor());
        // The matching row gets the selected background and every other row is reset to opaque
        // white. For example, after a new selection the row that was highlighted before turns
        // white again when it is rebound.
        if (arr.get(position).getColor().equals(color)) {
            item_palettes_ll.setBackgroundResource(R.drawable.shape_lamps_hsvdialog_select_bg);
        } else {
            item_palettes_ll.setBackgroundColor(0xFFFFFFFF);
        }
        return v;
    }

}
