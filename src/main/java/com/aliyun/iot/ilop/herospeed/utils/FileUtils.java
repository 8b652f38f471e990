/*
 * Finds the app's storage root, preferring the app-specific folder on external storage and falling
 * back to internal storage, and builds folders and file paths beneath it, creating folders on
 * demand.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.content.Context;

import com.aliyun.iot.ilop.herospeed.HSApplication;

import java.io.File;

/**
 * 应用本地文件目录（截图、录像、录音等）
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 应用根目录：外部存储上的应用私有目录，不可用时用内部存储目录
     */
    public static String getAppRootPath() {
        // Reads the context from HSApplication.ctx instead of taking one as a parameter.
        return getRootDir(HSApplication.ctx).getAbsolutePath();
    }

    /**
     * 应用根目录下的子目录（如 "/ivs/hsiot/gallary/"），不存在时创建；返回的路径以 "/" 结尾
     */
    public static String getSDPath(Context context, String relDir) {
        File dir = new File(getRootDir(context.getApplicationContext()), relDir);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 应用根目录下 dir 目录中名为 name 的文件（目录不存在时创建）
     */
    public static File getFile(String dir, String name) {
        return new File(getSDPath(HSApplication.ctx, dir), name);
    }

    private static File getRootDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, which selects the
        // internal directory.
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }
}
