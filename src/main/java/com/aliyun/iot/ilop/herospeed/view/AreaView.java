/*
 * A custom View that draws one editable polygon, held in an AreaBean, over a translucent
 * background with an optional grid, and lets the user drag single vertices or the whole shape.
 * Vertex coordinates are stored as fractions of the view size and multiplied by
 * getWidth()/getHeight() each time they are drawn or hit-tested, so the shape scales with the
 * view. onDraw rebuilds the shared path on every frame, and onTouchEvent reuses that same path to
 * test whether a touch falls inside the area, so that test sees the shape as last drawn. Touches
 * change the bean's AreaPoint objects in place, set changed and invalidate. A vertex move is
 * refused when checkIntersection finds that an edge meeting that vertex would cross another edge.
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
import android.view.MotionEvent;
import android.view.View;

import javax.annotation.Nullable;

public class AreaView extends View {


    /**
     * Paint for vertex dots. The round cap plus a stroke width of pointRadius/2 (30px) makes
     * drawPoint render a 30px disc.
     */
    private Paint paint;
    /**
     * 点半径
     */
    private float pointRadius = 60f;
    /**
     * Shared by drawArea, which fills it, and onTouchEvent, which tests touches against it.
     */
    private Path path = new Path();
    private Paint linePaint;
    /**
     * Grid spacing in pixels.
     */
    private final int SPANE = 30;
    /**
     * 网格线颜色
     */
    private int gridColor = Color.parseColor("#99FFFFFF");

    /**
     * 背景颜色
     */
    private int bgColor = Color.parseColor("#26FFFFFF");
    /**
     * Set on every ACTION_MOVE the view receives, and cleared only by setAreaBean.
     */
    private boolean changed = false;
    /**
     * Index of the vertex being dragged in CHANGE_MODE; -1 when none is held.
     */
    private int touchedIndex = -1;
    /**
     * Pointer position from the previous event; DRAG_MODE moves the shape by the difference from
     * it.
     */
    private float lastX;
    private float lastY;
    private Paint bgColorPaint;
    private Paint gridPaint;
    private boolean needGridLine = false;
    private AreaBean areaBean;
    /**
     * Cached in onSizeChanged. Used for the background, grid and layer bounds, while vertices use
     * getWidth()/getHeight() directly.
     */
    private float viewWidth;
    private float viewHeight;
    public static final int DEFAULT_MODE = -1;
    public static final int CHANGE_MODE = 1;
    public static final int DRAG_MODE = 2;
    /**
     * Chosen on ACTION_DOWN: CHANGE_MODE for a vertex hit, DRAG_MODE for a hit inside the polygon,
     * DEFAULT_MODE otherwise.
     */
    private int type = DEFAULT_MODE;
    /**
     * 最左侧的点
     */
    private AreaPoint minLeftPoint;
    /**
     * 最右侧的点
     */
    private AreaPoint maxRightPoint;
    /**
     * 最上方的点
     */
    private AreaPoint minTopPoint;
    /**
     * 最下方的点
     */
    private AreaPoint maxBottomPoint;

    public AreaView(Context context) {
        super(context);
        init();
    }

    public AreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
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
    }

    /**
     * Updates the paint right away. setGridColor only stores the value because drawGridLine
     * reapplies gridColor on every draw.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        bgColorPaint.setColor(bgColor);
        invalidate();
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
        invalidate();
    }

    public void setNeedGridLine(boolean needGridLine) {
        this.needGridLine = needGridLine;
        invalidate();
    }

    /**
     * The view keeps this bean and edits its points in place. Callers read the result back through
     * getAreaBean and use isChanged to see whether a move happened since.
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

    /**
     * Holds point references, which checkIntersection compares by identity (==) to skip edges that
     * share a vertex.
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (areaBean == null) {
            return;
        }
        // Everything below is drawn into an offscreen layer, so the CLEAR mode in drawArea erases
        // only background and grid pixels inside that layer.
        int level = saveLayer(canvas);

        drawBgColor(canvas);

        drawGridLine(canvas);

        drawArea(canvas, level);

        drawPoints(canvas);
        canvas.restoreToCount(level);
    }

    private void drawBgColor(Canvas canvas) {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = (int) viewWidth;
        rect.bottom = (int) viewHeight;

        canvas.drawRect(rect, bgColorPaint);
    }

    /**
     * Draws lines every SPANE pixels from 0. For a width of 100, i runs 0 to 3, giving vertical
     * lines at x = 0, 30, 60 and 90.
     */
    private void drawGridLine(Canvas canvas) {
        if (!needGridLine) {
            return;
        }

        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(1);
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
        // Vertices use the border colour so the dots match the outline.
        paint.setColor(areaBean.getAreaBorderColor());

        for (AreaPoint point : areaBean.getAreaPoints()) {
            canvas.drawPoint(point.x * getWidth(), point.y * getHeight(), paint);
        }
    }

    private void drawArea(Canvas canvas, int level) {
        if (areaBean == null) {
            return;
        }

        AreaPoint[] areaPoints = areaBean.getAreaPoints();
        if (areaPoints == null || areaPoints.length == 0) {
            return;
        }

        path.reset();
        // The path starts at vertex 0, and the loop then lines to every vertex including vertex 0
        // again, a zero-length first segment. close() joins the last vertex back to the first.
        path.moveTo(areaPoints[0].x * getWidth(), areaPoints[0].y * getHeight());

        for (AreaPoint point : areaPoints) {
            path.lineTo(point.x * getWidth(), point.y * getHeight());
        }
        path.close();

        // A hollow area erases the polygon's interior from the layer, so whatever lies behind this
        // view shows through; a normal area is filled with the translucent fill colour.
        if (areaBean.isNullArea()) {
            linePaint.setColor(areaBean.getAreaFillColor());
            linePaint.setStyle(Paint.Style.FILL);
            // CLEAR ignores the paint colour and sets the covered layer pixels to transparent.
            linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(path, linePaint);
            linePaint.setXfermode(null);

            // The layer is composited early here, so the outline drawn below goes straight onto
            // the canvas.
            canvas.restoreToCount(level);
        } else {
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(areaBean.getAreaFillColor());
            canvas.drawPath(path, linePaint);
        }

        // The same path is drawn again as a 3px outline in the border colour.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(areaBean.getAreaBorderColor());
        canvas.drawPath(path, linePaint);
    }

    private int saveLayer(Canvas canvas) {
        // A layer the full cached size of the view, needed so the CLEAR mode has its own pixels to
        // erase.
        int level = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        return level;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    /**
     * ACTION_DOWN returns true only on a vertex hit or a hit inside the polygon, which claims the
     * rest of the gesture; a miss returns false and no move events follow.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (areaBean == null || areaBean.getAreaPoints() == null) {
            return super.onTouchEvent(event);
        }
        AreaPoint[] areaPoints = areaBean.getAreaPoints();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchedIndex = -1;
                type = DEFAULT_MODE;
                minLeftPoint = null;
                maxRightPoint = null;
                minTopPoint = null;
                maxBottomPoint = null;
                lastX = event.getX();
                lastY = event.getY();
                // Vertices are tested in array order and the first hit wins, so where hit boxes
                // overlap the lower index is picked.
                for (int i = 0; i < areaPoints.length; i++) {
                    //检测点按下事件
                    if (checkTouchPointer(areaPoints[i], pointRadius, event.getX(), event.getY())) {
                        touchedIndex = i;
                        type = CHANGE_MODE;
                        return true;
                    }
                }
                //检测面按下事件
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                Region region = new Region();
                // Region.setPath needs a clip region. The path's bounds are truncated to int, then
                // the touch point is tested against the filled polygon.
                region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                if (region.contains((int) event.getX(), (int) event.getY())) {
                    type = DRAG_MODE;
                    return true;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                changed = true;
                if (type == CHANGE_MODE) {
                    // touchedIndex is valid here because CHANGE_MODE is only set together with it.
                    AreaPoint point = areaPoints[touchedIndex];
                    float x = event.getX();
                    float y = event.getY();
                    // Clamps the pointer to the view. An x of -12 becomes 0, and a y beyond the
                    // height becomes the height.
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

                    //解决线段相交无法画面
                    if (checkIntersection(touchedIndex, x, y)) {

                    } else {
                        point.set(x / getWidth(), y / getHeight());
                    }
                } else if (type == DRAG_MODE) {
                    //拖动点
                    if (minLeftPoint == null) {
                        minLeftPoint = areaPoints[0];
                        maxRightPoint = areaPoints[0];
                        minTopPoint = areaPoints[0];
                        maxBottomPoint = areaPoints[0];
                        //遍历找出矩形四边界点
                        for (AreaPoint point1 : areaPoints) {
                            if (point1.x < minLeftPoint.x) {
                                minLeftPoint = point1;
                            }
                            if (point1.x > maxRightPoint.x) {
                                maxRightPoint = point1;
                            }
                            if (point1.y < minTopPoint.y) {
                                minTopPoint = point1;
                            }
                            if (point1.y > maxBottomPoint.y) {
                                maxBottomPoint = point1;
                            }
                        }
                    }

                    // Limits the pixel delta so no vertex leaves the view. With the leftmost
                    // vertex at 0.1 in a 500px view (50px), an addX of -80 is clamped to -50.
                    float addX = event.getX() - lastX;
                    float addY = event.getY() - lastY;
                    if (minLeftPoint.x * getWidth() + addX < 0) {
                        addX = -minLeftPoint.x * getWidth();
                    }
                    if (maxRightPoint.x * getWidth() + addX > getWidth()) {
                        addX = getWidth() - maxRightPoint.x * getWidth();
                    }
                    if (minTopPoint.y * getHeight() + addY < 0) {
                        addY = -minTopPoint.y * getHeight();
                    }
                    if (maxBottomPoint.y * getHeight() + addY > getHeight()) {
                        addY = getHeight() - maxBottomPoint.y * getHeight();
                    }

                    //更新所有点的坐标
                    for (AreaPoint point1 : areaPoints) {
                        // The pixel delta is converted back to a fraction of the view size before
                        // it is added to each vertex.
                        point1.x += addX / getWidth();
                        point1.y += addY / getHeight();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                break;
        }
        // The return value only matters for ACTION_DOWN; after DOWN returned true, the later
        // events of the gesture still arrive.
        return false;
    }

    /**
     * Saves the vertex, writes the candidate position, then builds the two edges that meet at
     * index, wrapping so that vertex 0's neighbour is the last vertex. Each edge is tested against
     * the polygon edges that do not share its endpoints. In a triangle every edge is skipped, so a
     * triangle's vertex move is never refused.
     */
    private boolean checkIntersection(int index, float x, float y) {
        AreaPoint point = new AreaPoint();
        AreaPoint[] areaPoints = areaBean.getAreaPoints();
        point.set(areaPoints[index].x, areaPoints[index].y);

        areaPoints[index].x = x / getWidth();
        areaPoints[index].y = y / getHeight();
        AreaPoint point1;
        AreaPoint point2;
        int index1 = index - 1;
        int index2 = index + 1;
        if (index1 < 0) {
            index1 = areaPoints.length - 1;
        }
        if (index2 >= areaPoints.length) {
            index2 = 0;
        }
        point1 = areaPoints[index1];
        point2 = areaPoints[index2];
        Line line1 = new Line(point1, areaPoints[index]);
        Line line2 = new Line(areaPoints[index], point2);

        //和其他线段比较
        for (int i = 0; i < areaPoints.length; i++) {
            // The last edge wraps from the final vertex back to vertex 0.
            int number = i == areaPoints.length - 1 ? 0 : i + 1;
            Line line = new Line(areaPoints[i], areaPoints[number]);
            // Skips line1 itself, the edge starting at the moved vertex (line2), and the edge
            // ending at line1's first point. All three share a vertex with line1.
            if (line.p1 == line1.p1 || line.p1 == line1.p2 || line.p2 == line1.p1) {
                continue;
            }
            boolean intersection = intersection(line1.p1.x * getWidth(), line1.p1.y * getHeight(), line1.p2.x * getWidth(), line1.p2.y * getHeight(),
                    line.p1.x * getWidth(), line.p1.y * getHeight(), line.p2.x * getWidth(), line.p2.y * getHeight());
            if (intersection) {
                // Restores the saved position so a refused move leaves the polygon unchanged.
                areaPoints[index].x = point.x;
                areaPoints[index].y = point.y;
                return true;
            }
        }
        for (int i = 0; i < areaPoints.length; i++) {
            int number = i == areaPoints.length - 1 ? 0 : i + 1;
            Line line = new Line(areaPoints[i], areaPoints[number]);
            if (line.p1 == line2.p1 || line.p1 == line2.p2 || line.p2 == line2.p1) {
                continue;
            }
            boolean intersection = intersection(line2.p1.x, line2.p1.y, line2.p2.x, line2.p2.y,
                    line.p1.x, line.p1.y, line.p2.x, line.p2.y);
            if (intersection) {
                areaPoints[index].x = point.x;
                areaPoints[index].y = point.y;
                return true;
            }
        }
        return false;
    }

    //检测控点按下事件
    public boolean checkTouchPointer(AreaPoint point, float pointRadius, float touchX, float touchY) {
        RectF rectF = new RectF();
        rectF.set(point.x * getWidth() - pointRadius, point.y * getHeight() - pointRadius, point.x * getWidth() + pointRadius, point.y * getHeight() + pointRadius);
        return rectF.contains(touchX, touchY);
    }

    /**
     * 返回 ab cd 两条线段是否有交点
     */
    public static boolean intersection(float ax, float ay, float bx, float by, float cx, float cy, float dx, float dy) {
        // 快速排斥实验
        if ((Math.max(ax, bx) < Math.min(cx, dx))
                || (Math.max(ay, by) < Math.min(cy, dy))
                || (Math.max(cx, dx) < Math.min(ax, bx))
                || (Math.max(cy, dy) < Math.min(ay, by))) {
            return false;
        } else {// 跨立实验
            float u, v, w, z;
            u = (dx - cx) * (ay - cy) - (ax - cx) * (dy - cy);
            v = (dx - cx) * (by - cy) - (bx - cx) * (dy - cy);
            w = (bx - ax) * (cy - ay) - (cx - ax) * (by - ay);
            z = (bx - ax) * (dy - ay) - (dx - ax) * (by - ay);
            return (((u * v <= 0) && (w * z <= 0)));
        }
    }

    /**
     * Mutable point in fractions of the view size; the view changes these fields directly while
     * the user drags.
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
     * 电子围栏
     */
    public static class AreaBean {
        /**
         * 点坐标
         */
        private AreaPoint[] areaPoints;

        /**
         * 电子围栏外线颜色
         */
        private int areaBorderColor = Color.parseColor("#F60000");

        private String areaName = "";
        /**
         * 电子围栏内部颜色
         */
        private int areaFillColor = Color.parseColor("#33000000");
        /**
         * Marks an area that has not been given an id.
         */
        public final static int AREA_ID_DEFAULT = -1000;
        private int areaId = AREA_ID_DEFAULT;
        private boolean isNullArea = false;

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public AreaPoint[] getAreaPoints() {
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

        /**
         * 是否为镂空区域
         */
        public boolean isNullArea() {
            // When true, drawArea erases the polygon's interior instead of filling it.
            return isNullArea;
        }

        public void setNullArea(boolean nullArea) {
            isNullArea = nullArea;
        }
    }
}
