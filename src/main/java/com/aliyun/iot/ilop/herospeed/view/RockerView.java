/*
 * Draws a circular joystick with four direction chevrons and a movable knob, and turns touches
 * into direction callbacks. The view's own touch listener sends each event to gestures. gestures
 * places the knob, picks a direction from the touch angle through getRad and judgeDirection,
 * reports it through ActionCallback, and then calls circleMoveToCenter. That call sets
 * isMoveToCenter and invalidates, so onDraw repaints using the knob coordinates and currentRocker.
 * onMeasure must run first, because center, the radii and the chevron paths all come from the
 * measured width.
 */
package com.aliyun.iot.ilop.herospeed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.aliyun.iot.ilop.herospeed.utils.SizeUtils;
import com.rdsmart.bitpark.R;

/**
 * Every callback below is fired again on each ACTION_DOWN or ACTION_MOVE event, not only when the
 * direction changes.
 */
public class RockerView extends FrameLayout {
    private Context mContext;
    private static final String TAG = RockerView.class.getSimpleName();

    //背景颜色
    private int bgColor = Color.parseColor("#F4F5F8");
    private int bgCircleSelectColor = Color.parseColor("#F4F5F8");
    //背景圆环颜色
    private int bgRingColor = Color.parseColor("#F4F5F8");
    private int bgRingSelectColor = Color.parseColor("#FF6000");
    //中心圆的颜色
    private int pointColor = Color.WHITE;
    //圓點的阴影
    private int pointCircleShawColor = Color.GRAY;
    //中间环颜色
    private int midColor = Color.parseColor("#F4F5F8");
    //三角形颜色
    private int triangleColor = Color.parseColor("#8D93AB");
    //滑到指定三角区域的高亮颜色
    private int hightLightColor = Color.parseColor("#CCFF6000");

    //小圆阴影的宽度
    private int pointCircleShawWidth = 5;
    //中心点默认在中心
    private boolean isMoveToCenter = true;
    /**
     * 中间内圆半径 原型摇杆半径
     */
    private int mInnerCircleRadius;
    /**
     * 中间外圆半径
     */
    private int mMidInnerCircleRadius;
    /**
     * 背景圆的中心位置_x
     */
    private float RockerCircleX;
    /**
     * 背景圆的中心位置_y
     */
    private float RockerCircleY;

    /**
     * 小圆的中心位置_x
     */
    private float SmallRockerCircleX;
    /**
     * 小圆的中心位置_y
     */
    private float SmallRockerCircleY;
    /**
     * 摇杆半径
     */
    private float RockerCircleR;

    /**
     * 监听器
     */
    private View.OnTouchListener mBackgroundListener = new InnerCircleTouchListener();

    /**
     * first_x
     */
    private float firstX;
    /**
     * first_y
     */
    private float firstY;

    /**
     * paint的细化
     */
    private Paint innerPaint, bgPaint, midPaint, bgRingPaint, trianglePaint,hightLightPaint;

    // 最终方向的回调
    public interface ActionCallback {

        /**
         * 中心出触发的移动
         */
        public void centerMove();

        /**
         * On release actionUp is called first, and centerClick follows only when the press counts
         * as a click.
         */
        void centerClick();

        void actionUp();

        /**
         * Called for an upward drag, which sets currentRocker to 1.
         */
        void forwardMove();

        /**
         * Called for a downward drag, which sets currentRocker to 2.
         */
        void backMove();

        void leftMove();

        void rightMove();
    }

    /**
     * These are open three-point chevrons that trianglePaint strokes; they are rebuilt on every
     * onMeasure.
     */
    private Path upTriAnglePath = new Path(), downTriAnglePath = new Path(), leftTriAnglePath = new Path(), rightTriAnglePath = new Path();
    private int center;                     //中心坐标
    /**
     * 摇杆操作的回调
     */

    private ActionCallback callback = null;

