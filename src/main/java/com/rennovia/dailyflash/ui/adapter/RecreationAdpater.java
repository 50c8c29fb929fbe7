/*
 * A PagerAdapter that pages through a caller-supplied list of ready-made views, using each view
 * itself as its page key. After setData, a call to notifyDataSetChanged makes the next
 * getItemPosition calls report POSITION_NONE. Existing pages are then destroyed and rebuilt from
 * the new list.
 */
package com.rennovia.dailyflash.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecreationAdpater extends PagerAdapter {

    private List<View> recreationList = new ArrayList<>();

    private Context context;

    private static final String TAG = "RecreationAdpater";

    public RecreationAdpater(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return recreationList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Index 0 puts the page first among the container's children; the pager tracks pages by
        // the returned key, not by child order.
        container.addView(recreationList.get(position), 0);
        Log.e(TAG, "instantiateItem: "+recreationList.size() );
        return recreationList.get(position);

    }

    /**
     * Stores the list without notifying, so pages refresh only once notifyDataSetChanged is called
     * afterwards.
     */
    public void setData(List list) {
        recreationList = list;
    }


    /**
     * Number of getItemPosition calls still to come that must answer POSITION_NONE.
     */
    private int mChildCount = 0;

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        Log.e(TAG, "notifyDataSetChanged: 不更新?");
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // With three views, notifyDataSetChanged sets the counter to 3; the next three calls
        // return POSITION_NONE and later calls get the default answer.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
