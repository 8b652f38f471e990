/*
 * Draws a grid with two draggable dots joined by a line and, depending on the mode, one or two
 * arrow shapes labelled A and B beside the line's midpoint, turned to stay perpendicular to the
 * line. onSizeChanged places the dots on a vertical line through the centre. onTouchEvent moves
 * whichever dot was pressed. Both then recompute the arrow corners through triangleDot before
 * onDraw renders them. The dot coordinates and the two TriangleDot records are the shared state.
 * The arrows are laid out as if the line were vertical, and onDraw rotates the canvas about the
 * midpoint to match the real slope.
 */
package com.aliyun.iot.ilop.herospeed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.rdsmart.bitpark.R;

public class VerticalDotView extends View {
    /**
     * Mode values for setCurrentType: 0 shows both arrows, 1 only the right one labelled B, 2 only
     * the left one labelled A.
     */
    public static final int LEFT_RIGHT_MODE = 0;
    public static final int RIGHT_MODE = 1;
    public static final int LEFT_MODE = 2;
    /**
     * Grid spacing in pixels, used by onDraw for both the vertical and the horizontal lines.
     */
    private final int SPANE=30;

    /**
     * Which dot the current gesture drags: 0 for the first, 1 for the second, -1 when ACTION_DOWN
     * missed both.
     */
    private int select_index = 0;
    private float pts[];
    //view的宽度和高度
    private float v_width;
    private float v_height;
    //点的坐标
    private float dot1_x, dot1_y, dot2_x, dot2_y;
    //手指的坐标
    private float event_x, event_y;

    /**
     * Holds the four corners of one arrow outline, in the order getPotPath joins them.
     */
    public static class TriangleDot{
        //三角形的顶点坐标
        public float triangle_dot1_X, triangle_dot1_y;
        public float triangle_dot2_X, triangle_dot2_y;
        public float triangle_dot3_X, triangle_dot3_y;
        public float triangle_dot4_X, triangle_dot4_y;
    }

    private TriangleDot rightDot = new TriangleDot() ;
    private TriangleDot leftDot = new TriangleDot() ;

    private int currentType = LEFT_RIGHT_MODE;

    private Paint textPaint ;


    public VerticalDotView(Context context) {
        this(context, null);
    }

