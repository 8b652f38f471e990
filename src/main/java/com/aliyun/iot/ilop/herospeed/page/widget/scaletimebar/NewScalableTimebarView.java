/*
 * Draws a horizontally scrollable and zoomable recording timeline: tick marks with time labels,
 * colored bars for recorded clips, and a center cursor at the current playback time. The view is
 * made wider than the screen (the content width for the chosen zoom level plus one screen width),
 * and layout() shifts it left so the current time sits at the middle of the screen. The four zoom
 * levels come from TimebarTickCriterion entries built in initTimebarTickCriterionMap. Pinch,
 * button and progress-bar scaling all change the layout-param width, after which measureWidth
 * recomputes pixelsPerSecond and notifies OnBarScaledListener. Dragging moves the view's bounds
 * and turns the left offset back into currentTimeInMillisecond for OnBarMoveListener, while clips
 * are also bucketed by day so onDraw can find the first clip near the visible range.
 */
package com.aliyun.iot.ilop.herospeed.page.widget.scaletimebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.herospeed.utils.SizeUtils;
import com.rdsmart.bitpark.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Time state is kept in milliseconds and must stay consistent with the pixel scale: mostLeft and
 * mostRight bound the timeline, currentTimeInMillisecond is the cursor, and pixelsPerSecond links
 * both to the view width.
 */
public class NewScalableTimebarView extends View {
	// 所有时间都是用毫秒数
	public static final int SECONDS_PER_DAY = 60 * 60 * 24;
	/**
	 * Horizontal scale of the content area, set from the measured spec size in measureWidth and
	 * again from getWidth() - screenWidth in onDraw; every time-to-pixel conversion uses it.
	 */
	private float pixelsPerSecond = 0f;

	/**
	 * Full clip list as given by the caller; onDraw draws from one start index in it through to
	 * its end.
	 */
	private List<RecordDataExistTimeSegment> recordDataExistTimeClipsList = new ArrayList<>();
	/**
	 * Clips grouped by the day keys each clip reports through getCoverDateZeroOClockList; a clip
	 * covering several days is listed under each of them.
	 */
	private Map<Long, List<RecordDataExistTimeSegment>> recordDataExistTimeClipsListMap = new HashMap<>();
	private long mostLeftTimeInMillisecond;  //view左边对应的整屏的最早的点mm
	private long mostRightTimeInMillisecond; //view右边对应的整屏的最晚的点mm
	/**
	 * Last values computed by getScreenLeftTimeInMillisecond and getScreenRightTimeInMillisecond.
	 */
	private long screenLeftTimeInMillisecond;
	private long screenRightTimeInMillisecond;

	/**
	 * Time under the center cursor; drag, setCurrentTimeInMillisecond and
	 * initTimebarLengthAndPosition change it, and the layout offset is derived from it.
	 */
	private long currentTimeInMillisecond;
	/**
	 * Length of the whole timeline in seconds, (mostRight - mostLeft) / 1000; it is the divisor of
	 * every pixelsPerSecond calculation.
	 */
	private long WHOLE_TIMEBAR_TOTAL_SECONDS;

	private boolean notInited = true;
	/**
	 * Set by button and progress-bar scaling; onMeasure clears it and fires onBarScaleFinish, but
	 * only when an OnBarScaledListener is set.
	 */
	private boolean justScaledByPressingButton = false;
	/**
	 * True while a new layout-param width is pending; it makes layout() accept the parent's bounds
	 * once, and layout() clears it afterwards.
	 */
	private boolean setLayoutParamUpdate = false;
	private boolean mAiColor = false;

	/**
	 * Also the extra width measureWidth adds to the content, giving half a screen of padding on
	 * each side.
	 */
	private int screenWidth; //屏幕宽度
	private int screenHeight;//屏幕高度

	private final int TICK_TEXT_TO_TICK_MARGIN_IN_DP = 2;
	private final int BOTTOM_MARGIN_IN_DP = 20;
	private final int BOTTOM_RULER_MARGIN_IN_DP = 10;
	private final int VIEW_HEIGHT_IN_DP = 110;
	private final int COLORED_RECORDBAR_HEIGHT_IN_DP = 50;
	private final int KEY_TICK_TEXT_SIZE_IN_SP = 12;
	private final int BIG_TICK_HEIGHT_IN_DP = 30;
	private final int SMALL_TICK_HEIGHT_IN_DP = 16;
	private final int BIG_TICK_HALF_WIDTH_IN_DP = 2;
	private final int SMALL_TICK_HALF_WIDTH_IN_DP = 1;
	private final int COLORED_RECORDBAR_TO_TICK_TEXT_MARGIN_IN_DP = 5;
	private final int MIDDLE_CURSOR_BITMAP_SCALED_WIDTH_IN_DP = 13;

	Paint timebarPaint = new Paint();
	TextPaint keyTickTextPaint = new TextPaint();
	Paint bgPaint = new Paint();

	// Scale the below Sizes to fit device screen
	private final int BIG_TICK_HALF_WIDTH = SizeUtils.dip2px(BIG_TICK_HALF_WIDTH_IN_DP);
	private final int BIG_TICK_HEIGHT = SizeUtils.dip2px(BIG_TICK_HEIGHT_IN_DP);
	private final int SMALL_TICK_HALF_WIDTH = SizeUtils.dip2px(SMALL_TICK_HALF_WIDTH_IN_DP);
	private final int SMALL_TICK_HEIGHT = SizeUtils.dip2px(SMALL_TICK_HEIGHT_IN_DP);
	private final int KEY_TICK_TEXT_SIZE = SizeUtils.dip2px(KEY_TICK_TEXT_SIZE_IN_SP);
	private final int TICK_TEXT_TO_TICK_MARGIN = SizeUtils.dip2px(TICK_TEXT_TO_TICK_MARGIN_IN_DP);
	private final int BOTTOM_MARGIN = SizeUtils.dip2px(BOTTOM_MARGIN_IN_DP);
	private final int BOTTOM_RULER_MARGIN = SizeUtils.dip2px(BOTTOM_RULER_MARGIN_IN_DP);
	private final int VIEW_HEIGHT = SizeUtils.dip2px(VIEW_HEIGHT_IN_DP);
	private final int COLORED_RECORDBAR_TO_TICK_TEXT_MARGIN = SizeUtils.dip2px(
			COLORED_RECORDBAR_TO_TICK_TEXT_MARGIN_IN_DP);
	private final int COLORED_RECORDBAR_HEIGHT = SizeUtils.dip2px(COLORED_RECORDBAR_HEIGHT_IN_DP);

