/*
 * Tilts each ViewPager page about a horizontal axis through its vertical middle, in proportion to
 * its scroll position.
 */
package com.rennovia.dailyflash.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 重叠类似3D提壶动画
 */
public class CubeTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {

        ViewHelper.setPivotX(view, 0f);

        ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);

        // Position 0.5 gives 45 degrees; position 1 leaves the page edge-on.
        ViewHelper.setRotationX(view, 90 * position);
    }
}
