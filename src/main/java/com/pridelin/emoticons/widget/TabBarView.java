/*
 * Builds one equally wide icon tab per page of a ViewPager and keeps the tabs in step with it.
 * setViewPager must be called once the pager has its adapter, and that adapter must implement
 * IconProvider. PageListener records the scroll position and offset for onDraw and the selected
 * page for the tabs' selected state. It then passes each event on to the listener given by
 * setOnPageChangeListener. onDraw paints the strip under the current tab, shifted part of the way
 * towards the next tab.
 */
package com.pridelin.emoticons.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The main screen's tab bar: one icon tab per page of a ViewPager, the selected one marked and
 * underlined by a strip that follows the pager's scrolling. A tap on a tab selects its page.
 */
public class TabBarView extends LinearLayout {

    /** Gives the icon of each page; the pager's adapter implements it. */
    public interface IconProvider {
        int getPageIcon(int position);
    }

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final Paint stripPaint = new Paint();
    private int stripHeight;
    private int scrollPosition;
    private float scrollOffset;

    public TabBarView(Context context) {
        this(context, null);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        stripPaint.setColor(Color.WHITE);
    }

    public void setStripHeight(int stripHeight) {
        this.stripHeight = stripHeight;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new PageListener());
        // Earlier tabs are removed so a second call rebuilds the bar; each call still adds one
        // more PageListener to the pager.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TabView tab = new TabView(getContext());
            // The cast throws ClassCastException when the adapter does not implement IconProvider.
            tab.setIcon(((IconProvider) adapter).getPageIcon(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the bar's width equally among all tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Starting from the pager's current item puts the strip in place before any scroll event
        // arrives.
        scrollPosition = pager.getCurrentItem();
        selectTab(scrollPosition);
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before setViewPager adds tabs, or while stripHeight is at its default
        // of zero.
        if (getChildCount() == 0 || stripHeight <= 0) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // While the pager scrolls, the strip slides towards the next tab.
        if (scrollOffset > 0f && scrollPosition < getChildCount() - 1) {
            View next = getChildAt(scrollPosition + 1);
            // With the tab's left at 0, the next tab's left at 120 and an offset of 0.25, the
            // strip's left edge is drawn at 30.
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        // The strip lies along the bottom edge and is stripHeight pixels tall.
        canvas.drawRect(left, getHeight() - stripHeight, right, getHeight(), stripPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Invalidating on each scroll step makes onDraw repaint the strip at the new offset.
            scrollPosition = position;
            scrollOffset = positionOffset;
            invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            // While an offset is in progress, onPageScrolled keeps moving the strip. A selection
            // moves the strip straight to its tab only when the offset is zero.
            if (scrollOffset == 0f) {
                scrollPosition = position;
                invalidate();
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
