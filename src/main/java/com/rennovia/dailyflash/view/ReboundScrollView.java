/*
 * Lets the single child of a ScrollView be dragged past the top or bottom edge by shifting its
 * translationY, while every touch event still goes on to the normal ScrollView handling.
 * dispatchTouchEvent keeps the drag state across a gesture. DOWN records the start point and which
 * edges are reachable, MOVE applies the scaled offset when pulling away from a reachable edge, and
 * UP or CANCEL animates the translation back to zero. The content view is taken only in
 * onFinishInflate, so a view built in code without an inflated child never rebounds.
 */
package com.rennovia.dailyflash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

/**
 * 可回弹的 ScrollView：滑到顶部继续下拉、或滑到底部继续上拉时，内容跟着手指移动一半的距离，
 * 松手后弹回原位。
 */
public class ReboundScrollView extends ScrollView {

    /** 手指移动距离与内容移动距离之比 */
    private static final float MOVE_FACTOR = 0.5f;
    /** 弹回动画时长（毫秒） */
    private static final int ANIM_TIME = 300;

    private View contentView;
    private float startY;
    private boolean canPullDown;
    private boolean canPullUp;
    private boolean isMoved = false;

    public ReboundScrollView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                contentView.animate().cancel();
                // Subtracting the current translation divided by MOVE_FACTOR lets a touch that
                // lands mid-rebound continue from where the content is. With translationY 40 and a
                // touch at y 300, startY is 300 - 40 / 0.5 = 220, so a MOVE at 300 gives (300 -
                // 220) * 0.5 = 40 again.
                startY = ev.getY() - contentView.getTranslationY() / MOVE_FACTOR;
                canPullDown = isCanPullDown();
                canPullUp = isCanPullUp();
                // A drag still showing from an earlier gesture counts as moved, so MOVE keeps the
                // edge flags taken at DOWN.
                isMoved = contentView.getTranslationY() != 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMoved) {
                    // 还没开始拉动时，随滚动位置重新判断是否到了顶部或底部
                    canPullDown = isCanPullDown();
                    canPullUp = isCanPullUp();
                }
                float offset = (ev.getY() - startY) * MOVE_FACTOR;
                if ((canPullDown && offset > 0) || (canPullUp && offset < 0)) {
                    contentView.setTranslationY(offset);
                    isMoved = true;
                } else {
                    if (isMoved) {
                        contentView.setTranslationY(0);
                        isMoved = false;
                    }
                    // 不在拉动时，起点跟着手指走，到达边缘后从那里开始计算
                    startY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMoved) {
                    contentView.animate()
                            .translationY(0)
                            .setDuration(ANIM_TIME)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                    isMoved = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 在顶部
     */
    private boolean isCanPullDown() {
        return getScrollY() == 0;
    }

    /**
     * 在底部（内容不满一屏时也算）
     */
    private boolean isCanPullUp() {
        return contentView.getHeight() <= getHeight() + getScrollY();
    }
}
