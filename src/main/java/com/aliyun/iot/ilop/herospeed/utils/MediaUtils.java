/*
 * Opens the system image picker for one image; the choice returns to the activity's
 * onActivityResult under REQUEST_LOCAL_IMAGE.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 打开系统相册等媒体页面
 */
public class MediaUtils {
    /** 相册选图的请求码，结果回到 onActivityResult */
    public static final int REQUEST_LOCAL_IMAGE = 5002;

    private MediaUtils() {
    }

    /**
     * 打开相册选一张图片，结果以请求码 5002 返回
     */
    public static void openLocalImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType replaces the data set in the constructor and adds the image MIME type.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Callers compare the request code with REQUEST_LOCAL_IMAGE to tell this result from
        // others.
        activity.startActivityForResult(intent, REQUEST_LOCAL_IMAGE);
    }
}
