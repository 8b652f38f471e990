/*
 * Lists the .jpg and .mp4 files of the gallery folder as a vertical list, newest first, and gives
 * the list an empty-state view. onResume rescans the folder and sets a fresh adapter each time.
 * Each row shows the file name without its extension, a snapshot or recording label with the
 * modification time, and a thumbnail loaded by Glide. For a .jpg the thumbnail is the image
 * itself; for an .mp4 it is the .jpg with the same name in the device image folder.
 */
package com.aliyun.iot.ilop.herospeed.page.gallary;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.media.interf.enums.Contacts;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.utils.FileUtils;
import com.aliyun.iot.ilop.herospeed.utils.TimeUtil;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.bumptech.glide.Glide;
import com.rdsmart.bitpark.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地相册：播放器保存的截图（.jpg）和录像（.mp4，缩略图为 deviceImg 目录下的同名 .jpg），新的在前
 */
public class LocalImageActivity extends BaseActivity {
    private RecyclerViewForEmpty mGalleryRecycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_image);
        TitleView title = findViewById(R.id.gallery_title);
        title.setTitle(R.string.a_gallery);
        title.setLeftButtonOnClickListener(v -> finish());
        title.setRightImgVisibility(View.GONE);
        mGalleryRecycle = findViewById(R.id.gallery_recycle);
        mGalleryRecycle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mGalleryRecycle.setEmptyView(findViewById(R.id.no_gallery_file));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so snapshots and recordings made meanwhile show up.
        mGalleryRecycle.setAdapter(new GalleryAdapter(this, listGalleryFiles(this)));
    }

    /**
     * The .jpg and .mp4 files of the gallery folder, newest first.
     */
    private static List<File> listGalleryFiles(Context context) {
        // The suffix test is case-sensitive, so a file ending in .JPG or .MP4 is not listed.
        File[] files = new File(FileUtils.getSDPath(context, Contacts.childFilePath)).listFiles(
                (dir, name) -> name.endsWith(".jpg") || name.endsWith(".mp4"));
        List<File> list = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and that case yields an
        // empty list.
        if (files != null) {
            Collections.addAll(list, files);
        }
        // Sorts descending by modification time; Long.compare avoids the overflow that a
        // subtraction cast to int could hit. Example: files with times 100 and 300 put the 300
        // file first.
        list.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return list;
    }

    private static class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        private final Context mContext;
        private final List<File> mFiles;

        /**
         * Keeps the given list itself without copying it; onResume builds a new list and adapter
         * rather than changing this one.
         */
        GalleryAdapter(Context context, List<File> files) {
            mContext = context;
            mFiles = files;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_local_image_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            File file = mFiles.get(position);
            String name = file.getName();
            boolean video = name.endsWith(".mp4");
            // Drops the last four characters, which are the extension because only .jpg and .mp4
            // names get here; for example, clip_01.mp4 gives clip_01.
            String baseName = name.substring(0, name.length() - 4);
            // A recording's thumbnail is looked up by base name in the device image folder, for
            // example clip_01.jpg there; a snapshot is its own thumbnail.
            File thumb = video ? new File(FileUtils.getSDPath(mContext, Contacts.deviceImg), baseName + ".jpg") : file;
            holder.mNameTx.setText(baseName);
            // The label and the formatted modification time are joined by two spaces.
            holder.mInfoTx.setText(mContext.getString(video ? R.string.gallery_recording : R.string.gallery_snapshot)
                    + "  " + TimeUtil.getDateToString(file.lastModified(), null));
            Glide.with(mContext).load(thumb).into(holder.mThumbImg);
        }

        @Override
        public int getItemCount() {
            return mFiles.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mThumbImg;
            TextView mNameTx;
            TextView mInfoTx;

            ViewHolder(View itemView) {
                super(itemView);
                mThumbImg = itemView.findViewById(R.id.gallery_thumb_img);
                mNameTx = itemView.findViewById(R.id.gallery_name_tx);
                mInfoTx = itemView.findViewById(R.id.gallery_info_tx);
            }
        }
    }
}
