/*
 * Builds each page as a Fragment from getItem and adds or removes it through one
 * FragmentTransaction. instantiateItem or destroyItem opens that transaction when needed, and it
 * is shared until finishUpdate commits it and clears it. All adds and removes made between two
 * finishUpdate calls therefore land in a single commit. isViewFromObject matches a page to its
 * Fragment by comparing the Fragment's current view.
 */
package com.rennovia.dailyflash.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 翻页适配器的基类。子类只给出 getItem 和 getCount。
 * <p>
 * 调用方整表替换数据后调用 notifyDataSetChanged()，每一页都要按新数据重建，所以 getItemPosition
 * 一律返回 POSITION_NONE。页面 Fragment 在 onCreateView 里注册 EventBus、在 onDestroyView 里反注册。
 * 离开的页面整个移除（remove）；再出现时由 getItem 新建一个加入。
 */
public abstract class MyPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;

    public MyPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * 返回 position 页的新 Fragment。
     */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        // The fragment's view is placed into the pager using the pager's own view id.
        mCurTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // 移除而不是 detach：Fragment 随之走到 onDestroy，EventBus 也随之反注册
        mCurTransaction.remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitNowAllowingStateLoss runs the pending adds and removes before finishUpdate
            // returns and does not throw if the host state is already saved. Resetting the field
            // makes the next update start a fresh transaction.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * 数据整表替换后，旧的页面一个也不保留。
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
