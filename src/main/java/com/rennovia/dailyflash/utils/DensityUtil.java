package com.rennovia.dailyflash.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to pixels for the screen of context, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
