/*
 * Shows a translucent grid with a four-corner quadrilateral that the user drags to pick a region,
 * and keeps the corners in the nested points holder that callers can read. onSizeChanged records
 * the size and places the corners on a centered rectangle. onTouchEvent picks the corner under the
 * finger on a down event, then on each move event moves it, clamped to the view bounds, and
 * redraws. onDraw paints into one offscreen layer in a fixed order (grid, edges, tint, then the
 * area), so the area can erase what lies beneath it before the corner dots are drawn on top.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import javax.annotation.Nullable;

/**
 * 区域选择View
 */

public class DotView extends View {
    private int selectIndex=0;//手指在屏幕上的点的索引
    /**
     * Grid pitch in pixels between neighbouring grid lines.
     */
    private final int SPANE=30;//网格线的空白
    private boolean isDrawGird=true;//是否绘制网格
    /**
     * When true, drawArea erases the layer inside the quadrilateral instead of filling it, so
     * whatever is behind the view shows through the selection.
     */
    private boolean isNullArea=true;//网格中的区域是否为空
    private int bgColor= Color.parseColor("#26FFFFFF");//View的背景颜色
    private int gridColor=Color.parseColor("#99FFFFFF");//网格线的颜色
    private int areaLineColor=Color.parseColor("#FF6000");//选择区域的线和点的颜色
    private int areaContentColor=Color.parseColor("#33FF6000");//选择区域的内容填充的颜色
    private float event_x,event_y;//坐标，在onTouchEvent中被赋值，代表手指的位置
    private float viewHeight;//高度
    private float viewWidth;//宽度
    private boolean isMorePoint=false;
    private Paint paint;//画笔
    private Paint bgColorPaint;//背景色画笔
    /**
     * Holds the live corner positions; touch handling changes it in place, and getPointsBean
     * returns this same instance.
     */
    private DotViewPointsBean pointsBean=new DotViewPointsBean();//点的容器

    public DotView(Context context) {
        this(context,null);
    }

    public DotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint=new Paint();
        paint.setAntiAlias(true);
        bgColorPaint=new Paint();
        bgColorPaint.setAntiAlias(true);
        bgColorPaint.setColor(bgColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Everything up to the restore in drawArea goes into this offscreen layer, so the CLEAR
        // mode there erases only this view's own grid, edges and tint rather than what lies behind
        // the view.
        int sc = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        //画网格
        drawGridLine(canvas);
        drawAreaLine(canvas);
        // The full-size translucent tint is laid over the grid and edges already drawn.
        drawBgColor(canvas);
        //画选择区域
        drawArea(canvas,sc);
        //画点
        drawPoint(canvas);
    }

    //绘制网格线
    private void drawGridLine(Canvas canvas) {
        if(!isDrawGird) return;
        paint.setColor(gridColor);
        paint.setStrokeWidth(1);
        // Float division: for a width of 1000, 1000/30 is about 33.3, so columns are drawn at x =
        // 0, 30, ..., 990; lines start at 0 and none lands on x = viewWidth itself.
        for (int i = 0; i < viewWidth / SPANE; i++) {//画列
            canvas.drawLine(i*SPANE,0,i*SPANE,viewHeight,paint);
        }
        for (int i = 0; i < viewHeight / SPANE; i++) {//画行
            canvas.drawLine(0,i*SPANE,viewWidth,i*SPANE,paint);
        }
    }
    //绘制四个点之间的线段
    private void drawAreaLine(Canvas canvas){
        paint.setStrokeWidth(10);
        paint.setColor(areaLineColor);
        // getLinesDatas supplies four segments of four floats each, so the edges run 1-2, 2-4,
        // 4-3, 3-1, the same order as the filled path.
        canvas.drawLines(pointsBean.getLinesDatas(),paint);
    }

    //绘制点（4个圆）
    private void drawPoint(Canvas canvas) {
        // Dots are drawn after drawArea has restored the layer, so the CLEAR pass cannot erase
        // them; the paint is still in its default fill style, so each is a solid disc of radius 15
        // centered on a corner.
        paint.setColor(areaLineColor);
        canvas.drawCircle(pointsBean.dot1.dotX,pointsBean.dot1.dotY,15f,paint);
        canvas.drawCircle(pointsBean.dot2.dotX,pointsBean.dot2.dotY,15f,paint);
        canvas.drawCircle(pointsBean.dot3.dotX,pointsBean.dot3.dotY,15f,paint);
        canvas.drawCircle(pointsBean.dot4.dotX,pointsBean.dot4.dotY,15f,paint);
    }

