package com.pridelin.emoticons.util;

import android.content.Context;

/**
 * Class : DensityUtil.java
 * Description :尺寸单位换算
 */
public class DensityUtil {

    /** Converts dp to whole pixels at the screen's density, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
