/*
 * Builds the palette list by pairing each name from one string-array resource with the colour
 * string at the same index in another.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.content.Context;

import com.aliyun.iot.ilop.herospeed.page.bean.PalettesDialogBean;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 调色板颜色表
 */
public class ColorTools {

    /**
     * 名称取自 R.array.palette_names，颜色取自 R.array.palette_colors（两表一一对应）
     */
    public static List<PalettesDialogBean> getColorData(Context context) {
        String[] names = context.getResources().getStringArray(R.array.palette_names);
        String[] colors = context.getResources().getStringArray(R.array.palette_colors);
        List<PalettesDialogBean> list = new ArrayList<>();
        // Stops at the shorter array, so 8 names and 7 colours give 7 beans and the extra name is
        // dropped; empty arrays give an empty list.
        for (int i = 0; i < names.length && i < colors.length; i++) {
            list.add(new PalettesDialogBean(names[i], colors[i]));
        }
        return list;
    }
}
