/*
 * Binds a list of sound record beans to RecyclerView rows showing the file name, an optional time
 * and delete/edit buttons. The list and the isRecord flag come from the constructor or from
 * changeData/changeView, and both of those methods also notify the view. isRecord switches all row
 * text between two colours. Delete and edit clicks go to the SoundRecordClickInterface set through
 * setOnItemClickListener, with SOUND_RECORD_DELETE or SOUND_RECORD_EDIT.
 */
package com.aliyun.iot.ilop.herospeed.page.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.media.interf.SoundRecordClickInterface;
import com.aliyun.iot.ilop.herospeed.page.bean.SoundRecordBean;
import com.rdsmart.bitpark.R;

import java.io.File;
import java.util.ArrayList;

public class SoundRecordAdapter extends RecyclerView.Adapter<SoundRecordAdapter.ViewHolder> {

    private Context mContext;
    private SoundRecordClickInterface listener;
    /**
     * Public and held by reference, so the caller's list and this field are the same object;
     * changes to it show only after a notify call.
     */
    public ArrayList<SoundRecordBean> mSoundRecordBean;
    /**
     * Action codes passed to the listener: edit is 1, delete is 2.
     */
    public static final int SOUND_RECORD_EDIT = 1;
    public static final int SOUND_RECORD_DELETE = 2;
    private String mFileName;
    private String mFileTime;
    private File mFile;
    private Boolean isSoundRecord;
    private boolean isRecord;


    /**
     * Swaps in a new list and context but leaves isRecord as it was, then rebinds every row.
     */
    public void changeData(Context context, ArrayList<SoundRecordBean> data) {
        this.mContext = context;
        this.mSoundRecordBean = data;
        notifyDataSetChanged();
    }

    /**
     * Like changeData but also sets isRecord, so all rows are redrawn in the new colour.
     */
    public void changeView(Context context, ArrayList<SoundRecordBean> data,boolean isRecord) {
        this.mContext = context;
        this.mSoundRecordBean = data;
        this.isRecord = isRecord;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SoundRecordClickInterface listener){
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(File file,int soundRecordState);
    }

    public SoundRecordAdapter(Context context, ArrayList<SoundRecordBean> data,boolean isRecord) {
        this.mContext = context;
        this.mSoundRecordBean = data;
        this.isRecord = isRecord;
    }

    @NonNull
    @Override
    public SoundRecordAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the row gets its layout params
        // from the parent while RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.customize_sound_item_layout,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is not called for it.
        int count=0;
        Log.d("SoundRecordBean", "getItemCount presets size is "+(mSoundRecordBean == null ? 0 : mSoundRecordBean.size()));
        if (mSoundRecordBean==null){
            count = 0;
        }else {
            count = mSoundRecordBean.size();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull SoundRecordAdapter.ViewHolder holder,final int position) {
        Log.e("sound", "onBindViewHolder: test");
        SoundRecordBean soundRecordBean=mSoundRecordBean.get(position);
        holder.fileName.setText(soundRecordBean.getSoundRecordFileName());
        // The time line is shown only when the bean has a time; otherwise it is hidden so a
        // recycled row does not keep an old time.
        if (mSoundRecordBean != null && mSoundRecordBean.size() != 0 && soundRecordBean.getSoundRecordFileTime()!=null) {
            holder.fileTime.setVisibility(View.VISIBLE);
            holder.fileTime.setText(soundRecordBean.getSoundRecordFileTime());
        } else {
            holder.fileTime.setVisibility(View.GONE);
        }
        Log.e("sound", "onBindViewHolder: isRecord" +isRecord);
        // Colour is set on both branches because holders are reused: isRecord true gives orange,
        // false gives the 333333 colour.
        if (isRecord){
            holder.fileName.setTextColor(mContext.getResources().getColor(R.color.orange_color));
            holder.fileTime.setTextColor(mContext.getResources().getColor(R.color.orange_color));
        }else {
            holder.fileName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            holder.fileTime.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        holder.fileOperate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        holder.delFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bean is read from the current list at click time, using the position
                // captured when the row was bound. The listener must be set before a click.
                listener.itemClickListener(mSoundRecordBean.get(position),SOUND_RECORD_DELETE);
            }
        });

        holder.edtFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.itemClickListener(mSoundRecordBean.get(position),SOUND_RECORD_EDIT);
            }
        });
    }

    /**
     * Looks up the row's views once at creation, so binding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView fileOperate;
        TextView fileName;
        TextView fileTime;
        TextView delFile;
        TextView edtFile;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            fileOperate = (ImageView) itemView.findViewById(R.id.file_operate);
            fileName = (TextView) itemView.findViewById(R.id.file_name);
            fileTime = (TextView) itemView.findViewById(R.id.file_time);
            delFile = (TextView) itemView.findViewById(R.id.del_file);
            edtFile = (TextView) itemView.findViewById(R.id.edt_file);
        }
    }

}