    //绘制选择的区域
    private void drawArea(Canvas canvas,int sc) {
        paint.setColor(areaContentColor);
        if(isNullArea){
            // CLEAR ignores the paint colour and makes the covered layer pixels transparent,
            // punching the selection out of the tint and grid.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));//永远为空透视效果
        }
        Path p=new Path();
        // Corner order 1, 2, 4, 3 walks the initial rectangle around its edge (top-left,
        // bottom-left, bottom-right, top-right); nothing stops corners being dragged past each
        // other, and then the path crosses itself.
        p.moveTo(pointsBean.dot1.dotX,pointsBean.dot1.dotY);
        p.lineTo(pointsBean.dot2.dotX,pointsBean.dot2.dotY);
        p.lineTo(pointsBean.dot4.dotX,pointsBean.dot4.dotY);
        p.lineTo(pointsBean.dot3.dotX,pointsBean.dot3.dotY);
        p.lineTo(pointsBean.dot1.dotX,pointsBean.dot1.dotY);
        canvas.drawPath(p,paint);

        if(isNullArea){
            // The xfermode is removed because the paint is shared with later steps, and the
            // restore composites the layer onto the view before the dots are drawn.
            paint.setXfermode(null);
            canvas.restoreToCount(sc);
        }

    }

    private void drawBgColor(Canvas canvas){
        Rect r = new Rect();
        r.left = 0;
        r.top = 0;
        r.right=(int)viewWidth;
        r.bottom=(int)viewHeight;
        canvas.drawRect(r, bgColorPaint);
    }

    /**
     * 初始化4个点数据
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth= getWidth();
        viewHeight= getHeight();
        // Every size change resets the corners, discarding any earlier dragging.
        pointsBean.initData(viewHeight,viewWidth);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event_x = event.getX();
        event_y = event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A down event outside every corner hit box yields -1, so the moves of that
                // gesture change nothing; the index is kept after the finger lifts until the next
                // down event replaces it.
                selectIndex= pointsBean.getSelectIndex(event_x,event_y);
                break;
            case MotionEvent.ACTION_MOVE:
                if(selectIndex!=-1){
                    pointsBean.movePoint(event_x,event_y,selectIndex,viewWidth,viewHeight);
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps this view receiving the move events of a gesture
        // that began with its down event.
        return true;
    }

    public DotViewPointsBean getPointsBean() {
        return pointsBean;
    }

    public void setInitPoint(){
        // Uses the size stored by onSizeChanged; if called before the first layout, both are 0 and
        // every corner lands at (0,0).
        pointsBean.initData(viewHeight,viewWidth);
        invalidate();
    }


    /**
     * 容器数据类
     */
    public static class DotViewPointsBean {
        public DotPointBean dot1=new DotPointBean();
        public DotPointBean dot2=new DotPointBean();
        public DotPointBean dot3=new DotPointBean();
        public DotPointBean dot4=new DotPointBean();
        public void initData(float viewHeight,float viewWidth) {
            // For an 800 by 400 view the corners become dot1 (200,100), dot2 (200,300), dot3
            // (600,100) and dot4 (600,300), a rectangle covering the middle half of each side.
            dot1.dotX=viewWidth/4;
            dot1.dotY=viewHeight/4;
            dot2.dotX=dot1.dotX;
            dot2.dotY=dot1.dotY*3;
            dot3.dotX=dot1.dotX*3;
            dot3.dotY=dot1.dotY;
            dot4.dotX=dot1.dotX*3;
            dot4.dotY=dot1.dotY*3;
        }
        /**
         * Returns a new array of four segments, each as start x, start y, end x, end y, the layout
         * Canvas.drawLines expects.
         */
        public float[] getLinesDatas(){
            return new float[]{
                    dot1.dotX,dot1.dotY,
                    dot2.dotX,dot2.dotY,

                    dot2.dotX,dot2.dotY,
                    dot4.dotX,dot4.dotY,

                    dot4.dotX,dot4.dotY,
                    dot3.dotX,dot3.dotY,

                    dot3.dotX,dot3.dotY,
                    dot1.dotX,dot1.dotY,
            };
        }
        //根据点击的位置返回当前点击的是哪个点
        public int getSelectIndex(float x, float y){

            try{
                // Corners are tested in order 1 to 4, so where hit boxes overlap the lower index
                // wins; results 0 to 3 map to dot1 to dot4.
                if(isRangeOfView(dot1.dotX,dot1.dotY,x,y))return 0;
                else if(isRangeOfView(dot2.dotX,dot2.dotY,x,y))return 1;
                else if(isRangeOfView(dot3.dotX,dot3.dotY,x,y))return 2;
                else return isRangeOfView(dot4.dotX,dot4.dotY,x,y)?3:-1;
            }catch (Exception e){
                e.printStackTrace();
                return -1;
            }


        }

