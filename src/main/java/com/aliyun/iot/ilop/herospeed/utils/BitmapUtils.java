/*
 * Writes a bitmap as a full-quality JPEG into the directory FileUtils.getSDPath gives for
 * Contacts.childFilePath, then shows the result in a Toast. It must be called on a thread that can
 * show Toasts.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.aliyun.iot.ilop.herospeed.media.interf.enums.Contacts;
import com.rdsmart.bitpark.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 把图片存成 JPEG 放进本地相册目录（name-时间戳.jpg），并提示结果；失败返回 null
     */
    public static File saveToLocal(Context context, Bitmap bitmap, String name) {
        // The millisecond suffix keeps repeated saves under the same name from overwriting each
        // other, unless two saves land in the same millisecond.
        File file = new File(FileUtils.getSDPath(context, Contacts.childFilePath), name + "-" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream. An open or close failure lands in the catch, which
        // shows the failure Toast and returns null.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.image_save_failed, Toast.LENGTH_SHORT).show();
            return null;
        }
        Toast.makeText(context, R.string.image_saved_to_gallery, Toast.LENGTH_SHORT).show();
        return file;
    }
}
