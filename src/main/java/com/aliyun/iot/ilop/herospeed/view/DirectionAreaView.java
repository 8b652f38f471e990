/*
 * Draws an editable closed polygon over a tinted background with an optional grid. Points are
 * stored as fractions of the view size, so they are multiplied by the current width and height
 * whenever they are drawn or hit-tested. A touch that lands on a vertex handle selects that
 * vertex. Moving then drags it, clamped to the view bounds, and a move is refused when it would
 * make the polygon's edges cross. When the area has exactly two points, arrowheads are drawn
 * perpendicular to the line and labelled A and/or B according to the area's direction. Nothing is
 * drawn until an AreaBean is set, and the background sizes come from onSizeChanged.
 */
package com.aliyun.iot.ilop.herospeed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.rdsmart.bitpark.R;

import javax.annotation.Nullable;

public class DirectionAreaView extends View {
    private float viewWidth;
    private float viewHeight;

    /**
     * Half-side in pixels of the square touch target around each point; half of it (30) is also
     * the dot stroke width.
     */
    private float pointRadius = 60;
    private Path path = new Path();
    private int gridColor = Color.parseColor("#99FFFFFF");
    private int bgColor = Color.parseColor("#26FFFFFF");
    /**
     * Set on every ACTION_MOVE of a gesture this view claimed and cleared by setAreaBean, so
     * isChanged reports whether the user moved anything since the bean was assigned.
     */
    private boolean changed = false;
    /**
     * Index into the AreaBean point array of the vertex being dragged, or -1 when no vertex is
     * held.
     */
    private int touchedIndex = -1;
    /**
     * Gesture mode for the current touch: DEFAULT_MODE, CHANGE_MODE or DRAG_MODE.
     */
    private int type = -1;
    /**
     * Two constant groups share values (RIGHT_MODE and CHANGE_MODE are both 1). Direction
     * constants are compared only with AreaBean.getCurrentDirection, and gesture constants are
     * stored only in type, so the overlap never mixes them.
     */
    public static final int DEFAULT_MODE = -1;
    public static final int LEFT_RIGHT_MODE = 0;
    public static final int RIGHT_MODE = 1;
    public static final int LEFT_MODE = 2;
    public static final int CHANGE_MODE = 1;
    public static final int DRAG_MODE = 2;

    private float lastX;
    private float lastY;
    private AreaPoint maxRightPoint;
    private AreaPoint maxBottomPoint;
    private AreaPoint minTopPoint;
    private AreaPoint minLeftPoint;
    /**
     * Grid spacing in pixels used by drawGridLine.
     */
    private final int SPANE = 30;
    private boolean needGridLine = false;
    private int currentType = LEFT_RIGHT_MODE;

    public DirectionAreaView(Context context) {
        super(context);
        init();
    }

    public DirectionAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DirectionAreaView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DirectionAreaView(Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    /**
     * Called by every constructor so the paints exist before the first draw; the paints are reused
     * and recoloured on each frame.
     */
    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A 30 px stroke with a ROUND cap makes each canvas.drawPoint render a filled 30 px
        // circle.
        paint.setStrokeWidth(pointRadius / 2);
        paint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(3);
        bgColorPaint = new Paint();
        bgColorPaint.setAntiAlias(true);
        bgColorPaint.setColor(bgColor);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(gridColor);

        textPaint = new Paint();
        textPaint.setTextSize(16);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setAntiAlias(true);

    }


    private Paint paint;
    private Paint linePaint;
    private Paint bgColorPaint;
    private Paint gridPaint;
    private Paint textPaint;

