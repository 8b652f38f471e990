/*
 * Centered single-choice list popup. The caller fills it with strings, may preselect a row, and
 * reads the checked position when its OK listener fires. The ArrayAdapter wraps sourceStr itself,
 * so settingContent changes that list in place and notifies the adapter instead of building a new
 * one. Cancel only dismisses, and OK does nothing until setOkClickListener is called.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备设置单选弹窗：点选一行，点确定后由调用方读取所选位置
 */
public class DeviceSettingPop extends BaseCustomPopup {
    private ListView contentList;
    private ArrayAdapter<String> adapter;
    /**
     * Shared with the adapter; change its contents only through settingContent, so the adapter is
     * notified of each change.
     */
    private final List<String> sourceStr = new ArrayList<>();

    public DeviceSettingPop(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.bottom_select_pop, -1, -2)
                .setAnimationStyle(R.style.popo_show_from_center)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f)
                .setDimColor(Color.BLACK);
    }

    @Override
    protected void initViews(View view) {
        contentList = view.findViewById(R.id.contentList);
        contentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, sourceStr);
        contentList.setAdapter(adapter);
        view.findViewById(R.id.pop_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * 替换列表内容并清除选择
     */
    public void settingContent(List<String> contents) {
        sourceStr.clear();
        sourceStr.addAll(contents);
        // Without this step, a row checked in the old list would stay checked at the same index in
        // the new list.
        contentList.clearChoices();
        adapter.notifyDataSetChanged();
    }

    /**
     * 预选一行；超出范围时不选
     */
    public void setChoosePosition(int position) {
        // For a list of 3 items, positions 3 or -1 are ignored, and any earlier choice stays as it
        // was.
        if (position >= 0 && position < sourceStr.size()) {
            contentList.setItemChecked(position, true);
            contentList.setSelection(position);
        }
    }

    public void setOkClickListener(View.OnClickListener listener) {
        getView(R.id.pop_ok).setOnClickListener(listener);
    }

    /**
     * 所选位置，未选为 -1
     */
    public int getChooseResult() {
        return contentList.getCheckedItemPosition();
    }
}