        /**
         * 移动点方法
         * @param x 手指滑动位置x
         * @param y 手指滑动位置y
         * @param selectIndex 当前滑动的点的索引
         * @param widthMaxSize 绘制位移的宽度最大值
         * @param heightMaxSize 绘制位移的高度最大值
         */
        public void movePoint(float x,float y,int selectIndex,float widthMaxSize,float heightMaxSize) {
            // Each case clamps the chosen corner into 0 to widthMaxSize and 0 to heightMaxSize: in
            // an 800-wide view a finger at x = 900 leaves the corner at x = 800, and one at x = -5
            // leaves it at 0. Any other index, including -1, changes nothing.
            switch (selectIndex){
                case 0:
                    this.dot1.dotX=x;
                    this.dot1.dotY=y;
                    if(this.dot1.dotX<0)this.dot1.dotX=0;
                    if(this.dot1.dotY<0)this.dot1.dotY=0;
                    if(this.dot1.dotX>widthMaxSize)this.dot1.dotX=widthMaxSize;
                    if(this.dot1.dotY>heightMaxSize)this.dot1.dotY=heightMaxSize;
                    break;
                case 1:
                    this.dot2.dotX=x;
                    this.dot2.dotY=y;
                    if(this.dot2.dotX<0)this.dot2.dotX=0;
                    if(this.dot2.dotY<0)this.dot2.dotY=0;
                    if(this.dot2.dotX>widthMaxSize)this.dot2.dotX=widthMaxSize;
                    if(this.dot2.dotY>heightMaxSize)this.dot2.dotY=heightMaxSize;
                    break;
                case 2:
                    this.dot3.dotX=x;
                    this.dot3.dotY=y;
                    if(this.dot3.dotX<0)this.dot3.dotX=0;
                    if(this.dot3.dotY<0)this.dot3.dotY=0;
                    if(this.dot3.dotX>widthMaxSize)this.dot3.dotX=widthMaxSize;
                    if(this.dot3.dotY>heightMaxSize)this.dot3.dotY=heightMaxSize;
                    break;
                case 3:
                    this.dot4.dotX=x;
                    this.dot4.dotY=y;
                    if(this.dot4.dotX<0)this.dot4.dotX=0;
                    if(this.dot4.dotY<0)this.dot4.dotY=0;
                    if(this.dot4.dotX>widthMaxSize)this.dot4.dotX=widthMaxSize;
                    if(this.dot4.dotY>heightMaxSize)this.dot4.dotY=heightMaxSize;
                    break;
                default:
                    break;
            }

        }

        public static class DotPointBean {
            public float dotX;
            public float dotY;
        }

        private boolean isRangeOfView(float viewX,float viewY,float inputX,float inputY){
            int VIEW_W_H=40;//触摸点的宽度和高度
            // The hit area is an open square 80 pixels wide centered on the corner: with a corner
            // at (200,100), a touch at (239,60.5) hits, while one at (240,100) misses because the
            // bounds are strict.
            return (inputX>(viewX-VIEW_W_H) && inputX<(viewX+VIEW_W_H) && inputY>(viewY-VIEW_W_H) && inputY< (viewY+VIEW_W_H));
        }
    }
}
