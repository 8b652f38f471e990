/*
 * Draws mCount dots of one diameter each, separated by gaps of one diameter, and highlights the
 * dot at mCurrent. setCount resets the current page to the first and asks for a new measure,
 * because the width depends on the count. setCurrent only redraws, and an index outside 0 to
 * count-1 highlights no dot.
 */
package com.aliyun.iot.ilop.herospeed.page.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under the banner, one per page; the current page's dot is white, the others grey.
 */
public class BannerIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mCurrent;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        mCount = count;
        mCurrent = 0;
        requestLayout();
        invalidate();
    }

    public void setCurrent(int current) {
        mCurrent = current;
        invalidate();
    }

    public int getCount() {
        return mCount;
    }

    public int getCurrent() {
        return mCurrent;
    }

    private float dot() {
        // The dot diameter is 6 dp in pixels: 12 px at density 2.
        return 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is n dots plus n-1 gaps of one diameter each: 3 dots at 12 px give 12 × 5 = 60
        // px. A count of 0 would give a negative width, which is clamped to 0.
        int width = (int) (dot() * (mCount * 2 - 1));
        setMeasuredDimension(resolveSize(Math.max(width, 0), widthMeasureSpec),
                resolveSize((int) dot(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = dot();
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? Color.WHITE : Color.LTGRAY);
            // Centres sit 2 diameters apart, starting half a diameter in, so 12 px dots land at x
            // = 6, 30 and 54, vertically centred in the view.
            canvas.drawCircle(d / 2 + i * d * 2, getHeight() / 2f, d / 2, mPaint);
        }
    }
}
