// Shared part of the LivePlayer and VodPlayer stand-ins (Aliyun IoT video SDK players): a plain
// renderer of a camera. prepare() reports state 2 (buffering) and then onPrepared, or, when the
// device is offline (IPCManager.setOnline) or has nothing to play, onError(code 6, subCode 1005)
// and state 1; start() reports 3 (ready, playing); stop() reports 1 (idle). Listeners are called
// on the main thread, posted. A frame is a plain Bitmap in the device's colour with a label; the
// view shows it while playing, and snapShot() gives a new one (null unless state 3). A recording
// writes a small text file at the app's path (started in state 3 only). A source from the cloud
// (fromDevice() false) plays whether or not the device is online.
package com.aliyun.iotx.linkvisual.media.video.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iotx.linkvisual.IPCManager;
import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.beans.PlayerStoppedDrawingMode;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public abstract class BasePlayer {
    protected final Handler main = new Handler(Looper.getMainLooper());
    protected String iotId;
    protected int state = 1;
    protected boolean prepared;
    protected float volume = 1f;
    protected PlayerStoppedDrawingMode drawingMode = PlayerStoppedDrawingMode.ALWAYS_BLACK;
    private ZoomableTextureView view;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnPlayerStateChangedListener stateListener;
    private File recording;

    // Whether the source set has something to play.
    protected abstract boolean hasContent();

    // Text drawn on a frame.
    protected abstract String label();

    // Whether the source streams from the device (so needs it online) rather than from the cloud.
    protected boolean fromDevice() {
        return true;
    }

    public synchronized void setTextureView(ZoomableTextureView view) {
        this.view = view;
        if (state == 3) {
            view.showFrame(frame());
        }
    }

    public synchronized void setVolume(float volume) {
        this.volume = volume;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener) {
        stateListener = listener;
    }

    public synchronized void prepare() {
        if (iotId == null || fromDevice() && !IPCManager.isOnline(iotId) || !hasContent()) {
            prepared = false;
            final PlayerException e = new PlayerException(6, 1005, iotId == null ? "no data source" : "cannot stream " + iotId);
            main.post(() -> {
                if (errorListener != null) {
                    errorListener.onError(e);
                }
            });
            setState(1);
            return;
        }
        prepared = true;
        setState(2);
        main.post(() -> {
            if (preparedListener != null && prepared) {
                preparedListener.onPrepared();
            }
        });
    }

    public synchronized void start() {
        if (!prepared) {
            return;
        }
        setState(3);
        if (view != null) {
            view.showFrame(frame());
        }
    }

    public synchronized void stop() {
        if (recording != null) {
            stopRecordingContent();
        }
        prepared = false;
        if (view != null && drawingMode == PlayerStoppedDrawingMode.ALWAYS_BLACK) {
            view.showFrame(null);
        }
        setState(1);
    }

    public synchronized void release() {
        stop();
    }

    public synchronized Bitmap snapShot() {
        return state == 3 ? frame() : null;
    }

    public synchronized boolean startRecordingContent(File file) throws IOException {
        if (state != 3 || recording != null) {
            return false;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (Writer w = new FileWriter(file)) {
            w.write("recording of " + iotId + " (" + label() + ") started " + System.currentTimeMillis() + "\n");
        }
        recording = file;
        return true;
    }

    public synchronized boolean stopRecordingContent() {
        if (recording == null) {
            return false;
        }
        File file = recording;
        recording = null;
        try (Writer w = new FileWriter(file, true)) {
            w.write("stopped " + System.currentTimeMillis() + "\n");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    protected void clearView() {
        if (view != null) {
            view.showFrame(null);
        }
    }

    // Sets the state now and reports it on the main thread, when it changes.
    protected void setState(final int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        main.post(() -> {
            if (stateListener != null) {
                stateListener.onPlayerStateChange(newState);
            }
        });
    }

    protected Bitmap frame() {
        int w = view != null && view.getWidth() > 0 ? view.getWidth() : 640;
        int h = view != null && view.getHeight() > 0 ? view.getHeight() : 360;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.HSVToColor(new float[]{(iotId.hashCode() & 0x7fffffff) % 360, 0.5f, 0.7f}));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(h / 12f);
        canvas.drawText(label(), w / 20f, h / 2f, paint);
        return bitmap;
    }
}
