/*
 * Stateless shared helper that slides a panel down and hides its cover view, or shows the cover
 * and slides the panel up into place.
 */
package com.aliyun.iot.ilop.herospeed.media.player.calendar;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 日历面板的弹出和收起动画：面板从底部滑上来，或滑到底部后隐藏整个遮罩层
 */
public class AnimationTools {
    private static final AnimationTools INSTANCE = new AnimationTools();

    public static AnimationTools with() {
        return INSTANCE;
    }

    /**
     * 面板滑到底部，结束后隐藏遮罩层
     */
    public void moveToViewBottom(final View panel, final View cover, int duration) {
        // Property animation down by the panel's height; the end action hides the cover and resets
        // translationY to 0 so the next show starts from the layout position.
        panel.animate().translationY(panel.getHeight()).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                cover.setVisibility(View.GONE);
                panel.setTranslationY(0);
            }
        }).start();
    }

    /**
     * 显示遮罩层，面板从底部滑到原来的位置
     */
    public void bottomMoveToViewLocation(View panel, View cover, int duration) {
        cover.setVisibility(View.VISIBLE);
        // View animation from one own height below (fraction 1) to the layout position (0); it
        // changes drawing only, not the panel's properties.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(duration);
        panel.startAnimation(animation);
    }
}
