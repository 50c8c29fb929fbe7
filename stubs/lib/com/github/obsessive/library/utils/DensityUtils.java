// Stand-in for com.github.obsessive.library.utils.DensityUtils, which is not served here. Written
// from this app's callers (padding in SettingActivity, MineInfoActivity, AboutActivity).
package com.github.obsessive.library.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * Converts dp to pixels by the display density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
