/*
 * A bottom popup that lists the given day names in a ListView and passes the tapped row's index to
 * an AlarmWeekItemClickListener. The weeks list is kept from the constructor and bound in
 * initViews, so createPopup must run before setTitleText.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * 报警星期选择弹窗：列出星期，点击某一天把它的位置（week_array 的下标）交给监听
 */
public class AlarmWeekSelectPopup extends BaseCustomPopup {
    private final List<String> weeks;
    private TextView titleText;
    private AlarmWeekItemClickListener listener;

    public AlarmWeekSelectPopup(Context context, List<String> weeks) {
        super(context);
        this.weeks = weeks;
    }

    @Override
    protected void initAttributes() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height of the list.
        // The background dims to 0.5 instead of the base default of 0.7.
        setContentView(R.layout.pop_alarm_week_select, -1, -2)
                .setAnimationStyle(R.style.popo_show_from_bottom)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view) {
        titleText = (TextView) getView(R.id.week_title);
        ListView weekList = (ListView) getView(R.id.week_list);
        // Each row uses the content_item text view inside sound_type_content_popitem to show one
        // string from weeks.
        weekList.setAdapter(new ArrayAdapter<>(getContext(), R.layout.sound_type_content_popitem, R.id.content_item, weeks));
        weekList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Taps with no listener set do nothing. The listener is read on each tap, so it
                // may be set before or after createPopup.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setAlarmWeekClickListener(AlarmWeekItemClickListener listener) {
        this.listener = listener;
    }

    public interface AlarmWeekItemClickListener {
        void onItemClick(int position);
    }
}
