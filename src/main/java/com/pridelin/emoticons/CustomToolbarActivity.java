/*
 * Base for activities whose layout carries a custom toolbar with a title, a back button and one
 * action button. onCreate runs after the base class has set the content view and finds these
 * views. It sends back clicks to onBackPressed and action clicks to the callback set through
 * setActionListener, and hides the action button until a subclass shows it. A long press shows the
 * button's content description as a toast placed near the button.
 */
package com.pridelin.emoticons;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelin.emoticons.util.ToastHelper;

/** General activity with customized toolbar. */
public abstract class CustomToolbarActivity extends BaseActivity
        implements View.OnLongClickListener {

    protected LinearLayout toolbarLayout;
    protected ImageView actionButton;

    private TextView titleView;

    private ItemListeners.ActionCallback actionListener;

    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (toolbarLayout != null) {
            int color = AppSettings.getInstance(
                    getApplicationContext()).getThemeColor();
            toolbarLayout.setBackgroundColor(color);
        }
    }

    protected void setTitleRes(int res) {
        if (titleView != null) {
            titleView.setText(res);
        }
    }

    public void setActionListener(ItemListeners.ActionCallback actionListener) {
        this.actionListener = actionListener;
    }

    protected void setTitleText(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    protected void setActionVisible(boolean visible) {
        // actionButton is found in onCreate, so this must run after it; GONE also frees the
        // button's space in the toolbar.
        if (visible) {
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarLayout = (LinearLayout) findViewById(R.id.toolbar_layout);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        actionButton = (ImageView) findViewById(R.id.toolbar_btn_action);
        findViewById(R.id.toolbar_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, clicks do nothing.
                if (actionListener != null) {
                    actionListener.execute();
                }
            }
        });
        actionButton.setOnLongClickListener(this);
        setActionVisible(false);
        applyTheme();
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false when there is no description leaves the long press to default handling.
        if (!TextUtils.isEmpty(actionButton.getContentDescription())) {
            int[] location = new int[2];
            Rect globalRect = new Rect();
            actionButton.getLocationOnScreen(location);
            // Usable screen size, without status bar/virtual key.
            actionButton.getWindowVisibleDisplayFrame(globalRect);
            Context context = ToastHelper.getContext();
            int height = actionButton.getHeight();
            // The vertical center in screen coordinates is compared with the height of the visible
            // frame to pick where the toast goes.
            int centerY = location[1] + (height / 2);
            int screenWidth = context.getResources()
                    .getDisplayMetrics().widthPixels;
            Toast toast = Toast.makeText(context,
                    actionButton.getContentDescription(), Toast.LENGTH_SHORT);
            // Show the toast below the button
            // by global rectangle to avoid status bar.
            if (centerY < globalRect.height()) {
                // The x offset from the right edge puts the toast's right side at the button's
                // center; a 1080-pixel screen with a 96-wide button at x 960 gives 1080 - 960 - 48
                // = 72. The y offset is the button height.
                toast.setGravity(Gravity.TOP | Gravity.RIGHT,
                        screenWidth - location[0] - (actionButton.getWidth() / 2), height);
            } else {// Otherwise show the toast at the bottom of the screen.
                // Falls back to the bottom center of the screen, raised by the button height.
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, height);
            }
            toast.show();
            return true;
        }
        return false;
    }

}
