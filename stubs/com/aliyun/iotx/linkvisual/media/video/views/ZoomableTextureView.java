// Stand-in for the LinkVisual ZoomableTextureView (Aliyun IoT video SDK): the view the players
// draw into (a plain View here, so it can draw under Robolectric). It shows the frame a player
// stand-in hands it (black without one), zooms by pinch up to setMaxScale, pans when zoomed, and
// reports taps, double taps, long presses, scale changes and flings at the content edge.
package com.aliyun.iotx.linkvisual.media.video.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ZoomableTextureView extends View {

    public interface OnZoomableTextureListener {
        boolean onDoubleTap(ZoomableTextureView view, MotionEvent e);

        boolean onSingleTapConfirmed(ZoomableTextureView view, MotionEvent e);

        void onScaleChanged(ZoomableTextureView view, float scale);

        void onLongPress(ZoomableTextureView view, MotionEvent e);
    }

    // Velocities are passed as positive magnitudes.
    public interface OnViewEdgeListener {
        void onTopEdge(ZoomableTextureView view, float velocity);

        void onBottomEdge(ZoomableTextureView view, float velocity);

        void onLeftEdge(ZoomableTextureView view, float velocity);

        void onRightEdge(ZoomableTextureView view, float velocity);

        void onViewEdgeFirstTouched();
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private GestureDetector gestures;
    private ScaleGestureDetector scaler;
    private OnZoomableTextureListener zoomListener;
    private OnViewEdgeListener edgeListener;
    private volatile Bitmap frame;
    private float maxScale = 1f;
    private float scale = 1f;
    private float panX;
    private float panY;

    public ZoomableTextureView(Context context) {
        this(context, null);
    }

    public ZoomableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return zoomListener != null && zoomListener.onSingleTapConfirmed(ZoomableTextureView.this, e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return zoomListener != null && zoomListener.onDoubleTap(ZoomableTextureView.this, e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (zoomListener != null) {
                    zoomListener.onLongPress(ZoomableTextureView.this, e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                pan(-dx, -dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (edgeListener == null) {
                    return false;
                }
                float limitX = getWidth() * (scale - 1) / 2;
                float limitY = getHeight() * (scale - 1) / 2;
                ZoomableTextureView v = ZoomableTextureView.this;
                if (Math.abs(vx) >= Math.abs(vy)) {
                    if (vx < 0 && panX <= -limitX) {
                        edgeListener.onRightEdge(v, -vx);
                    } else if (vx > 0 && panX >= limitX) {
                        edgeListener.onLeftEdge(v, vx);
                    }
                } else if (vy < 0 && panY <= -limitY) {
                    edgeListener.onBottomEdge(v, -vy);
                } else if (vy > 0 && panY >= limitY) {
                    edgeListener.onTopEdge(v, vy);
                }
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = Math.max(1f, maxScale);
    }

    public void zoomOut(boolean animate) {
        setScale(1f);
    }

    public void setOnZoomableTextureListener(OnZoomableTextureListener listener) {
        zoomListener = listener;
    }

    public void setOnViewEdgeListener(OnViewEdgeListener listener) {
        edgeListener = listener;
    }

    // For the player stand-ins: the picture to show, or null for black.
    public void showFrame(Bitmap frame) {
        this.frame = frame;
        postInvalidate();
    }

    private void setScale(float value) {
        float old = scale;
        scale = Math.max(1f, Math.min(maxScale, value));
        pan(0, 0);
        if (old != scale && zoomListener != null) {
            zoomListener.onScaleChanged(this, scale);
        }
    }

    private void pan(float dx, float dy) {
        float limitX = getWidth() * (scale - 1) / 2;
        float limitY = getHeight() * (scale - 1) / 2;
        panX = Math.max(-limitX, Math.min(limitX, panX + dx));
        panY = Math.max(-limitY, Math.min(limitY, panY + dy));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && edgeListener != null) {
            float limitX = getWidth() * (scale - 1) / 2;
            float limitY = getHeight() * (scale - 1) / 2;
            if (Math.abs(panX) >= limitX || Math.abs(panY) >= limitY) {
                edgeListener.onViewEdgeFirstTouched();
            }
        }
        scaler.onTouchEvent(event);
        if (!scaler.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        Bitmap shown = frame;
        if (shown == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        canvas.save();
        canvas.translate(w / 2f + panX, h / 2f + panY);
        canvas.scale(scale, scale);
        canvas.translate(-w / 2f, -h / 2f);
        canvas.drawBitmap(shown, null, new Rect(0, 0, w, h), paint);
        canvas.restore();
    }
}
