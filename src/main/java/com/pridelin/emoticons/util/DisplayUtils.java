/*
 * Returns the default display's width in pixels, and the pixel width of a string measured with a
 * fresh TextView's paint at 18sp.
 */
package com.pridelin.emoticons.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Class : DisplayUtils
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int measureTextWidth(Context context, String text) {
        Rect r = new Rect();

        TextView textView = new TextView(context);
        // 18sp is scaled by the user's font size setting, so the result holds only for text drawn
        // at that size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        TextPaint paint = textView.getPaint();
        // getTextBounds gives tight ink bounds, so leading and trailing spaces add nothing to the
        // width.
        paint.getTextBounds(text, 0, text.length(), r);

        return r.width();
    }
}