    public VerticalDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint();
        textPaint.setTextSize(16);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setAntiAlias(true);
    }

    /**
     * Recomputes the arrows because triangleDot only updates the ones the current mode shows, so
     * an arrow switched back on would otherwise keep stale corners.
     */
    public void setCurrentType(int type) {
        currentType = type;
        pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y};
        triangleDot(dot1_x, dot1_y, dot2_x, dot2_y);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p = new Paint();
        //画网格线
        p.setColor(Color.parseColor("#99FFFFFF"));
        p.setStrokeWidth(1);
        int o_rotate=0;
        // Draws a line every SPANE pixels while the index is below width/SPANE; a 100 px wide view
        // gives lines at 0, 30, 60 and 90.
        for (int i = 0; i <(v_width/SPANE); i++) {
            canvas.drawLine(SPANE*i, 0, SPANE*i, v_height, p);
        }
        for (int i = 0; i <(v_height/SPANE); i++) {
            canvas.drawLine(0, SPANE*i, v_width, SPANE*i, p);
        }

        p.setColor(getResources().getColor(R.color.colorPrimary));
        //画注释点
        p.setStrokeWidth(15);
        canvas.drawCircle(dot1_x, dot1_y, 15, p);
        //画注释点
        canvas.drawCircle(dot2_x, dot2_y, 15, p);
        //画两点线
        p.setStrokeWidth(5);
        canvas.drawLine(dot1_x, dot1_y, dot2_x, dot2_y, p);

        // in_angle is the angle at the second dot between the line to the first dot and the
        // horizontal through the second dot; with dots at (0,0) and (100,100) it is 45, so the
        // canvas turns by -(90-45) = -45 degrees. When both x values match, the horizontal vector
        // has zero length, which is why the vertical case below applies no rotation instead of
        // using in_angle.
        int in_angle=getIn_angle(dot2_x, dot2_y, dot1_x, dot1_y, dot1_x, dot2_y);
        float centerY = (dot1_y + dot2_y) / 2;
        float centerX = (dot1_x + dot2_x) / 2;

        // Negative angles turn counter-clockwise on an Android canvas, so a line leaning right
        // tilts the arrow the same way; o_rotate keeps the turn so it can be undone before the
        // left arrow.
        if(currentType == RIGHT_MODE || currentType == LEFT_RIGHT_MODE) {
            if (dot2_x > dot1_x) {
                o_rotate=-(90-in_angle);
                canvas.rotate(o_rotate, centerX, centerY);
            } else if(dot1_x == dot2_x){//垂直一条线
                canvas.rotate(0,centerX,centerY);
            }else{
                o_rotate=(90-in_angle);
                canvas.rotate(90-in_angle, centerX, centerY);
            }
            Path path = getPotPath(rightDot);
            p.setColor(getResources().getColor(R.color.colorPrimary));
            canvas.drawPath(path, p);

            textPaint.setTextSize(v_height / 10);
            // B starts 20 px right of the arrow point with its baseline half a text size below it;
            // with a height of 800 the text is 80 px and the baseline 40 px down.
            canvas.drawText("B",  rightDot.triangle_dot3_X + 20,  rightDot.triangle_dot3_y + (v_height / 20),textPaint);
        }

        // Undoes the right arrow's turn so the left arrow starts from the unrotated canvas; when
        // the right arrow was skipped, o_rotate is 0 and this has no effect.
        canvas.rotate(-o_rotate,centerX,centerY);

        if(currentType == LEFT_MODE || currentType == LEFT_RIGHT_MODE) {
            Log.e("in_angle", "onDraw: "+in_angle);
            if (dot2_x > dot1_x) {
                canvas.rotate(-(90 - in_angle), centerX, centerY);
            } else if(dot1_x == dot2_x){//垂直一条线
                canvas.rotate(0,centerX,centerY);
            }else {
                canvas.rotate(90-in_angle, centerX, centerY);
            }
            Path path = getPotPath(leftDot);
            p.setColor(getResources().getColor(R.color.colorPrimary));
            canvas.drawPath(path, p);

            textPaint.setTextSize(v_height/10);
            float textWidth = textPaint.measureText("A") ;
            // Subtracting the measured width puts the right edge of A 20 px left of the point,
            // mirroring B.
            canvas.drawText("A",  leftDot.triangle_dot3_X - 20 - textWidth ,  leftDot.triangle_dot3_y + (v_height / 20), textPaint);
        }
    }

    /**
     * Builds a closed outline through the four corners in order; with the corners from triangleDot
     * this is a dart whose point is the third corner.
     */
    private Path getPotPath(TriangleDot dot) {
        Path path = new Path();
        //step1:移动到三角形的第一点
        path.moveTo(dot.triangle_dot1_X, dot.triangle_dot1_y);
        //step2：连接到三角形的第二点
        path.lineTo(dot.triangle_dot2_X, dot.triangle_dot2_y);
        //step3:连接到三角形的第三点
        path.lineTo(dot.triangle_dot3_X,dot.triangle_dot3_y);
        //step3:连接到三角形的第四点
        path.lineTo(dot.triangle_dot4_X,dot.triangle_dot4_y);
        //step4:回到三角形的第一点形成封闭区间
        path.lineTo(dot.triangle_dot1_X, dot.triangle_dot1_y);
        return path;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //获取view的宽和高
        v_width = this.getWidth();
        v_height = this.getHeight();

        // Starts the dots on a vertical line through the centre, from one eighth to seven eighths
        // of the height; a view 800 px high puts them at y = 100 and 700.
        dot1_x = v_width / 2;
        dot1_y = v_height / 8;
        dot2_x = dot1_x;
        dot2_y = dot1_y * 7;
//        传入两点的坐标
        pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y};
        triangleDot(dot1_x, dot1_y, dot2_x, dot2_y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event_x = event.getX();
        event_y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //D1
                if (isRangeOfView(dot1_x, dot1_y, event_x, event_y)) {
                    select_index = 0;
                }//D2
                else if (isRangeOfView(dot2_x, dot2_y, event_x, event_y)) {
                    select_index = 1;
                } else {
                    select_index = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (select_index == 0) {
                    // d1的坐标等于x,y轴的移动值
                    dot1_x = event_x;
                    dot1_y = event_y;
                    // Clamps the dragged dot inside the view, then keeps the first dot no lower on
                    // screen than the second.
                    if (dot1_x < 0) {
                        dot1_x = 0;
                    }
                    if (dot1_y < 0) {
                        dot1_y = 0;
                    }
                    if (dot1_x > v_width) {
                        dot1_x = v_width;
                    }
                    if (dot1_y > v_height) {
                        dot1_y = v_height;
                    }
                    if (dot1_y > dot2_y) {
                        dot1_y = dot2_y;
                    }
                    pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y};
                    triangleDot(dot1_x, dot1_y, dot2_x, dot2_y);
                    invalidate();
                } else if (select_index == 1) {
                    // d2的坐标等于x,y轴的移动值
                    dot2_x = event_x;
                    dot2_y = event_y;
                    if (dot2_x < 0) {
                        dot2_x = 0;
                    }
                    if (dot2_y < 0) {
                        dot2_y = 0;
                    }
                    if (dot2_x > v_width) {
                        dot2_x = v_width;
                    }
                    if (dot2_y > v_height) {
                        dot2_y = v_height;
                    }
                    // Dragging the second dot above the first pushes the first dot up to the same
                    // y, keeping dot1_y <= dot2_y.
                    if (dot1_y > dot2_y) {
                        dot1_y = dot2_y;
                    }
                    pts = new float[]{dot1_x, dot1_y, dot2_x, dot2_y};
                    triangleDot(dot1_x, dot1_y, dot2_x, dot2_y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Lays out each enabled arrow as if the line were vertical. Its base corner sits 100 px to the
     * side of the midpoint, the point 30 px further out, and two wings 50 px back toward the line
     * and 50 px above and below. With a midpoint of (200, 400), the right arrow has corners
     * (300,400), (250,350), (330,400) and (250,450).
     */
    private void triangleDot(float dot1_x, float dot1_y, float dot2_x, float dot2_y) {
        if(currentType == RIGHT_MODE || currentType == LEFT_RIGHT_MODE) {
        //三角形的顶点坐标
        rightDot.triangle_dot1_X = (dot1_x + dot2_x) / 2+100;
        rightDot.triangle_dot1_y = (dot1_y + dot2_y) / 2;

        rightDot.triangle_dot2_X = rightDot.triangle_dot1_X-50;
        rightDot.triangle_dot2_y = rightDot.triangle_dot1_y - 50;

        rightDot.triangle_dot3_X = rightDot.triangle_dot1_X + 30;
        rightDot.triangle_dot3_y = rightDot.triangle_dot1_y;

        rightDot.triangle_dot4_X = rightDot.triangle_dot1_X - 50;
        rightDot.triangle_dot4_y = rightDot.triangle_dot1_y + 50;

        }

        if(currentType == LEFT_MODE || currentType == LEFT_RIGHT_MODE) {
        //三角形的顶点坐标
        leftDot.triangle_dot1_X = (dot1_x + dot2_x) / 2 - 100;
        leftDot.triangle_dot1_y = (dot1_y + dot2_y) / 2;

        leftDot.triangle_dot2_X = leftDot.triangle_dot1_X + 50;
        leftDot.triangle_dot2_y = leftDot.triangle_dot1_y - 50;

        leftDot.triangle_dot3_X = leftDot.triangle_dot1_X - 30;
        leftDot.triangle_dot3_y = leftDot.triangle_dot1_y;

        leftDot.triangle_dot4_X = leftDot.triangle_dot1_X + 50;
        leftDot.triangle_dot4_y = leftDot.triangle_dot1_y + 50;

        }
    }

    /**
     * These accessors only read or store the field. The arrows are recomputed only by
     * setCurrentType, onSizeChanged or a drag, and nothing here redraws.
     */
    public float getDot1_x() {
        return dot1_x;
    }

    public void setDot1_x(float dot1_x) {
        this.dot1_x = dot1_x;
    }

    public float getDot1_y() {
        return dot1_y;
    }

    public void setDot1_y(float dot1_y) {
        this.dot1_y = dot1_y;
    }

    public float getDot2_x() {
        return dot2_x;
    }

    public void setDot2_x(float dot2_x) {
        this.dot2_x = dot2_x;
    }

    public float getDot2_y() {
        return dot2_y;
    }

    public void setDot2_y(float dot2_y) {
        this.dot2_y = dot2_y;
    }

    /**
     * 求以0点为顶点的两个邻边的夹角
     */
    private static int getIn_angle(float x0, float y0, float x1, float y1, float x2, float y2) {
        // Uses the dot product over the product of the vector lengths and acos, then truncates the
        // degrees to an int, giving a value from 0 to 180.
        float dd1 = x1 - x0;
        float dd2 = x2 - x0;
        float dd3 = y1 - y0;
        float dd4 = y2 - y0;
        float m1 = dd1 * dd2 + dd3 * dd4;
        float m2 = Math.abs(dd1 * dd1) + Math.abs(dd3 * dd3);
        float m3 = Math.abs(dd2 * dd2) + Math.abs(dd4 * dd4);
        double m4 = Math.acos(m1 / Math.sqrt(m2 * m3));
        return (int) (m4 * 180 / Math.PI);
    }

    /**
     * 用户手指是否在注释点的范围内,方框的宽度
     */
    private boolean isRangeOfView(float dot_x, float dot_y, float event_x, float event_y) {

        // Hit test with an 80 by 80 px box centred on the dot; the edges are excluded, so a touch
        // exactly 40 px away misses.
        if (event_x > (dot_x - 40) && event_x < (dot_x + 40)
                && event_y > (dot_y - 40) && event_y < (dot_y + 40))
            return true;
        return false;
    }
}