	/**
	 * Zoom levels keyed 0 to 3, from 10 minutes per screen at 0 to 36 hours per screen at 3;
	 * rebuilt whenever the range or screenWidth changes.
	 */
	private Map<Integer, TimebarTickCriterion> timebarTickCriterionMap = new HashMap<>();
	private int mCriteriaIndex = 2;
	/**
	 * Reset to the map size (4) in initTimebarTickCriterionMap; scaleByPressingButton stops before
	 * reaching it.
	 */
	private int timebarTickCriterionCount = 5;
	/**
	 * Active zoom level; it selects the tick spacing, the label pattern and the standard width.
	 */
	private int currentTimebarTickCriterionIndex;

	private Bitmap middle_cursor_bitmap_original_size = BitmapFactory.decodeResource(getResources(),
			R.drawable.ic_new_video_middle);
	/**
	 * Cursor image stretched to the full view height and drawn centered on the current time.
	 */
	private Bitmap middle_cursor_bitmap = Bitmap.createScaledBitmap(middle_cursor_bitmap_original_size,
			SizeUtils.dip2px(MIDDLE_CURSOR_BITMAP_SCALED_WIDTH_IN_DP), VIEW_HEIGHT, false);
	private boolean middleCursorVisible = true;

	//缩放相关变量
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private ScaleGestureDetector scaleGestureDetector;

	/**
	 * One of NONE, DRAG or ZOOM; a second finger switches to ZOOM, so later moves stop dragging
	 * until ACTION_UP or ACTION_CANCEL resets it.
	 */
	private int mode;// 初始状态

	/**
	 * Raw screen coordinates of the previous touch point, so drag deltas do not change as the view
	 * itself moves under the finger.
	 */
	float lastX;
	float lastY;

	private OnBarMoveListener mOnBarMoveListener;
	private OnBarScaledListener mOnBarScaledListener;
	private ScalChangeListener scalChangeListener;
	/**
	 * True between ACTION_DOWN and ACTION_UP or CANCEL; while it is set,
	 * initTimebarLengthAndPosition ignores outside position updates.
	 */
	private boolean touchTimebarview = false;

	/**
	 * Selects the color for clips whose file type is not 1, 4, 8 or 16; values 1 to 4 pick
	 * distinct colors and any other value uses the ordinary one.
	 */
	private int dragType = 0;


	public List<RecordDataExistTimeSegment> getRecordDataExistTimeClipsList() {
		return recordDataExistTimeClipsList;
	}

	/**
	 * Replaces the list and rebuilds the per-day map; only the reference is stored, so later edits
	 * to the list reach drawing but not the map until this is called again.
	 */
	public void setRecordDataExistTimeClipsList(
			List<RecordDataExistTimeSegment> recordDataExistTimeClipsList) {
		this.recordDataExistTimeClipsList = recordDataExistTimeClipsList;
		arrangeRecordDataExistTimeClipsIntoMap(recordDataExistTimeClipsList);
	}

	public long getMostLeftTimeInMillisecond() {
		return mostLeftTimeInMillisecond;
	}


	public long getMostRightTimeInMillisecond() {
		return mostRightTimeInMillisecond;
	}


	public long getScreenLeftTimeInMillisecond() {
		// Half a screen in ms is (screenWidth * 1000 / 2) / pixelsPerSecond; for example, 1080 px
		// at 0.05 px/s gives 540 / 0.05 = 10,800 s, so the left edge is three hours before the
		// current time.
		screenLeftTimeInMillisecond = currentTimeInMillisecond - (long) (( (screenWidth * 1000f ) / 2f )/pixelsPerSecond);
		return screenLeftTimeInMillisecond;
	}


	public long getScreenRightTimeInMillisecond() {
		// Mirror of the left-edge calculation, adding half a screen of time instead of subtracting
		// it.
		screenRightTimeInMillisecond = currentTimeInMillisecond + (long) (( (screenWidth * 1000f ) / 2f )/pixelsPerSecond);
		return screenRightTimeInMillisecond;
	}

	/**
	 * Starts from a new map on each call, so days from an earlier list disappear; a null list
	 * leaves the map empty.
	 */
	private void arrangeRecordDataExistTimeClipsIntoMap(
			List<RecordDataExistTimeSegment> recordDataExistTimeClipsList) {
		recordDataExistTimeClipsListMap = new HashMap<>();
		if (null != recordDataExistTimeClipsList) {
			for (RecordDataExistTimeSegment clip : recordDataExistTimeClipsList) {
				List<Long> dayList = clip.getCoverDateZeroOClockList();
				for (Long day : dayList) {
					List<RecordDataExistTimeSegment> clipListInOneDay = recordDataExistTimeClipsListMap
							.get(day);
					if (clipListInOneDay == null) {
						clipListInOneDay = new ArrayList<>();
						recordDataExistTimeClipsListMap.put(day, clipListInOneDay);
					}
					clipListInOneDay.add(clip);
				}
			}
		}
		invalidate();
	}

	/**
	 * Sets the range and center time from outside. An unchanged range moves only the center and
	 * reports the new visible window; a new range rebuilds the zoom widths and resets the width to
	 * the current level's standard width.
	 */
	public void initTimebarLengthAndPosition(long mostLeftTimeInMillisecond,
			long mostRightTimeInMillisecond, long currentTimeInMillisecond) {
		// External updates are dropped while a finger is on the bar, so they cannot move it away
		// from the finger.
		if(touchTimebarview== true){
			return;
		}
		if (this.mostLeftTimeInMillisecond == mostLeftTimeInMillisecond
				&& this.mostRightTimeInMillisecond == mostRightTimeInMillisecond) {
			// The range is unchanged, so only the center moves, and scale listeners receive the
			// new visible window.
			setCurrentTimeInMillisecond(currentTimeInMillisecond);
			if (null != mOnBarScaledListener) {
				mOnBarScaledListener.onBarScaled(getScreenLeftTimeInMillisecond(),
						getScreenRightTimeInMillisecond(), this.currentTimeInMillisecond);
			}
		} else {
			this.mostLeftTimeInMillisecond = mostLeftTimeInMillisecond;
			this.mostRightTimeInMillisecond = mostRightTimeInMillisecond;
			this.currentTimeInMillisecond = currentTimeInMillisecond;
			// The new total must be computed before initTimebarTickCriterionMap, which divides by
			// it to size each zoom level.
			this.WHOLE_TIMEBAR_TOTAL_SECONDS =
					(this.mostRightTimeInMillisecond - this.mostLeftTimeInMillisecond) / 1000;
			initTimebarTickCriterionMap();
			// Unlike the scaling methods, this path leaves setLayoutParamUpdate false and queues
			// no onBarScaleFinish.
			resetToStandardWidth();
		}
	}

