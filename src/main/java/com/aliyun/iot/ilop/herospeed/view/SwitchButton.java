/*
 * Draws an on/off switch as a pill-shaped track with a white knob and keeps its own checked flag.
 * A click reaches performClick, which calls toggle to flip the flag and then tell the listener;
 * setChecked changes only the flag and redraws. Each draw reads the flag to pick the track colour
 * and the knob's side.
 */
package com.aliyun.iot.ilop.herospeed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 开关按钮：点击切换并通知监听；setChecked 只改状态，不通知监听
 */
public class SwitchButton extends View implements Checkable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int onColor = Color.parseColor("#4882FF");//打开时的底色
    private final int offColor = Color.parseColor("#E3E4E7");//关闭时的底色
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so touches reach performClick even when no click listener is set.
        setClickable(true);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Skips the redraw when the state is unchanged.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * 用户切换：改状态并通知监听
     */
    @Override
    public void toggle() {
        // The state is flipped before the listener runs, so the listener reads the new value
        // through isChecked as well as through its argument.
        setChecked(!checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean performClick() {
        toggle();
        // The parent then runs any OnClickListener, which therefore sees the toggled state.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track fills the area inside the padding.
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Radius is half the track height, giving round ends: an inner area of 100x40 has r = 20.
        float r = h / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(checked ? onColor : offColor);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits one radius in from the right end when on and from the left when
        // off: for an area from 0 to 100 that is 80 or 20.
        float cx = checked ? rect.right - r : rect.left + r;
        // r - 3 leaves a 3 px ring of track colour around the knob.
        canvas.drawCircle(cx, rect.centerY(), r - 3, paint);
    }
}
