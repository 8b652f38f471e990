/*
 * A bottom dialog built through Builder. Each addOption call appends one row, and create inflates
 * the rows in that order under action_sheet_options, each with its own text and colour. The dialog
 * fills the screen width, sits at the bottom of the window, and also closes on an outside touch or
 * on the cancel row.
 */
package com.aliyun.iot.ilop.herospeed.page.widget.actionSheet;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部操作菜单：一列选项加一个取消；点选项先关闭菜单再回调
 */
public class ActionSheet extends Dialog {

    /**
     * Only Builder.create reaches this constructor, so every sheet is made from a collected option
     * list.
     */
    private ActionSheet(Activity activity, List<Option> options) {
        super(activity, R.style.MineDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.action_sheet_layout, null);
        LinearLayout optionsLayout = view.findViewById(R.id.action_sheet_options);
        for (Option option : options) {
            TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_action_sheet, optionsLayout, false);
            item.setText(option.text);
            // colorRes must be a colour resource id; it is resolved here through the activity's
            // resources.
            item.setTextColor(activity.getResources().getColor(option.colorRes));
            item.setOnClickListener(v -> {
                // The sheet is already closing when the callback runs. A null listener makes the
                // row simply close the sheet.
                dismiss();
                if (option.listener != null) {
                    option.listener.onOptionClickListener();
                }
            });
            optionsLayout.addView(item);
        }
        view.findViewById(R.id.action_sheet_cancel).setOnClickListener(v -> dismiss());
        setContentView(view);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // When the window is null, gravity and size keep the dialog style's defaults.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static class Option {
        String text;
        int colorRes;
        OnOptionClickListener listener;
    }

    /**
     * Builder keeps the option list and passes it to the dialog. create can be called again to get
     * another sheet from the same options.
     */
    public static class Builder {
        private final Activity mActivity;
        private final List<Option> mOptions = new ArrayList<>();

        public Builder(Activity activity) {
            mActivity = activity;
        }

        /**
         * 加一个选项：文字、文字颜色资源和点击回调
         */
        public Builder addOption(String text, int colorRes, OnOptionClickListener listener) {
            Option option = new Option();
            option.text = text;
            option.colorRes = colorRes;
            option.listener = listener;
            mOptions.add(option);
            return this;
        }

        public ActionSheet create() {
            return new ActionSheet(mActivity, mOptions);
        }
    }

    public interface OnOptionClickListener {
        void onOptionClickListener();
    }
}