    /**
     * 手势动作的回调方法
     */
    enum MyAction {
        /**
         * The first two constants are chosen by whether the touch lies inside
         * mMidInnerCircleRadius of the centre.
         */
        OUTSIDE_MOVE,       // 外部移动
        INNER_MOVE,         // 内部移动
        ACTION_CLICK,       //点击里面的店
        ACTION_UP           //手指离开的动作
    }

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The stroke width of each paint is fixed in initiation, so px2 has to be assigned before that
     * call.
     */
    public RockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        //初始化一些属性
        initAttrs(context, attrs);
        // px2 is set before initiation gives bgRingPaint its stroke width, so that paint uses
        // 2 dp as well.
        px2 = SizeUtils.dip2px(2);
        //初始化控件的监听
        initiation();
        // A FrameLayout skips onDraw by default, so without this line nothing would be painted.
        setWillNotDraw(false);
    }

    private void initAttrs(Context con, AttributeSet attrs) {
        // With no XML attributes the field initialisers stay in force, and some of them differ
        // from the defaults passed to getColor below; bgColor, for example, stays #F4F5F8 rather
        // than #33CECECE.
        if (attrs == null) return;
        // The getColor and getDimensionPixelOffset calls below read by position in
        // R.styleable.RockerView, so each index must match the order of attributes in that
        // styleable.
        TypedArray typedArray = con.obtainStyledAttributes(attrs, R.styleable.RockerView);
        //背景显示颜色
        this.bgColor = typedArray.getColor(0, Color.parseColor("#33CECECE"));
        //背景选中颜色
        this.bgCircleSelectColor = typedArray.getColor(1, Color.parseColor("#33CECECE"));
        //背景圆环颜色
        this.bgRingColor = typedArray.getColor(2, Color.parseColor("#33CECECE"));
        //背景圆环选中颜色
        this.bgRingSelectColor = typedArray.getColor(3, Color.parseColor("#FF6000"));
        //中间圆环(外)颜色
        this.midColor = typedArray.getColor(5, Color.parseColor("#00000000"));
        //中心背景圆的颜色
        this.pointColor = typedArray.getColor(6, Color.WHITE);
        //中心背景的阴影颜色
        this.pointCircleShawColor = typedArray.getColor(7, Color.GRAY);
        //方向三角形颜色
        this.triangleColor = typedArray.getColor(9, Color.parseColor("#8D93AB"));
        //方向高亮的颜色设置
        this.hightLightColor = typedArray.getColor(4, Color.parseColor("#CCFF6000"));
        //小圆的阴影宽度
        this.pointCircleShawWidth = typedArray.getDimensionPixelOffset(8, 5);
        // The TypedArray must not be used after it is recycled.
        typedArray.recycle();
    }

    private void initiation() {
        setOnTouchListener(mBackgroundListener);
        innerPaint = new Paint();
        innerPaint.setColor(pointColor);
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.FILL);
        // The blurred shadow around the knob uses pointCircleShawWidth as its radius, with no
        // offset.
        innerPaint.setShadowLayer(pointCircleShawWidth, 0f, 0f, pointCircleShawColor);
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgRingPaint = new Paint();
        bgRingPaint.setColor(bgRingColor);
        bgRingPaint.setStrokeWidth(px2);
        bgRingPaint.setAntiAlias(true);
        bgRingPaint.setStyle(Paint.Style.STROKE);
        midPaint = new Paint();
        midPaint.setColor(midColor);
        midPaint.setAntiAlias(true);
        midPaint.setStyle(Paint.Style.FILL);
        trianglePaint = new Paint();
        trianglePaint.setColor(triangleColor);
        trianglePaint.setStrokeWidth(SizeUtils.dip2px(1));
        trianglePaint.setAntiAlias(true);
        trianglePaint.setStyle(Paint.Style.STROKE);
        hightLightPaint = new Paint();
        hightLightPaint.setAntiAlias(true);
        hightLightPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Only the width is read, so the layout is sized from the width alone. For a width of 300,
     * center is 150, mInnerCircleRadius is 50 and RockerCircleR is 100, which lets a knob at full
     * travel reach the view's edge.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        center = size / 2;
        mInnerCircleRadius = center / 3;
        mMidInnerCircleRadius = mInnerCircleRadius + px2;
        //初始化摇杆的位置
        RockerCircleX = center;
        RockerCircleY = center;

        // Each measure puts the knob back in the middle.
        SmallRockerCircleX = center;
        SmallRockerCircleY = center;

        RockerCircleR = center - mInnerCircleRadius;
        //方向三角形的处理
        int padding = size / 10;
        int base = padding / 2;

        upTriAnglePath.reset();
        upTriAnglePath.moveTo(center + base, padding + base);
        upTriAnglePath.lineTo(center, padding);
        upTriAnglePath.lineTo(center - base, padding + base);

        downTriAnglePath.reset();
        downTriAnglePath.moveTo(center + base, size - base - padding);
        downTriAnglePath.lineTo(center, size - padding);
        downTriAnglePath.lineTo(center - base, size - base - padding);

        leftTriAnglePath.reset();
        leftTriAnglePath.moveTo(padding + base, center - base);
        leftTriAnglePath.lineTo(padding, center);
        leftTriAnglePath.lineTo(padding + base, center + base);

        rightTriAnglePath.reset();
        rightTriAnglePath.moveTo(size - base - padding, center - base);
        rightTriAnglePath.lineTo(size - padding, center);
        rightTriAnglePath.lineTo(size - base - padding, center + base);
        // With RockerCircleR at 100, lineWidth is about 141 and lineX is 29. The highlight
        // gradient then fades over lineX*2, which is 58 px.
        lineWidth = (int) Math.sqrt(Math.pow(RockerCircleR, 2) + Math.pow(RockerCircleR, 2));
        lineX = (int) ((RockerCircleR * 2 - lineWidth) / 2);
    }

    /**
     * 边框线的pad
     */
    private int px2 = 2;
    /**
     * Both values stay at 10 until the first onMeasure.
     */
    int lineWidth = 10;
    int lineX = 10;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint colours change on every frame, so the idle and selected colours are always
        // taken from the current state.
        if (isMoveToCenter) {
            bgRingPaint.setColor(bgRingColor);
            trianglePaint.setColor(triangleColor);
            bgPaint.setColor(bgColor);
        } else {
            bgRingPaint.setColor(bgRingSelectColor);
            trianglePaint.setColor(bgRingSelectColor);
            bgPaint.setColor(bgCircleSelectColor);
        }
        //背景圆-背景
        canvas.drawCircle(center, center, getMeasuredHeight() / 2 - px2 / 2, bgPaint);
        //背景圆环
        canvas.drawArc(px2 / 2, px2 / 2, getWidth() - px2 / 2, getHeight() - px2 / 2, 0, 360, false, bgRingPaint);
        // In the idle state the knob is drawn at center, whatever SmallRockerCircleX and
        // SmallRockerCircleY hold.
        if (isMoveToCenter) {
            //中间 圆-背景
            canvas.drawCircle(center, center, mMidInnerCircleRadius, midPaint);
            //摇杆圆
            canvas.drawCircle(center, center, mInnerCircleRadius, innerPaint);
        } else {
            //方向
            RectF rectF = new RectF();
            rectF.left = 0;//view左坐标
            rectF.right = getWidth();//view右坐
            rectF.top = 0;//view上坐标
            rectF.bottom = getHeight();//view下坐标
            // The arcs use Android angles, where 0 is at 3 o'clock and angles run clockwise. Each
            // highlight spans 120 degrees, and a filled arc with useCenter false paints the
            // segment between the arc and its chord. For a width of 300 the chord of the top
            // segment lies 75 px down, while the gradient is fully transparent from 58 px, so the
            // colour fades out before the chord.
            if (currentRocker == 1) {
                // 向上
                hightLightPaint.setShader(new LinearGradient(center, 0, center, (lineX * 2), hightLightColor, Color.TRANSPARENT, Shader.TileMode.CLAMP));
                canvas.drawArc(rectF, 210, 120, false, hightLightPaint);
            } else if (currentRocker == 2) {
                // 向下
                hightLightPaint.setShader(new LinearGradient(center, getMeasuredHeight(), center, getMeasuredHeight() - (lineX * 2), hightLightColor, Color.TRANSPARENT, Shader.TileMode.CLAMP));
                canvas.drawArc(rectF, 30, 120, false, hightLightPaint);
            } else if (currentRocker == 3) {
                // 向左
                hightLightPaint.setShader(new LinearGradient(0, center, (lineX * 2), center, hightLightColor, Color.TRANSPARENT, Shader.TileMode.CLAMP));
                canvas.drawArc(rectF, 120, 120, false, hightLightPaint);
            } else if (currentRocker == 4) {
                // 向右
                hightLightPaint.setShader(new LinearGradient(getMeasuredWidth(), center, getMeasuredWidth() - (lineX * 2), center, hightLightColor, Color.TRANSPARENT, Shader.TileMode.CLAMP));
                canvas.drawArc(rectF, 300, 120, false, hightLightPaint);
            }
            //中间 圆-背景
            canvas.drawCircle(center, center, mMidInnerCircleRadius, midPaint);
            //摇杆圆
            canvas.drawCircle(SmallRockerCircleX, SmallRockerCircleY, mInnerCircleRadius, innerPaint);
        }
        //方向三角形
        canvas.drawPath(upTriAnglePath, trianglePaint);
        canvas.drawPath(downTriAnglePath, trianglePaint);
        canvas.drawPath(rightTriAnglePath, trianglePaint);
        canvas.drawPath(leftTriAnglePath, trianglePaint);
    }


    /**
     * After INNER_MOVE it is 0, so no segment is lit while the knob is near the middle, even
     * though the selected colours are in use.
     */
    private int currentRocker = 0;//0 no rocker,1 up,2 down,3 left,4 right

    /**
     * The action is compared unmasked, so the pointer-down and pointer-up events of extra fingers
     * match no case and are ignored.
     */
    private void gestures(int action, float moveX, float moveY) {

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (action == MotionEvent.ACTION_DOWN) {
                    this.firstX = moveX;
                    this.firstY = moveY;
                    isShortTime = true;
                    // Clearing any pending message first restarts the 500 ms click window on each
                    // new press.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 500);
                }
                // Inside the middle ring the knob follows the finger. Anywhere else it is pushed
                // out to radius RockerCircleR along the touch angle, so a touch 60 px from the
                // centre with a radius of 100 puts the knob at 100.
                if (Math.sqrt(Math.pow(RockerCircleX - (int) moveX, 2) + Math.pow(RockerCircleY - (int) moveY, 2)) < mMidInnerCircleRadius) {// 如果小球中心点小于活动区域
                    {
                        SmallRockerCircleX = (int) moveX;
                        SmallRockerCircleY = (int) moveY;
                        gestureAction(MyAction.INNER_MOVE, 0);
                    }
                } else {// 如果小球中心点不小于活动区域
                    double rad = getRad(RockerCircleX, RockerCircleY, moveX, moveY);//得到弧度
                    getXY(RockerCircleX, RockerCircleY, RockerCircleR, rad);
                    gestureAction(MyAction.OUTSIDE_MOVE, rad);
                }
                // This runs for both branches, so the view shows the selected colours while the
                // finger is down.
                circleMoveToCenter(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                circleMoveToCenter(true);
                gestureAction(MyAction.ACTION_UP, 0);
                break;
            case MotionEvent.ACTION_UP:
                circleMoveToCenter(true);
                gestureAction(MyAction.ACTION_UP, 0);
                // A click needs both the press point and the release point inside the knob's
                // square bounds, and the release must come before the 500 ms message clears
                // isShortTime.
                if (isInnerClick(firstX, firstY, moveX, moveY) && isShortTime) {
                    Log.e("tag", "gestures:  click ");
                    gestureAction(MyAction.ACTION_CLICK, 0);
                }
                break;
        }
    }

    /***
     * 是否相对应小球内部的点击操作
     * @param x 需要判断的坐标
     * @return true 内部点击，false 外部点击
     */
    private boolean isInnerClick(float... x) {
        // Each coordinate is checked on its own against the open range center ±
        // mInnerCircleRadius, which is a square box rather than a circle. With center 150 and
        // radius 50, each value must lie strictly between 100 and 200.
        if (x == null) return false;
        for (float f : x) {
            if (f <= (center - mInnerCircleRadius) || f >= (center + mInnerCircleRadius)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 得到圆心到指定点的角度
     */
    public double getRad(float px1, float py1, float px2, float py2) {
        //得到两点X的距离
        float x = px2 - px1;
        //得到两点Y的距离
        float y = py1 - py2;
        //算出斜边长
        float xie = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        //得到这个角度的余弦值
        float cosAngle = x / xie;
        //通过反余弦定理获取到这个角度的弧度
        float rad = (float) Math.acos(cosAngle);
        //注意：当触屏的位置Y坐标<摇杆的Y坐标是我们simpleRocker的Y轴夹角是负值
        if (py2 < py1) {
            // The parameters px2 and py2 shadow the field px2, so inside this method px2 is the
            // touch x. acos returns 0 to π, and negating it for points above the centre gives a
            // screen angle where up is about -1.57 and down about +1.57.
            rad = -rad;
        }
        return rad;
    }

    /**
     * 遥杆的坐标point，摇杆的半径，按角度
     */
    public void getXY(float centerX, float centerY, float R, double rad) {
        // Since screen y grows downward, a positive sin moves the knob down, which matches the
        // sign convention of getRad.
        SmallRockerCircleX = (float) (R * Math.cos(rad)) + centerX;
        SmallRockerCircleY = (float) (R * Math.sin(rad)) + centerY;
    }

    /**
     * 各个触屏获得坐标的各种计算好了，应该去触发各种动作了
     */
    private void gestureAction(MyAction action, double rad) {
        // The non-directional actions reset currentRocker to 0, and OUTSIDE_MOVE sets it through
        // judgeDirection.
        switch (action) {
            case INNER_MOVE:
                currentRocker = 0;
                if (null != callback) {
                    callback.centerMove();
                }
                break;
            case OUTSIDE_MOVE://外圈的触发
                judgeDirection(rad);
                break;
            case ACTION_CLICK:
                currentRocker = 0;
                if (null != callback) {
                    callback.centerClick();
                }
                break;
            case ACTION_UP:
                currentRocker = 0;
                if (null != callback) {
                    callback.actionUp();
                }
                break;
        }
    }

    /**
     * A message delivered on the main looper after 500 ms marks the current press as too long to
     * count as a click.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isShortTime = false;
        }
    };
    private boolean isShortTime;//是否是短暂事件

    /**
     * 判断是那个方向的方法
     */
    private void judgeDirection(double rad) {
        // The bands are left for |rad| ≥ 2.35, up for -2.35 < rad < -0.75, right for -0.75 ≤ rad ≤
        // 0.75, and down for everything else, which is 0.75 < rad < 2.35. For example, a touch
        // straight below the centre gives +1.57 and is reported as down.
        if (rad >= 2.35 || rad <= -2.35) {
            Log.e("tag", "judgeDirection: 这是左边");
            currentRocker = 3;
            if (null != callback) {
                callback.leftMove();
            }
        } else if (rad > -2.35 && rad < -0.75) {
            // Screen up corresponds to forwardMove and currentRocker 1.
            Log.e("tag", "judgeDirection: 这是上");
            currentRocker = 1;
            if (null != callback) {
                callback.forwardMove();
            }
        } else if (rad >= -0.75 && rad <= 0.75) {
            Log.e("tag", "judgeDirection: 这是右");
            currentRocker = 4;
            if (null != callback) {
                callback.rightMove();
            }
        } else {
            // Only angles between 0.75 and 2.35 reach this branch.
            Log.e("tag", "judgeDirection: 这是下");
            currentRocker = 2;
            if (null != callback) {
                callback.backMove();
            }
        }
    }

    /**
     * 内部圆触摸的处理
     */
    private class InnerCircleTouchListener implements View.OnTouchListener {

        /**
         * 内部圆的触摸监听
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //只有第一次和移动和拉起的处理，不参与多次点的操作
            int action = event.getAction();         //动作识别
            // The coordinates are relative to this view, which matches the frame of center and the
            // paths.
            float x = event.getX();                 //x轴的坐标获取
            float y = event.getY();                 //y轴的坐标获取
            try {
                gestures(action, x, y);
            } catch (Exception e) {
                // Any exception thrown inside gestures, including one from a callback, is replaced
                // by a NullPointerException whose message names ActionCallback.
                throw new NullPointerException("must implement : " + ActionCallback.class.getSimpleName());
            }
            // Returning true consumes the press, so the later move and up events keep reaching
            // this listener.
            return true;
        }
    }

    /**
     * 控制当前圆的位置的方法，如果isCenter 真 移动中心，假不移动中心
     *
     * @param isCenter ture center move
     */
    private void circleMoveToCenter(boolean isCenter) {
        isMoveToCenter = isCenter;
        // Calling invalidate schedules onDraw, which reads isMoveToCenter and currentRocker.
        invalidate();
    }

    /**
     * 回调的实现方法
     *
     * @param callback 被实现的回调
     */
    public void setCallback(ActionCallback callback) {
        // A null callback is allowed; every call site checks for null before using it.
        this.callback = callback;
    }

}