	public int getCurrentTimebarTickCriterionIndex() {
		return currentTimebarTickCriterionIndex;
	}

	public void setCurrentTimebarTickCriterionIndex(int currentTimebarTickCriterionIndex) {
		this.currentTimebarTickCriterionIndex = currentTimebarTickCriterionIndex;
	}

	public NewScalableTimebarView(Context context) {
		super(context);
		init(null);
	}

	public NewScalableTimebarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public NewScalableTimebarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	/**
	 * Screen size is read before initConfig because the zoom widths in initTimebarTickCriterionMap
	 * are multiples of screenWidth.
	 */
	private void init(AttributeSet attrs) {
		initPaint();
		screenWidth = SizeUtils.getScreenResolution(getContext())[0];
		screenHeight = SizeUtils.getScreenResolution(getContext())[1];

		initConfig();
		initScaleListener();
	}

	/**
	 * Adopts a new visible width. initConfig rebuilds the zoom widths from it, but also resets the
	 * range to a 24-hour window ending now and the zoom level to 3.
	 */
	public void changeViewWidth(int width) {
		this.screenWidth = width;
		initConfig();
		requestLayout();
	}

	//缩放部分
	private void initScaleListener() {
		ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener =
				new ScaleGestureDetector.OnScaleGestureListener() {

					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Each pinch step multiplies the current content width by the detector's
						// incremental factor; passing false means no onBarScaleFinish is queued.
						float scaleFactor = detector.getScaleFactor();
						scaleTimebarByFactor(scaleFactor, false);
						return true;
					}

					@Override
					public boolean onScaleBegin(ScaleGestureDetector detector) {
						return true;
					}

					@Override
					public void onScaleEnd(ScaleGestureDetector detector) {
					}
				};

