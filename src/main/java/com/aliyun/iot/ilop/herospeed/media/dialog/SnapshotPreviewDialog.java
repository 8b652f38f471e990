/*
 * Shows a snapshot bitmap in a zoomable PhotoView with close and save buttons. Static helpers
 * write bitmaps as full-quality JPEG files into folders resolved by FileUtils.getSDPath. Views are
 * bound in onCreate, so setImageBitmap and setDeviceTitle only work after the dialog has been
 * created, for example after show(). setDeviceTitle stores the title in the static saveDeviceName,
 * which every instance shares and which prefixes gallery file names. The save button writes the
 * bitmap last passed to setImageBitmap and dismisses the dialog when the write succeeds.
 */
package com.aliyun.iot.ilop.herospeed.media.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.aliyun.iot.ilop.herospeed.media.interf.enums.Contacts;
import com.aliyun.iot.ilop.herospeed.utils.FileUtils;
import com.facebook.FacebookSdk;
import com.github.chrisbanes.photoview.PhotoView;
import com.rdsmart.bitpark.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 预览窗口
 */
public class SnapshotPreviewDialog extends Dialog implements View.OnClickListener {

    PhotoView photoView;
    AppCompatImageView closeBtn;
    TextView saveBtn;
    TextView deviceTitle;
    /**
     * 保存的设备图片名称
     */
    private static String saveDeviceName;


    private String deviceIotId;
    private String identityId;
    private boolean isLive;
    /**
     * Bitmap last given to setImageBitmap and written by the save button; it stays null until
     * setImageBitmap is called.
     */
    Bitmap bitmap;

    public SnapshotPreviewDialog(Context context) {
        super(context);
    }

    public SnapshotPreviewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SnapshotPreviewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because the platform rejects window features requested
        // after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.snapshot_preview_dialog);
        photoView = findViewById(R.id.photo_view);
        closeBtn = findViewById(R.id.close_btn);
        saveBtn = findViewById(R.id.save_btn);
        deviceTitle = findViewById(R.id.deviceTitle);

        closeBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    /**
     * photoView is assigned in onCreate, so calling this earlier throws a NullPointerException.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        photoView.setImageBitmap(bitmap);
    }

    public void setDeviceTitle(String title) {
        // Static, so the last title set on any instance names the next file saved by
        // saveImageToGallery.
        saveDeviceName = title;
        // The concatenation turns a null title into the text "null" instead of failing.
        deviceTitle.setText("" + title);
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            if (isShowing()) {
                dismiss();
            }
        } else if (v == saveBtn) {
            // The toast and dismiss follow only a successful save; write errors are caught
            // and printed.
            if (saveImageToGallery(getContext(), bitmap)) {
                Toast.makeText(getContext(), v.getContext().getString(R.string.save), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    }

    /**
     * 截图并保存到本地
     */

    public static void saveVideoImg(Context context, Bitmap bitmap, String deviceIotId) {
        // The folder comes from the application context obtained through FacebookSdk plus the
        // Contacts.deviceImg subpath; saveDeviceImgToGallery writes to the same folder.
        File imgPath = new File(FileUtils.getSDPath(FacebookSdk.getApplicationContext(), Contacts.deviceImg));
        if (!imgPath.exists()) {
            // If directory creation fails, opening the stream below throws FileNotFoundException,
            // which is caught and printed.
            imgPath.mkdirs();
        }
        // One file per device: for an id "cam01" the path ends in "cam01.jpg", and each save
        // replaces the previous image.
        String jpgName = deviceIotId + ".jpg";
        File file = new File(imgPath, jpgName);

        // try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream fos = new FileOutputStream(file)) {//注意保存到那个路径
            // Quality 100 is the highest JPEG setting; the boolean result of compress is not
            // checked here.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Returns whether the picture was written. */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        File imgPath = new File(FileUtils.getSDPath(FacebookSdk.getApplicationContext(), Contacts.childFilePath));
        if (!imgPath.exists()) {
            imgPath.mkdirs();
        }
        // The name is the static device title, a dash, the current time in milliseconds and
        // ".jpg", for example "Door-" + millis + ".jpg"; if no title was ever set, the prefix is
        // "null".
        String picName = saveDeviceName + "-" + System.currentTimeMillis() + ".jpg";
        File file = new File(imgPath, picName);

        try (FileOutputStream fos = new FileOutputStream(file)) {//注意保存到那个路径
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // Returns the result of compress, so an encoding failure yields false even when no
            // exception was thrown.
            return written;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an exception from opening, writing or flushing the file.
        return false;
    }

    /**
     * 保存设备图片到本地
     */
    public static void saveDeviceImgToGallery(Context context, Bitmap bitmap, String deviceIotId) {
        File imgPath = new File(FileUtils.getSDPath(FacebookSdk.getApplicationContext(), Contacts.deviceImg));
        if (!imgPath.exists()) {
            imgPath.mkdirs();
        }
        String jpgName = deviceIotId + ".jpg";
        Log.d("snapshot", "start create file");
        File file = new File(imgPath, jpgName);
        // The check only logs; the file is overwritten either way.
        if (file.exists()) {
            Log.d("snapshot", "file is exist");
        } else {
            Log.d("snapshot", "file not exist");
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {//注意保存到那个路径
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getDeviceIotId() {
        return deviceIotId;
    }

    public void setDeviceIotId(String deviceIotId) {
        this.deviceIotId = deviceIotId;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }


}
