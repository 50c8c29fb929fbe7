/*
 * A ViewPager subclass that adds no behaviour: both constructors only pass their arguments to
 * ViewPager, so it pages exactly like the base class.
 */
package com.rennovia.dailyflash.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 个人资料页顶部的相册翻页（activity_show_mineinfo 的 guidePages），由 ViewPagerHelper 与指示器绑定。
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
