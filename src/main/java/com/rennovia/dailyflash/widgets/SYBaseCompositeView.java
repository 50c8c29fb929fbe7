/*
 * Base LinearLayout for composite views. Every constructor ends in initView, which inflates the
 * layout id from initLayout() into this view with attachToRoot true, so the inflated root becomes
 * a child of this LinearLayout, and then calls init(). A subclass that overrides init() loses the
 * ButterKnife binding unless it calls super.init().
 */
package com.rennovia.dailyflash.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

/**
 * 组合控件的基类：构造时把 initLayout() 给出的布局加载进自身，然后调用 init()。
 * init() 在父类构造函数里运行，子类字段的初始化语句在它之后才执行。
 */
public abstract class SYBaseCompositeView extends LinearLayout {

    public SYBaseCompositeView(Context context) {
        super(context);
        initView(context);
    }

    public SYBaseCompositeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SYBaseCompositeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(initLayout(), this, true);
        init();
    }

    /**
     * 组合控件的布局
     */
    protected abstract int initLayout();

    /**
     * 布局加载后调用：绑定子类的 @BindView 字段。
     */
    protected void init() {
        ButterKnife.bind(this);
    }
}
