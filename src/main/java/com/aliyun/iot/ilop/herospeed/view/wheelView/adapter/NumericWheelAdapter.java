/*
 * Supplies WheelView with one text row for each integer from minValue to maxValue inclusive, where
 * index 0 is minValue. A row's text is the value, passed through format when one is given,
 * followed by label. The row at position is drawn black and the others use textColor. Each
 * TextView it hands out is added to testViews the first time it is seen, and that is also when it
 * is centred.
 */
package com.aliyun.iot.ilop.herospeed.view.wheelView.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 数字滚轮适配器：显示 minValue..maxValue，可带格式和单位
 */
public class NumericWheelAdapter implements WheelViewAdapter {
    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label = "";
    private int textColor = Color.BLACK;
    private int textSize = 18;
    private int position = -1;
    private final ArrayList<View> testViews = new ArrayList<>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * 每项文字后的单位
     */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * 字号（sp）
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 选中项，绑定时以黑色显示
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getItemsCount() {
        // For example, minValue 1 and maxValue 12 give 12 items.
        return maxValue - minValue + 1;
    }

    public CharSequence getItemText(int index) {
        int value = minValue + index;
        // With minValue 1, format "%02d" and label "h", index 4 yields "05h".
        return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A convertView that is null or not a TextView is replaced by a new TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        if (!testViews.contains(view)) {
            view.setGravity(Gravity.CENTER);
            testViews.add(view);
        }
        view.setText(getItemText(index));
        view.setTextSize(textSize);
        // The chosen row is always black, whatever textColor says.
        view.setTextColor(index == position ? Color.BLACK : textColor);
        return view;
    }

    /**
     * 滚轮上显示的各项视图
     */
    public ArrayList<View> getTestViews() {
        return testViews;
    }
}
