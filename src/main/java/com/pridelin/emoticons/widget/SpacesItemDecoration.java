/*
 * An item decoration that gives every item the same inset on all four sides; the default is 2
 * pixels when no spacing is passed.
 */
package com.pridelin.emoticons.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线
 *
 */

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 2;

    public SpacesItemDecoration(Context context, int spacing) {
        this.spacing = spacing;
    }

    public SpacesItemDecoration(Context context) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own inset, so the visible gap between two items is
        // twice spacing.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }
}
