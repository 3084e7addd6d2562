/*
 * A relative layout forced to be square: its side comes from the width it is offered, and the
 * height spec is ignored.
 */
package com.pridelin.emoticons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under an UNSPECIFIED width spec getDefaultSize returns 0; an exact width of 300 gives
        // children a 300 by 300 space.
        setMeasuredDimension(getDefaultSize(0,widthMeasureSpec),getDefaultSize(0,heightMeasureSpec));
        int childWidthSpec = getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSpec, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childWidthSpec, MeasureSpec.EXACTLY));
    }
}
