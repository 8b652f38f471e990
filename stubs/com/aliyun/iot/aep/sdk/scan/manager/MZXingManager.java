// Stand-in for the vendor QR scanner (camera preview plus picture decoding). A picture is decoded
// for real with the zxing core library; the camera is a device, so while awake it "sees" the text
// a run or test set with Router.setScanResult. Results reach the listener on the main thread.
package com.aliyun.iot.aep.sdk.scan.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.aliyun.iot.aep.component.router.Router;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class MZXingManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final CameraManager cameraManager = new CameraManager();
    private OnDecodeOverListener listener;
    private boolean awake;

    public MZXingManager(Activity activity, SurfaceView preview) {
    }

    /** The scan window's place on the preview; the stand-in camera has no window. */
    public void scanAreaVerticalPosition(float position) {
    }

    public void setOnDecodeResultListener(OnDecodeOverListener listener) {
        this.listener = listener;
    }

    /** Starts the camera: a text set with Router.setScanResult is seen and reported. */
    public void wakeup() {
        awake = true;
        final String text = Router.takeScanResult();
        if (text != null) {
            main.post(() -> {
                if (awake && listener != null) {
                    listener.onDecodeSucess(text);
                }
            });
        }
    }

    public void dormant() {
        awake = false;
    }

    public void releaseSelf() {
        awake = false;
        listener = null;
    }

    /** Decodes the QR code in the picture file and reports its text, or a failure. */
    public void decodefrompic(String path) {
        final String text = decode(path);
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (text != null) {
                listener.onDecodeSucessFormPic(text);
            } else {
                listener.onDecodeFailFromPic();
            }
        });
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    private static String decode(String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(image, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /** The stand-in camera: the torch state is only kept. */
    public static class CameraManager {
        private boolean torch;

        public void setTorch(boolean on) {
            torch = on;
        }
    }
}
