/*
 * A bottom sheet listing strings with a checkmark on the chosen row. settingContent fills
 * sourceStr, the same list object the adapter reads, and then refreshes the list. A row tap
 * records its position in the adapter and reports that position to the listener. Callers read the
 * choice back with getChooseResult or getChooseContent. The cancel button only dismisses the
 * sheet.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 通用选择器，设置选择内容
 */
public class BottomSelectPopup extends BaseCustomPopup{
    private ListView contentList;
    private TextView ok,cancel;
    private contentAdapter adapter;
    /**
     * Passed by reference to the adapter in initViews, so changes to this list are what the
     * adapter shows.
     */
    private List<String> sourceStr=new ArrayList<>();

    /**
     * When false, the chosen row is still tracked but no checkmark is drawn.
     */
    private boolean isShowChoose=true;
    public BottomSelectPopup(Context context) {
        super(context);
    }




    @Override
    protected void initAttributes() {
        setContentView(R.layout.bottom_select_pop, -1, -2)
                .setAnimationStyle(R.style.popo_show_from_bottom)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f)
                .setDimColor(Color.BLACK);
    }

    @Override
    protected void initViews(View view) {

        ok=view.findViewById(R.id.pop_ok);
        cancel=view.findViewById(R.id.pop_cancel);
        contentList=view.findViewById(R.id.contentList);

        // The adapter exists only after initViews, so settingContent and the choice getters depend
        // on this having run.
        adapter=new contentAdapter(getContext(),sourceStr);
        contentList.setAdapter(adapter);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public interface OnItemClickListener{
        void itemClick(int position);
    }


    /**
     * A null list leaves the current content unchanged. Otherwise the content is replaced, not
     * appended. The adapter must already exist, because it is notified here.
     */
    public void settingContent(List<String> contents){
        if(null!=contents){
            sourceStr.clear();
            sourceStr.addAll(contents);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * An out-of-range position leaves the choice unchanged in setChoose, but the list is still
     * scrolled.
     */
    public void setChoosePosition(int position){
        if(null!=adapter){
            adapter.setChoose(position);
            contentList.smoothScrollToPosition(position);
        }

    }

    /**
     * Returns -1 when nothing has been chosen, the adapter's starting value.
     */
    public int getChooseResult(){
        if(null!=adapter){
            return adapter.getChoosePosition();
        }
        return  -1;
    }

    /**
     * Needs a choice made first, because the adapter looks up its stored index directly.
     */
    public String getChooseContent() {
        if (null != adapter) {
            return adapter.getChosePosition();
        }
        return "";
    }

    private OnItemClickListener listener;
    /**
     * The listener fires on each row tap with that row's position.
     */
    public void setOkClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    public void setShowChoose(boolean isShowChoose) {
        this.isShowChoose = isShowChoose;
    }

    class contentAdapter extends BaseAdapter {
        /*--------数据---------*/
        private LayoutInflater inflater;
        private List<String> contents = new ArrayList<>();
        private Context ctx;

        /**
         * Starts at -1, meaning no row is chosen.
         */
        private int choosePosition = -1;

        public contentAdapter(Context context, List<String> contents) {
            super();
            inflater = LayoutInflater.from(context);
            this.contents = contents;
        }

        /**
         * Positions outside 0 to size-1 are ignored, so choosePosition is always -1 or a valid
         * index.
         */
        public void setChoose(int choose) {
            if (choose >= 0 && choose < contents.size()) {
                this.choosePosition = choose;
                notifyDataSetChanged();
            }
        }

        public String getChosePosition() {
            return contents.get(choosePosition);
        }

        public int getChoosePosition() {
            return choosePosition;
        }

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            return contents.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sound_type_content_popitem, null);
                holder = new ViewHolder();

                holder.textView = (TextView) convertView.findViewById(R.id.content_item);
                holder.chooseStatus=(ImageView)convertView.findViewById(R.id.choose_status);

                // The listener is attached once, when the view is first inflated, and recycled
                // views keep it.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView choose=(ImageView)v.findViewById(R.id.choose_status);
                        Integer chooseIndex=(Integer)choose.getTag();
                        setChoose(chooseIndex);
                        // the tag holds the row's current position, as views are recycled
                        if (null != listener) {
                            listener.itemClick(chooseIndex);
                        }
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Set on every bind, so a recycled row reports its new position.
            holder.chooseStatus.setTag(position);
            holder.textView.setText(contents.get(position));

            // For example, with choosePosition 2 only the row at position 2 shows its checkmark.
            // INVISIBLE keeps the row layout unchanged.
            if(position==choosePosition&&isShowChoose){

                holder.chooseStatus.setVisibility(View.VISIBLE);
            }else{
                holder.chooseStatus.setVisibility(View.INVISIBLE);
            }



            return convertView;
        }


        private class ViewHolder {

            TextView textView;
            ImageView chooseStatus;

        }


    }


}
