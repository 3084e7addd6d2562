/*
 * Base for activities that supply a layout through getLayoutId. onCreate applies the saved theme
 * before inflating that layout, wires an optional toolbar, sets the recents entry, reapplies the
 * locale and chooses the orientation mode. Theme colors are read back from theme attributes, so
 * applyTheme reflects only a style set before it runs. Pause and resume are reported to
 * MobclickAgent.
 */
package com.pridelin.emoticons;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.emoticons.util.DeviceUtil;
import com.pridelin.emoticons.util.LocaleHelper;

/** General activity. */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;


    /**
     * Runs only when the layout has a view with id toolbar; both the up arrow and the title are
     * turned off.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        applyTheme();
    }

    /**
     * The status bar takes colorPrimaryDark and the toolbar takes ThemeColor from the current
     * theme, so calling this after setTheme repaints both in the new style; the status bar changes
     * only on Lollipop and later.
     */
    protected void applyTheme() {
        TypedValue primaryDarkValue = new TypedValue();
        TypedValue themeColorValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.colorPrimaryDark, primaryDarkValue, true);
        theme.resolveAttribute(R.attr.ThemeColor, themeColorValue, true);
        if (DeviceUtil.isLollipop())
            getWindow().setStatusBarColor(primaryDarkValue.data);
        if (toolbar != null)
            toolbar.setBackgroundColor(themeColorValue.data);
    }

    protected abstract int getLayoutId();

    /** For Android 5.0 level. */
    protected void setUpTaskDescription() {
        // The recents entry shows app_name, the notify icon and the saved theme color.
        if (DeviceUtil.isLollipop()) {
            Bitmap bitmap = BitmapFactory.decodeResource(
                    getResources(), R.mipmap.ic_notify);
            String label = getString(R.string.app_name);
            int color = AppSettings.getInstance(this).getThemeColor();
            setTaskDescription(new ActivityManager.TaskDescription(label, bitmap, color));
        }
    }

    public void hideSoftInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns without hiding when the view is null or not attached to a window, since there is
        // then no token to pass.
        if ((v == null) || (v.getWindowToken() == null)) return;
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings appSettings = AppSettings.getInstance(getApplicationContext());
        // setTheme must come before setContentView, or the inflated views keep the theme they were
        // created with.
        setTheme(appSettings.getThemeStyle());
        setContentView(getLayoutId());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
            initToolbar();
        setUpTaskDescription();
        LocaleHelper.applyLocaleIfChanged(getApplicationContext());
        // When the flag is set, which is the AppSettings default, the sensor is ignored; otherwise
        // the screen rotates with it.
        if (AppSettings.getInstance(getApplicationContext()).isOrientationFlag()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