    /**
     * Updates the paint at once; other drawing reads bgColorPaint, not the field.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        bgColorPaint.setColor(bgColor);
        invalidate();
    }

    /**
     * Only stores the colour; drawGridLine copies it into gridPaint at the start of each draw.
     */
    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
        invalidate();
    }

    public void setNeedGridLine(boolean needGridLine) {
        this.needGridLine = needGridLine;
        invalidate();
    }

    private AreaBean areaBean;

    /**
     * Holds the bean by reference, so the AreaPoint objects edited during drags are the caller's
     * own objects.
     */
    public void setAreaBean(AreaBean areaBean) {
        this.areaBean = areaBean;
        changed = false;
        invalidate();
    }

    public AreaBean getAreaBean() {
        return areaBean;
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (areaBean == null) {
            return;
        }
        // Drawing goes into an offscreen layer so the CLEAR mode in drawArea erases only the
        // background and grid drawn in this layer, not whatever lies beneath the view.
        int count = canvas.saveLayer(0f, 0f, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        drawBgColor(canvas);
        drawGridLine(canvas);
        drawArea(canvas, count);
        drawPoints(canvas);
        Log.e("12312", "in_angle: 111111111111111111111");
        // arrowDraw rotates the canvas; saving first lets the rotation be discarded before the
        // layer is restored.
        int arrowCount = canvas.save();
        arrowDraw(canvas);
        canvas.restoreToCount(arrowCount);
        canvas.restoreToCount(count);
    }

    /**
     * 绘制管理区域背景色
     *
     * @param canvas
     */
    private void drawBgColor(Canvas canvas) {
        // Uses viewWidth and viewHeight from onSizeChanged, so the rectangle is empty until the
        // view has been sized.
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = (int) viewWidth;
        rect.bottom = (int) viewHeight;
        canvas.drawRect(rect, bgColorPaint);
    }

    /**
     * 绘制网格
     *
     * @param canvas
     */
    private void drawGridLine(Canvas canvas) {
        if (!needGridLine) {
            return;
        }
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(1);
        // Lines are drawn from 0 every SPANE pixels while the index is below size/30; for a 100 px
        // width that gives x = 0, 30, 60 and 90.
        for (int i = 0; i < viewWidth / SPANE; i++) {
            canvas.drawLine(i * SPANE, 0, i * SPANE, viewHeight, gridPaint);
        }
        for (int i = 0; i < viewHeight / SPANE; i++) {
            canvas.drawLine(0, i * SPANE, viewWidth, i * SPANE, gridPaint);
        }
    }

    private void drawPoints(Canvas canvas) {
        if (areaBean == null || areaBean.getAreaPoints() == null) {
            return;
        }
        // The dots share the border colour, so the vertex handles match the outline.
        paint.setColor(areaBean.getAreaBorderColor());

        for (AreaPoint point : areaBean.getAreaPoints()) {
            canvas.drawPoint(point.x * getWidth(), point.y * getHeight(), paint);
        }
    }

    private void drawArea(Canvas canvas, int count) {
        if (areaBean == null) {
            return;
        }
        AreaPoint[] areaPoints = areaBean.getAreaPoints();
        if (areaPoints == null || areaPoints.length == 0) {
            return;
        }
        // path is a field and is also read by onTouchEvent for the inside-area test, so between
        // frames it holds the polygon from the last draw.
        path.reset();

        // The loop below starts again at point 0, so the first segment has zero length; close()
        // then adds the edge from the last point back to the first. With two points the fill
        // covers nothing and only the stroke shows the line.
        path.moveTo(areaPoints[0].x * getWidth(), areaPoints[0].y * getHeight());

        for (AreaPoint point : areaPoints) {
            path.lineTo(point.x * getWidth(), point.y * getHeight());
        }
        path.close();

        // A null area punches a transparent hole through the background layer instead of tinting
        // it.
        if (areaBean.isNullArea()) {
            linePaint.setColor(areaBean.getAreaFillColor());
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(path, linePaint);
            linePaint.setXfermode(null);
            // Only this branch restores the layer from saveLayer here. In the filled branch the
            // layer is restored by onDraw after the arrows are drawn.
            canvas.restoreToCount(count);
        } else {
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(areaBean.getAreaFillColor());
            canvas.drawPath(path, linePaint);
        }

        // The outline is stroked in the border colour in both branches, on top of the fill or the
        // hole.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(areaBean.getAreaBorderColor());
        canvas.drawPath(path, linePaint);
    }


    //箭头
    private void arrowDraw(Canvas canvas) {
        // Allocated on each draw and used only for the arrowheads.
        Paint paint = new Paint();
        if (areaBean == null) {
            return;
        }
        Log.e("12312", "onDraw: 1111111111111");
        AreaPoint[] areaPoints = areaBean.getAreaPoints();

        // Arrows exist only for a two-point line; polygons with any other point count get none.
        if (areaPoints == null || areaPoints.length != 2) {
            return;
        }
        float dot2_y = areaPoints[1].y * getHeight();
        float dot2_x = areaPoints[1].x * getWidth();

        // Angle at point 1 between the line to point 0 and the horizontal through point 1.
        // Example: point 0 at (0,0) and point 1 at (100,100) gives 45 degrees, and the first
        // branch below rotates by -(90-45) = -45, turning a right-pointing arrow to up-right,
        // perpendicular to the line.
        int in_angle = getIn_angle(dot2_x, dot2_y, areaPoints[0].x * getWidth(), areaPoints[0].y * getHeight(), areaPoints[0].x * getWidth(), areaPoints[1].y * getHeight());
        int angle_change = 0;

        // Midpoint of the line in pixels, used as the rotation pivot for both arrows.
        float arrowStartPoint_y = (areaPoints[0].y * getHeight() + areaPoints[1].y * getHeight()) / 2;
        float arrowStartPoint_x = (areaPoints[0].x * getWidth() + areaPoints[1].x * getWidth()) / 2;

        float sj_dot1_x = areaPoints[0].x * getWidth();
        float sj_dot1_y = areaPoints[0].y * getHeight();
        float sj_dot2_x = areaPoints[1].x * getWidth();
        float sj_dot2_y = areaPoints[1].y * getHeight();

        // Fills rightDot and/or leftDot in unrotated coordinates (arrows pointing along +x or -x);
        // the rotations below then turn them to face across the line.
        triangleDot(sj_dot1_x, sj_dot1_y, sj_dot2_x, sj_dot2_y);

        int rigth_angle = 0;
        Path potPath;
        // The four cases pick a rotation from the segment's quadrant so the right arrow points to
        // the same side of the line for every orientation. A horizontal line falls into the else
        // branch, with in_angle 0, and gets a 90 or -90 degree turn.
        if (areaBean.getCurrentDirection() == RIGHT_MODE || areaBean.getCurrentDirection() == LEFT_RIGHT_MODE) {
            Log.e("12312", "onDraw1: " + in_angle);//向右转的角度
            if (areaPoints[0].y < areaPoints[1].y) {//第一种情况  y0<y1
                if (areaPoints[1].x > areaPoints[0].x) {//第一种情况 2 x1>x0
                    rigth_angle = -(90 - in_angle);//往左旋转
                    canvas.rotate(rigth_angle, arrowStartPoint_x, arrowStartPoint_y);
                } else if (areaPoints[0].x == areaPoints[1].x) {
                    // For a vertical line the third point passed to getIn_angle coincides with
                    // point 1, so in_angle carries no meaning; the fixed angle_change of 0 is used
                    // instead.
                    canvas.rotate(angle_change, arrowStartPoint_x, arrowStartPoint_y);
                } else {//第一种情况  x1<x0
                    rigth_angle = 90 - in_angle;
                    canvas.rotate(rigth_angle, arrowStartPoint_x, arrowStartPoint_y);
                }
            } else {//第二种情况  y0>y1
                if (areaPoints[1].x < areaPoints[0].x) { //x1<x0
                    rigth_angle = -(90 - in_angle) + 180;
                    canvas.rotate(rigth_angle, arrowStartPoint_x, arrowStartPoint_y);
                } else if (areaPoints[0].x == areaPoints[1].x) {
                    canvas.rotate(angle_change, arrowStartPoint_x, arrowStartPoint_y);
                } else {//第二种情况  x1>x0
                    rigth_angle = 90 - in_angle + 180;
                    canvas.rotate(rigth_angle, arrowStartPoint_x, arrowStartPoint_y);
                }
            }
            potPath = getPotPath(rightDot);
            paint.setColor(getResources().getColor(R.color.colorPrimary));
            canvas.drawPath(potPath, paint);//画向右的箭头

            //绘制B点
            textPaint.setTextSize((viewHeight / 10));
            // The label is drawn after the rotation, so it turns with the arrow. Its text size is
            // a tenth of the view height, it sits 20 px past the arrow tip, and its baseline is
            // half the text size below the tip.
            canvas.drawText("B", rightDot.triangle_dot3_X + 20, (rightDot.triangle_dot3_y + viewHeight / 20), textPaint);
        }
        // Undoes the right-arrow rotation so the left arrow starts from an unrotated canvas; when
        // the right branch did not run, rigth_angle is 0 and this is a no-op.
        canvas.rotate(-rigth_angle, arrowStartPoint_x, arrowStartPoint_y);

        //方向向左
        if (areaBean.getCurrentDirection() == LEFT_MODE || areaBean.getCurrentDirection() == LEFT_RIGHT_MODE) {
            Log.e("12312", "onDraw: " + in_angle);//向左边转的角度
            if (areaPoints[0].y < areaPoints[1].y) {//第一种情况  y0<y1
                if (areaPoints[1].x > areaPoints[0].x) {//第一种情况 2 x1>x0
                    canvas.rotate(-(90 - in_angle), arrowStartPoint_x, arrowStartPoint_y);
                } else if (areaPoints[0].x == areaPoints[1].x) {
                    canvas.rotate(angle_change, arrowStartPoint_x, arrowStartPoint_y);
                } else {//第一种情况  x1<x0
                    canvas.rotate(90 - in_angle, arrowStartPoint_x, arrowStartPoint_y);
                }
            } else {//第二种情况  y0>y1
                if (areaPoints[1].x < areaPoints[0].x) { //x1<x0
                    canvas.rotate(-(90 - in_angle) + 180, arrowStartPoint_x, arrowStartPoint_y);
                } else if (areaPoints[0].x == areaPoints[1].x) {
                    canvas.rotate(angle_change, arrowStartPoint_x, arrowStartPoint_y);
                } else {//第二种情况  x1>x0
                    canvas.rotate(90 - in_angle + 180, arrowStartPoint_x, arrowStartPoint_y);
                }
            }

            potPath = getPotPath(leftDot);
            paint.setColor(getResources().getColor(R.color.colorPrimary));
            canvas.drawPath(potPath, paint);

            //绘制A点
            textPaint.setTextSize((viewHeight / 10));
            float textWidth = textPaint.measureText("A");
            // measureText lets the right edge of A sit 20 px left of the left arrow tip, mirroring
            // the B placement.
            canvas.drawText("A", leftDot.triangle_dot3_X - 20 - textWidth, (leftDot.triangle_dot3_y + viewHeight / 20), textPaint);
        }
    }

    /*
     * 根据三个点坐标，计算某个点积得到点的角度
     * 参数说明：dot1为中间点（顶点）
     * */
    private static int getIn_angle(float dot1_x, float dot1_y, float dot2_x, float dot2_y, float dot3_x, float dot3_y) {
        // Cosine of the angle at dot1 from the dot product divided by the product of the two
        // vector lengths; abs before squaring does not change the squares. If either vector has
        // zero length this is 0/0, giving NaN.
        double cos_value = (double) ((dot2_x - dot1_x) * (dot3_x - dot1_x) + (dot2_y - dot1_y) * (dot3_y - dot1_y)) / Math.sqrt(((Math.abs(dot2_x - dot1_x) * Math.abs(dot2_x - dot1_x)) + (Math.abs(dot2_y - dot1_y) * Math.abs(dot2_y - dot1_y))) * ((Math.abs(dot3_x - dot1_x) * Math.abs(dot3_x - dot1_x) + (Math.abs(dot3_y - dot1_y) * Math.abs(dot3_y - dot1_y)))));
        // acos in radians converted to degrees and truncated toward zero; a NaN input casts to 0
        // in Java, so the result always lies in 0..180.
        int in_angle = (int) (Math.acos(cos_value) * 180 / Math.PI);
        return in_angle;
    }

    /**
     * Shared between triangleDot, which overwrites them on each draw, and arrowDraw, which reads
     * them right after.
     */
    private TrianglePoint rightDot = new TrianglePoint();
    private TrianglePoint leftDot = new TrianglePoint();

    /**
     * Traces notch, upper back corner, tip, lower back corner and back to the notch, giving a
     * chevron-shaped arrowhead filled with the default FILL style.
     */
    private Path getPotPath(TrianglePoint t) {
        Path tPath = new Path();
        tPath.moveTo(t.triangle_dot1_X, t.triangle_dot1_y);
        tPath.lineTo(t.triangle_dot2_X, t.triangle_dot2_y);
        tPath.lineTo(t.triangle_dot3_X, t.triangle_dot3_y);
        tPath.lineTo(t.triangle_dot4_X, t.triangle_dot4_y);
        tPath.lineTo(t.triangle_dot1_X, t.triangle_dot1_y);
        return tPath;
    }

    private void triangleDot(float sj_dot1_x, float sj_dot1_y, float sj_dot2_x, float sj_dot2_y) {
        if (areaBean == null) {
            return;
        }
        if (areaBean.getCurrentDirection() == RIGHT_MODE || areaBean.getCurrentDirection() == LEFT_RIGHT_MODE) {
            // Example with midpoint (200,300): notch (300,300), back corners (250,250) and
            // (250,350), tip (330,300). The tip is 30 px beyond the notch, and the back corners
            // are 50 px behind it.
            rightDot.triangle_dot1_X = (sj_dot1_x + sj_dot2_x) / 2 + 100;
            rightDot.triangle_dot1_y = (sj_dot1_y + sj_dot2_y) / 2;
            rightDot.triangle_dot2_X = rightDot.triangle_dot1_X - 50;
            rightDot.triangle_dot2_y = rightDot.triangle_dot1_y - 50;
            rightDot.triangle_dot3_X = rightDot.triangle_dot1_X + 30;
            rightDot.triangle_dot3_y = rightDot.triangle_dot1_y;
            rightDot.triangle_dot4_X = rightDot.triangle_dot1_X - 50;
            rightDot.triangle_dot4_y = rightDot.triangle_dot1_y + 50;
        }

        if (areaBean.getCurrentDirection() == LEFT_MODE || areaBean.getCurrentDirection() == LEFT_RIGHT_MODE) {
            // Mirror of the right arrow: the notch is 100 px left of the midpoint and the tip is
            // 30 px further left.
            leftDot.triangle_dot1_X = (sj_dot1_x + sj_dot2_x) / 2 - 100;
            leftDot.triangle_dot1_y = (sj_dot1_y + sj_dot2_y) / 2;
            leftDot.triangle_dot2_X = leftDot.triangle_dot1_X + 50;
            leftDot.triangle_dot2_y = leftDot.triangle_dot1_y - 50;
            leftDot.triangle_dot3_X = leftDot.triangle_dot1_X - 30;
            leftDot.triangle_dot3_y = leftDot.triangle_dot1_y;
            leftDot.triangle_dot4_X = leftDot.triangle_dot1_X + 50;
            leftDot.triangle_dot4_y = leftDot.triangle_dot1_y + 50;
        }
    }


    /**
     * Holds references, not copies, because checkIntersection recognises adjacent edges by object
     * identity.
     */
    private static class Line {
        AreaPoint p1;
        AreaPoint p2;

        public Line(AreaPoint p1, AreaPoint p2) {
            this.p1 = p1;
            this.p2 = p2;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These cached sizes drive the layer bounds, background, grid and label text size; the
        // point maths calls getWidth and getHeight directly.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without points there is nothing to edit, so the event goes to the default View handling.
        if (areaBean == null || areaBean.getAreaPoints() == null) {
            return super.onTouchEvent(event);
        }
        AreaPoint[] areaPoints = areaBean.getAreaPoints();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts fresh: no vertex held and no mode chosen.
                touchedIndex = -1;
                type = DEFAULT_MODE;
                minLeftPoint = null;
                maxRightPoint = null;
                minTopPoint = null;
                maxBottomPoint = null;
                lastX = event.getX();
                lastY = event.getY();
                // Points are tested in array order, and the first one whose 120 px square contains
                // the touch wins, so overlapping handles resolve to the lower index. Returning
                // true claims the gesture so MOVE events follow.
                for (int i = 0; i < areaPoints.length; i++) {
                    if (checkTouchPointer(areaPoints[i], pointRadius, event.getX(), event.getY())) {
                        touchedIndex = i;
                        type = CHANGE_MODE;
                        return true;
                    }
                }
                //获得区域宽高
                RectF rectF = new RectF();
                // A Region needs a clip, so the path's own bounds are used; the test uses the
                // polygon from the last draw.
                path.computeBounds(rectF, true);
                Region region = new Region();
                region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
                if (region.contains((int) event.getX(), (int) event.getY())) {
                    type = DRAG_MODE;
                    return true;
                }
                // A touch outside every handle and the area returns false from DOWN, so this view
                // gets no further events of that gesture.
                break;

            case MotionEvent.ACTION_MOVE:
                // Set even when the move is then refused by checkIntersection.
                changed = true;
                switch (type) {
                    case CHANGE_MODE:
                        //mView在移动过程中判断是与哪条直线相交（根据坐标）
                        AreaPoint point = areaPoints[touchedIndex];
                        AreaPoint one = areaPoints[0];
                        AreaPoint two = areaPoints[1];
                        float x = event.getX();
                        float y = event.getY();
                        // The finger position is clamped to the view so stored fractions stay
                        // within 0..1.
                        if (event.getX() < 0) {
                            x = 0;
                        } else if (event.getX() > getWidth()) {
                            x = getWidth();
                        }
                        if (event.getY() < 0) {
                            y = 0;
                        } else if (event.getY() > getHeight()) {
                            y = getHeight();
                        }
                        // Tentatively moves the point to test for crossings; on a crossing it puts
                        // the old value back and returns true.
                        boolean intersect = checkIntersection(touchedIndex, x, y);
                        if (!intersect) {
                            Log.d("12312", "onTouchEvent: one===" + one.y + " two===" + two.y + "  Point==" + point.y);
                            // Stores the new position as fractions of the current size, the same
                            // values checkIntersection already wrote.
                            point.set(x / getWidth(), y / getHeight());
                            invalidate();
                        }
                    case DRAG_MODE:
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releases the vertex; type is left as is until the next DOWN resets it.
                touchedIndex = -1;
                break;
        }
        return false;
    }

    /**
     * Moves the vertex to the candidate position, then checks the edge entering it and the edge
     * leaving it against every edge of the polygon, wrapping around at both ends. With two or
     * three points every edge shares an endpoint with both tested edges, so nothing is ever
     * refused.
     */
    private boolean checkIntersection(int index, float dx, float dy) {
        AreaPoint oldPoint = new AreaPoint();
        AreaPoint[] areaPoints = areaBean.getAreaPoints();
        oldPoint.set(areaPoints[index].x, areaPoints[index].y);
        areaPoints[index].x = dx / getWidth();
        areaPoints[index].y = dy / getHeight();
        // Index arithmetic wraps, so vertex 0's previous neighbour is the last point and the last
        // point's next neighbour is vertex 0.
        int preIndex = (index - 1);
        int nextIndex = (index + 1);
        if (preIndex < 0) {
            preIndex = areaPoints.length - 1;
        }
        if (nextIndex >= areaPoints.length) {
            nextIndex = 0;
        }
        AreaPoint p1 = areaPoints[preIndex];
        AreaPoint p2 = areaPoints[nextIndex];
        Line startLine = new Line(p1, areaPoints[index]);
        Line endLine = new Line(areaPoints[index], p2);
        for (int i = 0; i < areaPoints.length; i++) {
            int next = i == areaPoints.length - 1 ? 0 : i + 1;
            Line line = new Line(areaPoints[i], areaPoints[next]);
            // Skips the tested edge itself and the edges touching its endpoints; those always meet
            // at the shared vertex and would be reported as crossings.
            if (line.p1 == startLine.p1 || line.p1 == startLine.p2 || line.p2 == startLine.p1) {

            } else if (intersection(startLine.p1.x * getWidth(), startLine.p1.y * getHeight(), startLine.p2.x * getWidth(), startLine.p2.y * getHeight(), line.p1.x * getWidth(), line.p1.y * getHeight(), line.p2.x * getWidth(), line.p2.y * getHeight())) {
                areaPoints[index].x = oldPoint.x;
                areaPoints[index].y = oldPoint.y;
                return true;
            }
        }
        // Same check for the outgoing edge. Here it runs on the stored fractions; scaling each
        // axis does not change whether two segments cross.
        for (int i = 0; i < areaPoints.length; i++) {
            int next = i == areaPoints.length - 1 ? 0 : i + 1;
            Line line = new Line(areaPoints[i], areaPoints[next]);
            if (line.p1 == endLine.p1 || line.p1 == endLine.p2 || line.p2 == endLine.p1) {

            } else if (intersection(endLine.p1.x, endLine.p1.y, endLine.p2.x, endLine.p2.y, line.p1.x, line.p1.y, line.p2.x, line.p2.y)) {
                areaPoints[index].x = oldPoint.x;
                areaPoints[index].y = oldPoint.y;
                return true;
            }
        }
        return false;
    }


    /**
     * 判断当前点击位置是否在点上
     *
     * @param point
     * @param pointRadius
     * @param currentX
     * @param currentY
     * @return
     */
    public boolean checkTouchPointer(AreaPoint point, float pointRadius, float currentX, float currentY) {
        RectF rectF = new RectF();
        // A square, not a circle, of half-side pointRadius pixels around the point's pixel
        // position.
        rectF.set(point.x * getWidth() - pointRadius, point.y * getHeight() - pointRadius, point.x * getWidth() + pointRadius, point.y * getHeight() + pointRadius);
        return rectF.contains(currentX, currentY);
    }

    public static boolean intersection(float ax1, float ay1, float ax2, float ay2, float bx1, float by1, float bx2, float by2) {
        // Quick rejection: the segments can only cross if their bounding boxes overlap, edges
        // included.
        if (Math.max(ax1, ax2) >= Math.min(bx1, bx2) && Math.max(ay1, ay2) >= Math.min(by1, by2)
                && Math.max(bx1, bx2) >= Math.min(ax1, ax2) && Math.max(by1, by2) >= Math.min(ay1, ay2)) {
            // Straddle test: each segment's endpoints must lie on opposite sides of, or on, the
            // other segment's line. Because of <= 0, touching and collinear overlaps count as
            // intersections. Example: (0,0)-(2,2) against (0,2)-(2,0) gives products -16 and -16,
            // so the method returns true.
            if ((((ax1 - bx1) * (by2 - by1) - (ay1 - by1) * (bx2 - bx1)) *
                            ((ax2 - bx1) * (by2 - by1) - (ay2 - by1) * (bx2 - bx1))) <= 0
                    && (((bx1 - ax1) * (ay2 - ay1) - (by1 - ay1) * (ax2 - ax1)) *
                    ((bx2 - ax1) * (ay2 - ay1) - (by2 - ay1) * (ax2 - ax1))) <= 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Data for one editable area: normalized points, colours, an id, the null-area flag choosing a
     * hole instead of a fill, and which arrows to draw.
     */
    public static class AreaBean {
        private AreaPoint[] areaPoints;
        private String areaName = "";
        private int areaBorderColor = Color.parseColor("#F60000");
        private int areaFillColor = Color.parseColor("#33000000");
        /**
         * Marks an area that has no id assigned yet.
         */
        public static final int AREA_ID_DEFAULT = -1000;
        private int areaId = AREA_ID_DEFAULT;
        private boolean isNullArea = false;
        /**
         * Defaults to RIGHT_MODE, so only the right arrow and B label appear unless changed.
         */
        private int currentDirection = RIGHT_MODE;

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public AreaPoint[] getAreaPoints() {
            // Returns the stored array itself; the view edits its AreaPoint elements in place
            // while dragging.
            return areaPoints;
        }

        public void setAreaPoints(AreaPoint[] areaPoints) {
            this.areaPoints = areaPoints;
        }

        public int getAreaBorderColor() {
            return areaBorderColor;
        }

        public void setAreaBorderColor(int areaBorderColor) {
            this.areaBorderColor = areaBorderColor;
        }

        public int getAreaFillColor() {
            return areaFillColor;
        }

        public void setAreaFillColor(int areaFillColor) {
            this.areaFillColor = areaFillColor;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public boolean isNullArea() {
            return isNullArea;
        }

        public void setNullArea(boolean nullArea) {
            isNullArea = nullArea;
        }

        public int getCurrentDirection() {
            return currentDirection;
        }

        public void setCurrentDirection(int currentDirection) {
            this.currentDirection = currentDirection;
        }
    }

    /**
     * Coordinates are fractions of the view width and height, kept in 0..1 by the touch clamping;
     * they are public and are mutated directly by the view.
     */
    public static class AreaPoint {
        public float x;
        public float y;

        public AreaPoint() {
        }

        public AreaPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public void set(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "AreaPoint{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }


    /**
     * The four corners of one arrowhead in pixels: dot1 is the notch, dot3 is the tip, and dot2
     * and dot4 are the back corners.
     */
    public static class TrianglePoint {
        public float triangle_dot1_X;
        public float triangle_dot1_y;
        public float triangle_dot2_X;
        public float triangle_dot2_y;
        public float triangle_dot3_X;
        public float triangle_dot3_y;
        public float triangle_dot4_X;
        public float triangle_dot4_y;
    }
}
