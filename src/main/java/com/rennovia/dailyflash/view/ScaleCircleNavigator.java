/*
 * Draws a row of circleCount dots for a pager and turns ViewPager callbacks into a per-dot scale
 * from 0 to 1 held in mScales. onDraw maps each scale to a radius between mMinRadius and
 * mMaxRadius and to a colour blended from the normal to the selected colour. onPageScrolled splits
 * the scale between the current and the next page. onPageSelected and the idle scroll state snap
 * back to only mCurrentIndex at full scale. Layout reserves the selected size for every dot, so
 * the width never changes while scales animate.
 */
package com.rennovia.dailyflash.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * 圆点指示器：一排 circleCount 个圆点，当前页的圆点更大、用选中颜色；翻页时两个圆点之间按滑动比例
 * 渐变大小和颜色。点击某个圆点通过 OnCircleClickListener 报告它的序号。
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    private int mMinRadius;
    private int mMaxRadius;
    private int mCircleSpacing;
    private int mNormalCircleColor = Color.LTGRAY;
    private int mSelectedCircleColor = Color.GRAY;

    private int mCircleCount;
    private int mCurrentIndex;
    /** 每个圆点当前的缩放程度：0 为普通大小，1 为选中大小 */
    private float[] mScales = new float[0];

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();

    private OnCircleClickListener mCircleClickListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    public ScaleCircleNavigator(Context context) {
        super(context);
        mMinRadius = dp(3);
        mMaxRadius = dp(5);
        mCircleSpacing = dp(8);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        resetScales();
        requestLayout();
        invalidate();
    }

    public void setNormalCircleColor(int color) {
        mNormalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        mSelectedCircleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        mCircleClickListener = listener;
    }

    /**
     * 滑动中：position 页的圆点从大变小，position + 1 页的从小变大。
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mCircleCount == 0) {
            return;
        }
        for (int i = 0; i < mCircleCount; i++) {
            mScales[i] = 0f;
        }
        if (position >= 0 && position < mCircleCount) {
            // With position 2 and offset 0.25, dot 2 gets scale 0.75 and dot 3 gets 0.25. The
            // bounds checks skip a side that has no dot, such as position -1 or the neighbour of
            // the last page.
            mScales[position] = 1f - positionOffset;
        }
        if (position + 1 >= 0 && position + 1 < mCircleCount) {
            mScales[position + 1] = positionOffset;
        }
        invalidate();
    }

    /**
     * 可以在 setCircleCount 之前调用：先记下序号，设置数量时再按它画。
     */
    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        resetScales();
        invalidate();
    }

    /**
     * 停下时只保留当前页的圆点为选中大小。
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            resetScales();
            invalidate();
        }
    }

    private void resetScales() {
        // The array is reallocated only when the count changed, which keeps mScales.length equal
        // to mCircleCount for the loops that index it.
        if (mScales.length != mCircleCount) {
            mScales = new float[mCircleCount];
        }
        for (int i = 0; i < mCircleCount; i++) {
            // A current index outside 0..count-1 leaves every dot at scale 0.
            mScales[i] = i == mCurrentIndex ? 1f : 0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + circlesWidth();
        int height = getPaddingTop() + getPaddingBottom() + mMaxRadius * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** 全部圆点（按选中大小占位）加间距的总宽度 */
    private int circlesWidth() {
        if (mCircleCount == 0) {
            return 0;
        }
        // With 5 dots, a max radius of 5 px and 8 px spacing, this is 5 * 10 + 4 * 8 = 82 px.
        return mCircleCount * mMaxRadius * 2 + (mCircleCount - 1) * mCircleSpacing;
    }

    /** 第 index 个圆点的圆心 x，整排在可用宽度内居中 */
    private float circleX(int index) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Centring uses getWidth(), so any width beyond what the dots need is split evenly on both
        // sides; the first centre sits mMaxRadius in from the start of the row.
        float startX = getPaddingLeft() + (contentWidth - circlesWidth()) / 2f + mMaxRadius;
        return startX + index * (mMaxRadius * 2 + mCircleSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            float scale = mScales[i];
            // Scale 0.5 with radii 3 and 5 gives radius 4 and a colour halfway between the two
            // colours.
            float radius = mMinRadius + (mMaxRadius - mMinRadius) * scale;
            mPaint.setColor((Integer) mArgbEvaluator.evaluate(scale, mNormalCircleColor, mSelectedCircleColor));
            canvas.drawCircle(circleX(i), cy, radius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCircleClickListener == null || mCircleCount == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // DOWN is consumed so that this view receives the matching UP.
                return true;
            case MotionEvent.ACTION_UP:
                // Movement beyond the slop on either axis counts as a drag, and no click is
                // reported.
                if (Math.abs(event.getX() - mDownX) <= mTouchSlop && Math.abs(event.getY() - mDownY) <= mTouchSlop) {
                    // 报告离点击位置最近的圆点
                    int nearest = 0;
                    float minDistance = Float.MAX_VALUE;
                    for (int i = 0; i < mCircleCount; i++) {
                        // Only horizontal distance counts, so a tap in a gap or past either end
                        // still picks the nearest dot; on a tie the lower index wins because of
                        // the strict less-than.
                        float distance = Math.abs(circleX(i) - event.getX());
                        if (distance < minDistance) {
                            minDistance = distance;
                            nearest = i;
                        }
                    }
                    mCircleClickListener.onClick(nearest);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