		scaleGestureDetector = new ScaleGestureDetector(getContext(), onScaleGestureListener);
	}
	/**
	 * Resets the timeline to a default 24-hour window at zoom level 3, which shows 36 hours per
	 * screen and has the narrowest width.
	 */
	private void initConfig() {
		/**
		 * 初始化居中位置
		 */
		currentTimeInMillisecond = (System.currentTimeMillis() - 10800000);
		// With the center three hours before now, the right end is now and the left end is 24
		// hours earlier, so the total is 86,400 seconds.
		mostRightTimeInMillisecond = currentTimeInMillisecond + 10800000;
		mostLeftTimeInMillisecond = mostRightTimeInMillisecond - 86400000;
		WHOLE_TIMEBAR_TOTAL_SECONDS = (mostRightTimeInMillisecond - mostLeftTimeInMillisecond) / 1000;
		// getWidth() is whatever size the view has at this moment; onDraw recomputes this value
		// from the laid-out width before drawing.
		pixelsPerSecond = (float) (getWidth() - screenWidth) / (float) WHOLE_TIMEBAR_TOTAL_SECONDS;
		initTimebarTickCriterionMap();
		setCurrentTimebarTickCriterionIndex(3);
	}
	
	/**
	 * Only the background and label paints are fixed here; timebarPaint gets its color and style
	 * per element in onDraw.
	 */
	private void initPaint() {
		bgPaint.setColor(getContext().getResources().getColor(R.color.color_f3f4f8));
		bgPaint.setStyle(Style.FILL);
		bgPaint.setAntiAlias(true);
		keyTickTextPaint.setTextSize(KEY_TICK_TEXT_SIZE);
		keyTickTextPaint.setColor(getContext().getResources().getColor(R.color.timebar_text_bg));
	}

	// 新宽度 = 当前时间线宽度 (getWidth()-screenWidth) * scaleFactor
	public void scaleTimebarByFactor(float scaleFactor,boolean fromButton) {
		// Scales the content width (view width minus the screen-wide padding), clamps it between
		// the level-3 and level-0 widths, and picks the level whose midpoints bracket it. With
		// screenWidth 1080 over 86,400 s, the widths are 155,520, 25,920, 4,320 and 720; 4,320 ×
		// 1.5 = 6,480 lies between the 2/3 midpoint 2,520 and the 1/2 midpoint 15,120, so level 2
		// is chosen.
		int newWidth = (int) ((getWidth() - screenWidth) * scaleFactor);
		Log.d("OnScaleGesture", "getWidth is " + getWidth()+" screenWidth is "+screenWidth+" scaleFactor is "+scaleFactor);

		// Above the widest level: clamp to it and use level 0.
		if(newWidth >= timebarTickCriterionMap.get(Integer.valueOf(0)).getViewLength() ) {
			setCurrentTimebarTickCriterionIndex(0);
			newWidth = timebarTickCriterionMap.get(Integer.valueOf(0)).getViewLength()  ;
		}
		else if(newWidth < timebarTickCriterionMap.get(Integer.valueOf(0)).getViewLength() &&  newWidth>= getAverageWidthForTwoCriterion(0, 1) ) {
			setCurrentTimebarTickCriterionIndex(0);
		}
		else if(newWidth < getAverageWidthForTwoCriterion(0, 1) &&  newWidth>= getAverageWidthForTwoCriterion(1, 2) ) {
			setCurrentTimebarTickCriterionIndex(1);
		}
		else if(newWidth < getAverageWidthForTwoCriterion(1, 2) &&  newWidth>= getAverageWidthForTwoCriterion(2, 3) ) {
			setCurrentTimebarTickCriterionIndex(2);
		}else if(newWidth < getAverageWidthForTwoCriterion(2, 3) &&  newWidth >= getAverageWidthForTwoCriterion(2, 3) ) {
			setCurrentTimebarTickCriterionIndex(3);
		}else if(newWidth < getAverageWidthForTwoCriterion(2, 3) && newWidth >= timebarTickCriterionMap.get(Integer.valueOf(3)).getViewLength())
		{
			// Widths from the level-3 width up to the 2/3 midpoint keep their size and use level
			// 3.
			setCurrentTimebarTickCriterionIndex(3);
		}
		else if(newWidth < timebarTickCriterionMap.get(Integer.valueOf(3)).getViewLength() ) {
			// Below the narrowest level: clamp up to it.
			setCurrentTimebarTickCriterionIndex(3);
			newWidth = timebarTickCriterionMap.get(Integer.valueOf(3)).getViewLength() ;
		}
		if(scalChangeListener!=null){
			// Reports the clamped content width, before measureWidth adds screenWidth.
			scalChangeListener.moveWidthChange(newWidth);
		}
		if(fromButton)
			justScaledByPressingButton = true;
		// Setting the width triggers a new measure pass, where measureWidth adds screenWidth and
		// recomputes pixelsPerSecond; setLayoutParamUpdate lets the following layout() take the
		// parent's bounds.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = newWidth;
		setLayoutParamUpdate = true;
		setLayoutParams(layoutParams);
	}

	/**
	 * Content width of zoom level 3, without the extra screenWidth the view adds.
	 */
	public int getMinWidth(){
		return timebarTickCriterionMap.get(Integer.valueOf(3)).getViewLength() ;
	}

	/**
	 * Content width of zoom level 0, the largest width the scaling methods allow.
	 */
	public int getMaxWidth(){
		return timebarTickCriterionMap.get(Integer.valueOf(0)).getViewLength() ;
	}

	
	/**
	 * Applies the same clamping and level selection as scaleTimebarByFactor, but to an absolute
	 * content width; it always queues onBarScaleFinish and does not call ScalChangeListener.
	 */
	public void scaleTimebarByProgressBar(int newWidth) {
		Log.d("OnScaleGesture", "getWidth is " + newWidth);

		if(newWidth >= timebarTickCriterionMap.get(Integer.valueOf(0)).getViewLength() ) {
			setCurrentTimebarTickCriterionIndex(0);
			newWidth = timebarTickCriterionMap.get(Integer.valueOf(0)).getViewLength()  ;
		}
		else if(newWidth < timebarTickCriterionMap.get(Integer.valueOf(0)).getViewLength() &&  newWidth>= getAverageWidthForTwoCriterion(0, 1) ) {
			setCurrentTimebarTickCriterionIndex(0);
		}
		else if(newWidth < getAverageWidthForTwoCriterion(0, 1) &&  newWidth>= getAverageWidthForTwoCriterion(1, 2) ) {
			setCurrentTimebarTickCriterionIndex(1);
		}
		else if(newWidth < getAverageWidthForTwoCriterion(1, 2) &&  newWidth>= getAverageWidthForTwoCriterion(2, 3) ) {
			setCurrentTimebarTickCriterionIndex(2);
		}else if(newWidth < getAverageWidthForTwoCriterion(2, 3) &&  newWidth >= getAverageWidthForTwoCriterion(2, 3) ) {
			setCurrentTimebarTickCriterionIndex(3);
		}else if(newWidth < getAverageWidthForTwoCriterion(2, 3) && newWidth >= timebarTickCriterionMap.get(Integer.valueOf(3)).getViewLength())
		{
			setCurrentTimebarTickCriterionIndex(3);
		}
		else if(newWidth < timebarTickCriterionMap.get(Integer.valueOf(3)).getViewLength() ) {
			setCurrentTimebarTickCriterionIndex(3);
			newWidth = timebarTickCriterionMap.get(Integer.valueOf(3)).getViewLength() ;
		}

		justScaledByPressingButton = true;
		Log.d("OnScaleGesture", "newWidth 2 is " + newWidth);
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = newWidth;
		setLayoutParamUpdate = true;
		setLayoutParams(layoutParams);
	}
	/**
	 * The int sum is halved with integer division before conversion to float, for example (25,920
	 * + 4,320) / 2 = 15,120; an odd sum drops the half pixel.
	 */
	private float getAverageWidthForTwoCriterion(int index1, int index2) {
		return (timebarTickCriterionMap.get(Integer.valueOf(index1)).getViewLength() +
				timebarTickCriterionMap.get(Integer.valueOf(index2)).getViewLength()) / 2;
	}

	/**
	 * Each level's width is the content length at which its seconds-per-screen fit in one
	 * screenWidth: screenWidth × total seconds / seconds per screen. Key ticks get labels and
	 * minor ticks are plain marks; each key interval is a whole multiple of the minor one.
	 */
	private void initTimebarTickCriterionMap() {
		/*
		 * 10分钟
		 */
		TimebarTickCriterion timeBarTickCriterionFor0Dot5H = new TimebarTickCriterion();
		// Labels every minute, with a minor mark every 6 seconds.
		timeBarTickCriterionFor0Dot5H.setTotalSecondsInOneScreen(10 * 60);
		timeBarTickCriterionFor0Dot5H.setKeyTickInSecond(60);
		timeBarTickCriterionFor0Dot5H.setMinTickInSecond(6);
		timeBarTickCriterionFor0Dot5H.setDataPattern("HH:mm");
		timeBarTickCriterionFor0Dot5H.setViewLength(
				(int) (((screenWidth * ((float) WHOLE_TIMEBAR_TOTAL_SECONDS) / (float) (
						timeBarTickCriterionFor0Dot5H.getTotalSecondsInOneScreen())))));
		timebarTickCriterionMap.put(0, timeBarTickCriterionFor0Dot5H);

		TimebarTickCriterion timebarTickCriterionFor1H = new TimebarTickCriterion();
		// Level 1: one hour per screen, labels every 10 minutes, minor marks every minute.
		timebarTickCriterionFor1H.setTotalSecondsInOneScreen(60 * 60);
		timebarTickCriterionFor1H.setKeyTickInSecond(10 * 60);
		timebarTickCriterionFor1H.setMinTickInSecond(60);
		timebarTickCriterionFor1H.setDataPattern("HH:mm");
		timebarTickCriterionFor1H.setViewLength(
				(int) (((screenWidth * ((float) WHOLE_TIMEBAR_TOTAL_SECONDS) / (float) (
						timebarTickCriterionFor1H.getTotalSecondsInOneScreen())))));
		timebarTickCriterionMap.put(1, timebarTickCriterionFor1H);

		/*
		 * 6小时
		 */
		TimebarTickCriterion timebarTickCriterion6H = new TimebarTickCriterion();
		// Labels every hour, with minor marks every 5 minutes.
		timebarTickCriterion6H.setTotalSecondsInOneScreen(6 * 60 * 60);
		timebarTickCriterion6H.setKeyTickInSecond(60 * 60);
		timebarTickCriterion6H.setMinTickInSecond(5 * 60);
		timebarTickCriterion6H.setDataPattern("HH:mm");
		timebarTickCriterion6H.setViewLength(
				(int) (((screenWidth * ((float) WHOLE_TIMEBAR_TOTAL_SECONDS) / (float) (
						timebarTickCriterion6H.getTotalSecondsInOneScreen())))));
		timebarTickCriterionMap.put(2, timebarTickCriterion6H);

		/*
		 * 36小时
		 */
		TimebarTickCriterion timebarTickCriterion24H = new TimebarTickCriterion();
		// 129,600 s per screen; labels every 6 hours and minor marks every 30 minutes.
		timebarTickCriterion24H.setTotalSecondsInOneScreen(6 * 60 * 60 * 6);
		timebarTickCriterion24H.setKeyTickInSecond(60 * 60 * 6);
		timebarTickCriterion24H.setMinTickInSecond(30 * 60);
		timebarTickCriterion24H.setDataPattern("HH:mm");
		timebarTickCriterion24H.setViewLength(
				(int) (((screenWidth * ((float) WHOLE_TIMEBAR_TOTAL_SECONDS) / (float) (
						timebarTickCriterion24H.getTotalSecondsInOneScreen())))));
		timebarTickCriterionMap.put(3, timebarTickCriterion24H);

		timebarTickCriterionCount = timebarTickCriterionMap.size();
	}

	/**
	 * Sets the width to the current level's standard width.
	 */
	private void resetToStandardWidth() {
		setCurrentTimebarTickCriterionIndex(getCurrentTimebarTickCriterionIndex());
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width =
				timebarTickCriterionMap.get(Integer.valueOf(currentTimebarTickCriterionIndex))
						.getViewLength();
		setLayoutParamUpdate = false;
		setLayoutParams(layoutParams);
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		// Unless notInited is set or a width change is pending, the bounds are replaced so the
		// view starts (current − mostLeft) × pixelsPerSecond left of the parent origin and keeps
		// its width; the time difference is truncated to whole seconds first.
		if (!notInited && !setLayoutParamUpdate) {
			l = (int) (0 -
					((currentTimeInMillisecond - mostLeftTimeInMillisecond) / 1000) * pixelsPerSecond);
			t = getTop();
			r = getWidth() - (int) ((
					(currentTimeInMillisecond - mostLeftTimeInMillisecond) / 1000)
					* pixelsPerSecond);
			b = getTop() + getHeight();
		}
		super.layout(l, t, r, b);
		// Cleared after every layout, so only the layout right after a width change takes the
		// parent's bounds.
		setLayoutParamUpdate = false;
	}

	public long getCurrentTimeInMillisecond() {
		return currentTimeInMillisecond;
	}

	/**
	 * Only triggers a redraw; the layout() call at the end of onDraw performs the actual shift.
	 */
	public void setCurrentTimeInMillisecond(long currentTimeInMillisecond) {
		this.currentTimeInMillisecond = currentTimeInMillisecond;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is always VIEW_HEIGHT, whatever the height spec.
		int width = measureWidth(widthMeasureSpec);
		setMeasuredDimension(width, VIEW_HEIGHT);
		// Button and progress-bar scaling report the finish here, after measureWidth has updated
		// pixelsPerSecond, so the reported edges use the new scale.
		if (justScaledByPressingButton) {
			if (null != mOnBarScaledListener) {
				justScaledByPressingButton = false;
				mOnBarScaledListener.onBarScaleFinish(getScreenLeftTimeInMillisecond(),
						getScreenRightTimeInMillisecond(), currentTimeInMillisecond);
			}
		}
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// The layout-param width is the content width, and half a screen of padding on each side
		// lets the first and last instants reach the center cursor. For example, a 4,320 px spec
		// over 86,400 s gives 0.05 px/s and a 5,400 px view on a 1080 px screen.
		if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {

			result = specSize + screenWidth;
			pixelsPerSecond = specSize / (float) WHOLE_TIMEBAR_TOTAL_SECONDS;
			if (null != mOnBarScaledListener) {
				mOnBarScaledListener.onBarScaled(getScreenLeftTimeInMillisecond(),
						getScreenRightTimeInMillisecond(), currentTimeInMillisecond);
			}
		} else {
			// With no definite width, the result falls back to the suggested minimum and
			// pixelsPerSecond keeps its old value.
			result = getSuggestedMinimumWidth();
		}
		return result;
	}

	/**
	 * Formats in the default time zone with the active level's pattern; a new formatter is built
	 * for each label.
	 */
	private String getTimeStringFromLong(long timeInMillisecond) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				timebarTickCriterionMap.get(Integer.valueOf(currentTimebarTickCriterionIndex))
						.getDataPattern());
		String dateString = formatter.format(timeInMillisecond);
		return dateString;
	}

	public void setMiddleCursorVisible(boolean middleCursorVisible) {
		this.middleCursorVisible = middleCursorVisible;
		invalidate();
	}

	/**
	 * Draws, in view coordinates, the background bands, the ticks and labels around the visible
	 * window, the clip bars and the cursor, then re-lays out the view so the current time is
	 * centered. A time t maps to x = (t − mostLeft) × pixelsPerSecond + screenWidth / 2.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float textYBaseLine = getHeight() - TICK_TEXT_TO_TICK_MARGIN - BOTTOM_MARGIN;

		Rect bounds = new Rect();
		String time = "test";
		keyTickTextPaint.getTextBounds(time, 0, time.length(), bounds);
		// Label band height is twice the height of a sample string; it places the tick row above
		// the labels.
		float textHeight = bounds.height() * 2;

		// Top of the tick row; tick marks extend down from here toward the labels.
		int baseLineY = (int) (getHeight() - BIG_TICK_HEIGHT - textHeight - BOTTOM_MARGIN - BOTTOM_RULER_MARGIN);
		Rect rectA = new Rect(0, baseLineY - TICK_TEXT_TO_TICK_MARGIN, getWidth(), getHeight() - BOTTOM_RULER_MARGIN);
		canvas.drawRect(rectA, bgPaint);

		// 彩条所在的横条区域
		float tempY = baseLineY - KEY_TICK_TEXT_SIZE * 1.5f;
		// The clip band sits 1.5 text sizes above the tick row and is half a text size tall; the
		// clip bars reuse these bounds.
		float tempYBottom = tempY + KEY_TICK_TEXT_SIZE / 2f;
		Rect rectB = new Rect(0, (int) tempY, getWidth(), (int) tempYBottom);
		canvas.drawRect(rectB, bgPaint);

		// Recomputed from the actual laid-out width so the drawing matches the current bounds.
		pixelsPerSecond = (float) (getWidth() - screenWidth) / (float) WHOLE_TIMEBAR_TOTAL_SECONDS;

		Calendar cal = Calendar.getInstance();
		// ZONE_OFFSET is the zone's raw offset in ms, without daylight saving. Shifting by it
		// aligns ticks to local clock boundaries; at +5:30 (19,800 s), for example, hour labels
		// land on local hour marks even though 19,800 is not a multiple of 3,600.
		int offset = cal.get(Calendar.ZONE_OFFSET);
		int secondsOffset = offset / 1000;
		// The search window is half a screen of seconds on each side of the center plus one minor
		// interval, so it contains at least one minor-tick boundary.
		long startTickInSecond = (long) (currentTimeInMillisecond / 1000
				- (screenWidth / pixelsPerSecond / 2)
				- timebarTickCriterionMap.get(Integer.valueOf(currentTimebarTickCriterionIndex))
				.getMinTickInSecond());
		long endTickInSecond = (long) (currentTimeInMillisecond / 1000
				+ (screenWidth / pixelsPerSecond / 2)
				+ timebarTickCriterionMap.get(Integer.valueOf(currentTimebarTickCriterionIndex))
				.getMinTickInSecond());

		long firstTickWithTimeZone = -1;
		// Scans second by second in zone-shifted time for the first multiple of the minor
		// interval, then subtracts the offset to get back to UTC seconds.
		for (long i = startTickInSecond + secondsOffset; i <= endTickInSecond + secondsOffset; i++) {
			if (i % timebarTickCriterionMap.get(Integer.valueOf(currentTimebarTickCriterionIndex))
					.getMinTickInSecond() == 0) {
				firstTickWithTimeZone = i - secondsOffset;
				break;
			}
		}

		// Minor ticks per screen plus two. The loop runs from 20 intervals before the first tick
		// to 10 past this count, so marks exist beyond both edges of the visible window.
		int tickCountInOneScreen = (int) ((screenWidth / pixelsPerSecond) / timebarTickCriterionMap
				.get(Integer.valueOf(currentTimebarTickCriterionIndex)).getMinTickInSecond()) + 2;

		for (int i = -20; i <= tickCountInOneScreen + 10; i++) {

			long tickInSecond = firstTickWithTimeZone + i * timebarTickCriterionMap
					.get(Integer.valueOf(currentTimebarTickCriterionIndex)).getMinTickInSecond();

			// Key ticks, multiples of the key interval in local time, get a label and a tall mark;
			// the other multiples of the minor interval get a short mark.
			if ((tickInSecond + secondsOffset) % timebarTickCriterionMap
					.get(Integer.valueOf(currentTimebarTickCriterionIndex)).getKeyTickInSecond()
					== 0) {
				timebarPaint.setColor(getContext().getResources().getColor(R.color.timebar_text_bg));
				timebarPaint.setStyle(Style.FILL);

				// Whole seconds after mostLeft times pixelsPerSecond, shifted right by the
				// half-screen padding.
				float x = (tickInSecond - mostLeftTimeInMillisecond / 1000) * pixelsPerSecond
						+ (float) screenWidth / 2;

				/**
				 * 绘制时间字符串
				 */
				String timeString = getTimeStringFromLong(tickInSecond * 1000);
                /*
                        时间字符的x坐标需要扣除自身长度一半
                         */
				canvas.drawText(timeString,
						x - keyTickTextPaint.measureText(timeString) / 2,
						textYBaseLine, keyTickTextPaint);
                /*
                绘制对应时间长度
                 */
				canvas.drawRect(
						new RectF(x - BIG_TICK_HALF_WIDTH / 2, baseLineY, x + BIG_TICK_HALF_WIDTH / 2,
								getHeight() - textHeight - BOTTOM_MARGIN), timebarPaint);

			} else if ((tickInSecond + secondsOffset) % timebarTickCriterionMap
					.get(Integer.valueOf(currentTimebarTickCriterionIndex)).getMinTickInSecond()
					== 0) {
				timebarPaint.setColor(getContext().getResources().getColor(R.color.timebar_text_bg));
				timebarPaint.setStyle(Style.FILL);

				float x = pixelsPerSecond * (tickInSecond - mostLeftTimeInMillisecond / 1000)
						+ (float) screenWidth / 2;
				/*
				绘制对应时间长度
				 */
				canvas.drawRect(
						new RectF(x - SMALL_TICK_HALF_WIDTH / 2, baseLineY, x + SMALL_TICK_HALF_WIDTH / 2,
								baseLineY + SMALL_TICK_HEIGHT), timebarPaint);

			}
		}

		/*
         绘制彩条时间长度，比刻度原点提前20格；刻度和彩条是独立的绘制
         */
		long tempStartTokenInSecond = firstTickWithTimeZone
				+ (-20 * timebarTickCriterionMap
				.get(Integer.valueOf(currentTimebarTickCriterionIndex)).getMinTickInSecond());
		float secondsPerPixel = pixelsPerSecond;
		long tempMostLeftTokenInSecond = mostLeftTimeInMillisecond / 1000;
		int tempScreenWidth = screenWidth;
		// Clip drawing starts from the day of the first drawn tick, 20 minor intervals before
		// firstTickWithTimeZone.
		if (recordDataExistTimeClipsList != null && recordDataExistTimeClipsList.size() > 0) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat formatterFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The start second is formatted to a local date and parsed back at midnight, giving
			// the millisecond key used to look up the per-day map.
			String todayZeroOClock = formatter.format(tempStartTokenInSecond * 1000) + " 00:00:00";
			// Right limit for the day search: the start, plus one screen of seconds, plus 30 minor
			// intervals.
			long screenRightTokenInSecondsWithExtraExpand =
					(long) (tempStartTokenInSecond + screenWidth / pixelsPerSecond
							+ timebarTickCriterionMap.get(Integer.valueOf(currentTimebarTickCriterionIndex))
							.getMinTickInSecond() * 30);
			try {
				Date date = formatterFull.parse(todayZeroOClock);
				List<RecordDataExistTimeSegment> recordDataExistListInOneDay =
						recordDataExistTimeClipsListMap
								.get(date.getTime());
				// If no clips are listed for that day, step forward one day (86,400,000 ms) at a
				// time until a day has clips or its midnight passes the right limit.
				if (recordDataExistListInOneDay == null) {
					//如果当天没找到，则向后逐天查找，直到超出屏幕右侧范围
					long todayZeroOClockTime = date.getTime();
					long nextTime = todayZeroOClockTime;
					int index = 1;
					while (recordDataExistListInOneDay == null
							&& nextTime < screenRightTokenInSecondsWithExtraExpand * 1000) {
						long nextDay = (long) index * SECONDS_PER_DAY * 1000;
						nextTime = todayZeroOClockTime + nextDay;
						recordDataExistListInOneDay =
								recordDataExistTimeClipsListMap.get(nextTime);
						index++;
					}
				}
				// The first clip of the found day anchors the drawing: its index in the full list
				// is the start, and every later entry is drawn, so list order decides which clips
				// appear.
				if (recordDataExistListInOneDay != null && recordDataExistListInOneDay.size() > 0) {

					int firstInWholeSalverClipsListIndex =
							recordDataExistTimeClipsList.indexOf(recordDataExistListInOneDay.get(0));
					int tempMinTickInSecond =
							timebarTickCriterionMap.get(Integer.valueOf(currentTimebarTickCriterionIndex))
									.getMinTickInSecond();
					timebarPaint.setStyle(Style.FILL);
					for (int i = firstInWholeSalverClipsListIndex; i < recordDataExistTimeClipsList
							.size(); i++) {
						// Clip edges divide millisecond offsets into fractional seconds, whereas
						// the ticks use whole seconds.
						float startX = ((float) (
								(recordDataExistTimeClipsList.get(i).getStartTimeInMillisecond()
										- mostLeftTimeInMillisecond)) / 1000) * pixelsPerSecond
								+ (float) screenWidth / 2;
						float endX = ((float) (
								(recordDataExistTimeClipsList.get(i).getEndTimeInMillisecond()
										- mostLeftTimeInMillisecond)) / 1000) * pixelsPerSecond
								+ (float) screenWidth / 2;
						// File types 1, 4 and 8 share the record color and 16 uses the yellow one;
						// all other types follow dragType.
						if (recordDataExistTimeClipsList.get(i).getFileType() == 1
								|| recordDataExistTimeClipsList.get(i).getFileType() == 4  || recordDataExistTimeClipsList.get(i).getFileType() == 8) {
							timebarPaint.setColor(
									getContext().getResources().getColor(R.color.timebar_record_bg));
						} else if (recordDataExistTimeClipsList.get(i).getFileType() == 16) {
							timebarPaint
									.setColor(getContext().getResources().getColor(R.color.timebar_yellow_bg));
						} else {
							if(dragType  == 0){
								timebarPaint
										.setColor(getContext().getResources().getColor(R.color.timebar_record_ordinary_bg));
							}else if(dragType ==1){
								timebarPaint
										.setColor(getContext().getResources().getColor(R.color.color_FCC541));
							}else if(dragType ==2){
								timebarPaint
										.setColor(getContext().getResources().getColor(R.color.color_F98689));
							}else if(dragType ==3){
								timebarPaint
										.setColor(getContext().getResources().getColor(R.color.color_2CB0FE));
							}else if(dragType ==4){
								timebarPaint
										.setColor(getContext().getResources().getColor(R.color.color_4882FF));
							}else{
								timebarPaint
										.setColor(getContext().getResources().getColor(R.color.timebar_record_ordinary_bg));
							}



						}

						RectF rect = new RectF(startX, tempY, endX, tempYBottom);

						// Corner radius is half the band height, which makes pill-shaped bars; a
						// clip narrower than that radius is drawn instead as a thin plain
						// rectangle at its start.
						float round_rect = (tempYBottom - tempY) / 2;
						if (endX - startX < round_rect) {
							RectF rect1 = new RectF(startX, tempY, startX + SMALL_TICK_HALF_WIDTH, tempYBottom);
							canvas.drawRect(rect1, timebarPaint);
						} else {
							canvas.drawRoundRect(rect, round_rect, round_rect, timebarPaint);
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if (middleCursorVisible) {
			timebarPaint.setColor(getContext().getResources().getColor(R.color.white));
			timebarPaint.setStyle(Style.FILL);
			// The bitmap is centered horizontally on the current time's x and drawn from the top
			// of the view.
			canvas.drawBitmap(middle_cursor_bitmap,
					(currentTimeInMillisecond / 1000 - mostLeftTimeInMillisecond / 1000)
							*pixelsPerSecond + (float) screenWidth / 2  -middle_cursor_bitmap.getWidth()/2, 0,
					timebarPaint);
		}

		// 根据当前时间定位
		float newLeft = (0 -
				((currentTimeInMillisecond - mostLeftTimeInMillisecond) / 1000) * pixelsPerSecond);
		// Moves the view so the current time's x lands at screenWidth / 2 on screen: the left edge
		// goes to −(whole seconds from mostLeft) × pixelsPerSecond and the width is kept.
		layout((int) newLeft, getTop(), getWidth() +
				(int) (0 - ((currentTimeInMillisecond - mostLeftTimeInMillisecond) / 1000)
						* pixelsPerSecond), getTop() + getHeight());
	}

	/**
	 * Pinch gestures go to the ScaleGestureDetector first. Otherwise one finger drags the bar by
	 * moving the view's own bounds, and the left offset is converted back to the center time.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		scaleGestureDetector.onTouchEvent(event);
		if (scaleGestureDetector.isInProgress()) {
			//手势缩放中，无需再处理拖动逻辑
			return true;
		}
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger switches to ZOOM, so the moves that follow are not treated as a
				// drag.
				mode = ZOOM;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					int dx = (int) (event.getRawX() - lastX);
					int dy = (int) (event.getRawY() - lastY);
                	// A move with no horizontal component does not move the bar.
                	if (dx == 0){
                    	break;
                	}
					int left = getLeft();
					int top = getTop();
					left += dx;
					int right = getWidth() + left;

					// Clamps the left edge to [screenWidth − width, 0]: at 0 the timeline start is
					// under the cursor, and at the other bound the timeline end is.
					if (left >= 0) {

						left = 0;
						right = getWidth();
					}

					if (right < screenWidth) {
						left = screenWidth - getWidth();
						right = screenWidth;
					}
					layout(left, top, right, top + getHeight());
					invalidate();


					lastX = event.getRawX();
					lastY = event.getRawY();
					int maxMoveDistance = getWidth() - screenWidth;
					int moveDistance = 0 - left;
					// Converts the offset back to time proportionally. For example, 4,320 px of
					// content over 86,400 s with left −2,160 gives mostLeft + 2,160 × 86,400,000 /
					// 4,320 = mostLeft + 43,200,000 ms, twelve hours in; the product is computed
					// as a long before dividing.
					currentTimeInMillisecond = mostLeftTimeInMillisecond + (moveDistance * WHOLE_TIMEBAR_TOTAL_SECONDS * 1000 /
							maxMoveDistance);

					if (null != mOnBarMoveListener) {
						mOnBarMoveListener.onBarMove(getScreenLeftTimeInMillisecond(),
								getScreenRightTimeInMillisecond(), currentTimeInMillisecond);
					}

				}
				break;
			case MotionEvent.ACTION_DOWN:
				// Blocks outside position updates until the finger lifts.
				touchTimebarview = true;
				mode = DRAG;
				lastX = event.getRawX();
				lastY = event.getRawY();

				break;
			case MotionEvent.ACTION_UP:
				touchTimebarview = false;
				if (mode == DRAG) {
					// Recomputes the center from the final left edge, as in ACTION_MOVE, and
					// reports the finished drag.
					int moveDistance = 0 - getLeft();
					int maxMoveDistance = getWidth() - screenWidth;
					currentTimeInMillisecond = mostLeftTimeInMillisecond + moveDistance *
							WHOLE_TIMEBAR_TOTAL_SECONDS * 1000 / maxMoveDistance;
					if (null != mOnBarMoveListener) {
						mOnBarMoveListener.onBarMoveFinish(getScreenLeftTimeInMillisecond(),
								getScreenRightTimeInMillisecond(), currentTimeInMillisecond);
					}
				}
				mode = NONE;
				break;
			case MotionEvent.ACTION_CANCEL:
				touchTimebarview = false;
				mode = NONE;
				break;
		}
		// Returns true for every event, so this view keeps receiving the rest of each gesture.
		return true;

	}

	//直接通过按按钮缩放
	public void scaleByPressingButton(boolean isScaleOut) {
		// Steps between zoom levels; isScaleOut moves to a lower index (wider view, fewer seconds
		// per screen) and the other direction to a higher one. If a pinch left the width larger
		// than the level's width, isScaleOut steps to the next level and the other direction snaps
		// back to the level's width; if the width is smaller, the roles are reversed. Index 0 and
		// the level count bound the steps.
		int targetWidth = timebarTickCriterionMap
				.get(Integer.valueOf(getCurrentTimebarTickCriterionIndex()))
				.getViewLength();
		// Compares the content width, without the screenWidth padding, with the level's standard
		// width.
		int currentWidth = getWidth() - screenWidth;
		if (currentWidth == targetWidth) {
			if (isScaleOut) {
				int nextIndex = getCurrentTimebarTickCriterionIndex() - 1;
				if (nextIndex < 0) {
					return;
				}
				setCurrentTimebarTickCriterionIndex(nextIndex);
				int nextWidth =
						timebarTickCriterionMap.get(Integer.valueOf(nextIndex)).getViewLength();
				// Queues onBarScaleFinish for the next measure, and setLayoutParamUpdate lets
				// layout() take the parent's bounds; the branches below repeat this.
				justScaledByPressingButton = true;
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				layoutParams.width = nextWidth;
				setLayoutParamUpdate = true;
				setLayoutParams(layoutParams);

			} else {
				int nextIndex = getCurrentTimebarTickCriterionIndex() + 1;
				if (nextIndex >= timebarTickCriterionCount) {
					return;
				}
				setCurrentTimebarTickCriterionIndex(nextIndex);
				int nextWidth =
						timebarTickCriterionMap.get(Integer.valueOf(nextIndex)).getViewLength();
				justScaledByPressingButton = true;
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				layoutParams.width = nextWidth;
				setLayoutParamUpdate = true;
				setLayoutParams(layoutParams);
			}

		} else if (currentWidth > targetWidth) {
			if (isScaleOut) {
				int nextIndex = getCurrentTimebarTickCriterionIndex() - 1;
				if (nextIndex < 0) {
					return;
				}
				setCurrentTimebarTickCriterionIndex(nextIndex);
				int nextWidth =
						timebarTickCriterionMap.get(Integer.valueOf(nextIndex)).getViewLength();
				justScaledByPressingButton = true;
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				layoutParams.width = nextWidth;
				setLayoutParamUpdate = true;
				setLayoutParams(layoutParams);

			} else {
				int nextWidth =
						timebarTickCriterionMap.get(Integer.valueOf(getCurrentTimebarTickCriterionIndex()))
								.getViewLength();
				justScaledByPressingButton = true;
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				layoutParams.width = nextWidth;
				setLayoutParamUpdate = true;
				setLayoutParams(layoutParams);
			}

		} else {
			if (isScaleOut) {
				int nextWidth = timebarTickCriterionMap
						.get(Integer.valueOf(getCurrentTimebarTickCriterionIndex())).getViewLength();
				justScaledByPressingButton = true;
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				layoutParams.width = nextWidth;
				setLayoutParamUpdate = true;
				setLayoutParams(layoutParams);
			} else {
				int nextIndex = getCurrentTimebarTickCriterionIndex() + 1;
				if (nextIndex >= timebarTickCriterionCount) {
					return;
				}
				setCurrentTimebarTickCriterionIndex(nextIndex);
				int nextWidth =
						timebarTickCriterionMap.get(Integer.valueOf(nextIndex)).getViewLength();
				justScaledByPressingButton = true;
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				layoutParams.width = nextWidth;
				setLayoutParamUpdate = true;
				setLayoutParams(layoutParams);
			}

		}
	}


	/**
	 * Called repeatedly during a drag with the visible window and center time, then once more
	 * through onBarMoveFinish when the finger lifts.
	 */
	public interface OnBarMoveListener {
		public void onBarMove(long screenLeftTimeInMillisecond, long screenRightTimeInMillisecond,
							  long currentTimeInMillisecond);

		public void onBarMoveFinish(long screenLeftTimeInMillisecond,
				long screenRightTimeInMillisecond, long currentTimeInMillisecond);

	}

	/**
	 * onBarScaled fires on every measure with a definite width and on unchanged-range updates from
	 * initTimebarLengthAndPosition; onBarScaleFinish fires once after button or progress-bar
	 * scaling.
	 */
	public interface OnBarScaledListener {

		public void onBarScaled(long screenLeftTimeInMillisecond, long screenRightTimeInMillisecond,
								long currentTimeInMillisecond);

		public void onBarScaleFinish(long screenLeftTimeInMillisecond,
				long screenRightTimeInMillisecond, long currentTimeInMillisecond);

	}

	/**
	 * Receives the clamped content width chosen by scaleTimebarByFactor, before the new layout
	 * happens.
	 */
	public interface  ScalChangeListener {

		public void moveWidthChange(int moveWidth);

	}

	public void setOnBarMoveListener(OnBarMoveListener mOnBarMoveListener) {
		this.mOnBarMoveListener = mOnBarMoveListener;
	}
	public void setAiColor(boolean aiColor){
		this.mAiColor = aiColor;
	}

	public void setOnBarScaledListener(OnBarScaledListener mOnBarScaledListener) {
		this.mOnBarScaledListener = mOnBarScaledListener;
	}
	public void setScalChangeListener(ScalChangeListener scalChangeListener) {
		this.scalChangeListener = scalChangeListener;
	}

	public int getDragType(){
		return dragType;
	}

	/**
	 * Takes effect on the next draw, since this setter does not invalidate.
	 */
	public void setDragType(int dragType){
		this.dragType = dragType;
	}

}
