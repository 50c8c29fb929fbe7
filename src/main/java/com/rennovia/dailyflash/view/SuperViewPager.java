/*
 * A ViewPager subclass with no behaviour of its own; its two constructors only forward to
 * ViewPager, so all paging and scroll callbacks come from the base class.
 */
package com.rennovia.dailyflash.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页左右翻页的 ViewPager（activity_main 的 xViewpager）。
 * 拖过第一页时仍会在拖动中回调 onPageScrolled(0, 0f, 0)，MainActivity 靠它加载前一天的内容。
 */
public class SuperViewPager extends ViewPager {

    public SuperViewPager(Context context) {
        super(context);
    }

    public SuperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
