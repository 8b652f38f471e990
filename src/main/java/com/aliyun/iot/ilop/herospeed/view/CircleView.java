/*
 * Draws a filled, anti-aliased circle of a settable colour, sized to the shorter side of the view.
 */
package com.aliyun.iot.ilop.herospeed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 实心圆色块
 */
public class CircleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 颜色串，如 "#FF0000"
     */
    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read; invalidate
        // redraws with the new colour.
        mPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius is half the shorter side, so a 40x30 view draws radius 15; padding is not taken
        // into account.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
    }
}
