package com.rennovia.dailyflash.utils;

import android.content.Context;

import com.github.obsessive.library.utils.DensityUtils;

public class DensityUtil {

    /**
     * dp to pixels for the screen of context, rounded; the same conversion as the library's
     * DensityUtils, which the other screens call.
     */
    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }
}
