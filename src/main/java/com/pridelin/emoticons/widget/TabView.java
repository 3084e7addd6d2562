/*
 * A tab that pairs an icon image with a text label inside a LinearLayout, styled from the theme's
 * action bar tab attributes. Callers pick one mode. setLabel shows the label with an icon drawn
 * beside the text, while setIcon shows the image and hides the label. The selected state is passed
 * on to the icon image so that state-based drawables on it can follow.
 */
package com.pridelin.emoticons.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelin.emoticons.R;

public class TabView extends LinearLayout {

    private ImageView iconView;
    private TextView labelView;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.actionBarTabStyle);
    }

    public TabView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Text Appearance
        final TypedValue value = new TypedValue();
        // value.data is later applied as the label's text appearance style.
        context.getTheme().resolveAttribute(android.R.attr.actionBarTabTextStyle, value, true);
        final int textStyle = value.data;

        // Padding
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, getResources().getDisplayMetrics());

        iconView = new ImageView(context);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        labelView = new TextView(context);
        labelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        labelView.setGravity(Gravity.CENTER);
        // The padding is 8 dp converted to pixels for the screen density, and sets the gap between
        // the label text and its left drawable.
        labelView.setCompoundDrawablePadding(padding);
        labelView.setTextAppearance(context, textStyle);

        addView(iconView);
        addView(labelView);

        // These params take effect when the tab is added to a parent without params of its own,
        // filling the parent both ways.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setBackgroundResource(R.drawable.default_selector);
    }

    public void setLabel(final CharSequence label, final int icon) {
        // setLabel does not hide iconView, so an image set earlier stays visible next to the
        // label.
        labelView.setVisibility(View.VISIBLE);
        labelView.setText(label);
        // The icon resource goes to the left of the text; an id of 0 draws no drawable.
        labelView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setIcon(final int drawableId) {
        setIcon(ContextCompat.getDrawable(getContext(), drawableId));
    }

    public void setIcon(final Drawable drawable) {
        if (drawable != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(drawable);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // The label is hidden even when the drawable is null, which leaves both children gone.
        labelView.setVisibility(View.GONE);
    }

    /**
     * Sets the selected state of the tab and passes it on to the icon.
     */
    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        iconView.setSelected(selected);
    }
}
