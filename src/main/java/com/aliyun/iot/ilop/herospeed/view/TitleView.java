/*
 * Builds a horizontal title bar in code: a back text, a left text, a title that takes the
 * remaining width, a square right image and a right text that starts hidden. Children are added in
 * that order, which fixes their left-to-right positions. Setters change the text, visibility,
 * colour and clicks of single children; setting the left text hides the back text, and setting the
 * right text shows it.
 */
package com.aliyun.iot.ilop.herospeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rdsmart.bitpark.R;

/**
 * 标题栏：左侧返回按钮和左标题，中间标题，右侧图片按钮和文字按钮
 */
public class TitleView extends LinearLayout {
    private final TextView mLeftButton, mLeftText, mTitle, mRightText;
    private final ImageView mRightImg;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp in pixels, used as the bar's minimum height and as the right image's width and
        // height: 144 px at density 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        // The back text starts with its string; the others start empty.
        mLeftButton = addText(R.string.back, 0);
        mLeftText = addText(0, 0);
        // Weight 1 with zero width makes the title take all space the other children leave, and
        // CENTER keeps its text centred in that space.
        mTitle = addText(0, 1);
        mTitle.setGravity(Gravity.CENTER);
        mRightImg = new ImageView(context);
        // The right image stays visible even with no image set, so it holds its square space until
        // hidden.
        addView(mRightImg, new LayoutParams(height, height));
        mRightText = addText(0, 0);
        // Hidden until setTitleRightText gives it text.
        mRightText.setVisibility(GONE);
    }

    /**
     * A resource id of 0 means no initial text; a positive weight gives zero width so the weight
     * alone sets the size, otherwise the view wraps its content.
     */
    private TextView addText(int textRes, float weight) {
        TextView textView = new TextView(getContext());
        if (textRes != 0) {
            textView.setText(textRes);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The padding is 24 raw pixels, not dp, so it looks narrower on denser screens.
        textView.setPadding(24, 0, 24, 0);
        addView(textView, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return textView;
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleleftText(int resId) {
        // The left text replaces the back text rather than sitting beside it.
        mLeftButton.setVisibility(GONE);
        mLeftText.setText(resId);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    /**
     * The size is taken as pixels, unlike the 16 sp default.
     */
    public void setLeftTextSize(int px) {
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightImg(int resId) {
        mRightImg.setImageResource(resId);
    }

    public void setRightImgVisibility(int visibility) {
        mRightImg.setVisibility(visibility);
    }

    /**
     * Only the right image gets this listener; the right text has its own setter.
     */
    public void setRightOnClickListener(View.OnClickListener listener) {
        mRightImg.setOnClickListener(listener);
    }

    public void setTitleRightText(int resId) {
        mRightText.setText(resId);
        // Setting the text also makes the right text visible.
        mRightText.setVisibility(VISIBLE);
    }

    public void setRightTextVisibility(int visibility) {
        mRightText.setVisibility(visibility);
    }

    public void setRightTextOnClickListener(View.OnClickListener listener) {
        mRightText.setOnClickListener(listener);
    }

    public void setStatus(int colorRes) {
        // colorRes is a colour resource id, not a colour value.
        setBackgroundColor(getResources().getColor(colorRes));
    }
}
