/*
 * Settings screen with five switches, each backed by an AppSettings flag, plus rows that open
 * language, theme colour, rating, sharing, feedback and about. onCreate binds views and listeners,
 * then loadSettings copies the stored values into the switches and collects them for tinting. Both
 * a switch's own change and a tap on its row go through applySwitch, which writes the flag and
 * applies side effects such as showing the notification or fixing orientation. The notification
 * switch gates the start-with-system option, which is enabled and shown in normal colours only
 * while notifications are on. Choosing a theme colour re-themes the screen in place, hides the
 * jump behind a fading snapshot, retints the switches and notifies listeners.
 */
package com.pridelin.emoticons.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridelin.emoticons.App;
import com.pridelin.emoticons.AppSettings;
import com.pridelin.emoticons.CustomToolbarActivity;
import com.pridelin.emoticons.ItemListeners;
import com.pridelin.emoticons.NotificationHelper;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.dialog.ThemeColorDialog;
import com.pridelin.emoticons.state.StateNotifier;
import com.pridelin.emoticons.util.DeviceUtil;
import com.pridelin.emoticons.util.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends CustomToolbarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Filled by loadSettings and read by tintSwitches; it stays null until onCreate has run.
     */
    private List<SwitchCompat> switches;
    private SwitchCompat systemSwitch;
    private SwitchCompat notificationSwitch;
    private SwitchCompat closeSwitch;
    private SwitchCompat copySwitch;
    private SwitchCompat orientationSwitch;
    private RelativeLayout systemLayout;
    private TextView systemLabel;
    private TextView systemDescription;
    private RelativeLayout notificationLayout;
    private TextView languageText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }


    /**
     * Called after the new theme has been applied. If the decor view is not a ViewGroup or no
     * bitmap could be captured, it returns without animating.
     */
    public void fadeOutSnapshot() {
        // 用当前界面的截图覆盖在上层，做淡出动画。
        final View decorView = getWindow().getDecorView();

        Bitmap bitmap = captureBitmap(decorView);
        if (decorView instanceof ViewGroup && bitmap != null) {
            final View fadeView = new View(this);
            // A plain View with the captured bitmap as its background, sized to the whole window,
            // sits above all content while it fades.
            fadeView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            final ViewGroup decorViewGroup = (ViewGroup) decorView;
            decorViewGroup.addView(fadeView, lps);

            // Alpha goes from 1 to 0 over 300 ms, revealing the window beneath.
            ObjectAnimator animator = ObjectAnimator.ofFloat(fadeView, "alpha", 1f, 0f);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Removing the overlay when the animation ends keeps the screen from holding a
                    // transparent full-window view that still covers the content.
                    decorViewGroup.removeView(fadeView);
                }
            });
            animator.start();
        }
    }

    /**
     * Returns a bitmap of the decor view built from its drawing cache, or null when the view
     * yields no cache.
     */
    private Bitmap captureBitmap(View decorView) {
        Bitmap bitmap = null;
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        Bitmap drawingCache = decorView.getDrawingCache();

        if (drawingCache != null) {
            // The bitmap from createBitmap is kept instead of the cache itself, and only then is
            // caching turned off.
            bitmap = Bitmap.createBitmap(drawingCache);
            decorView.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
        applySwitch(compoundButton, check);
    }

    /**
     * Both listeners feed this method. From a row tap, setChecked here fires onCheckedChanged,
     * which re-enters with the same value. In that nested call setChecked sees no change and fires
     * nothing, so recursion stops after one level, and the flag is written twice with the same
     * value.
     */
    private void applySwitch(CompoundButton compoundButton, boolean check) {
        compoundButton.setChecked(check);
        AppSettings setting = AppSettings.getInstance(App.getAppContext());
        switch (compoundButton.getId()) {
            case R.id.switch_close_label:
                setting.setAutoClose(check);
                break;
            case R.id.switch_copy_label:
                setting.setAutoRemind(check);
                break;
            case R.id.switch_notification_label:
                setting.setNotificationEnabled(check);
                // Turning notifications on posts the notification at once and unlocks the
                // start-with-system row. Turning them off cancels it and greys that row with fixed
                // colours, leaving the stored start-with-system value as it was.
                if (check) {
                    NotificationHelper.showNotification(App.getAppContext());
                    systemSwitch.setEnabled(true);
                    systemLayout.setEnabled(true);
                    systemLabel.setTextColor(ContextCompat.getColor(SettingActivity.this, R.color.txt_label_color));
                    systemDescription.setTextColor(ContextCompat.getColor(SettingActivity.this, R.color.txt_description_color));
                } else {
                    NotificationHelper.cancelNotification(App.getAppContext());
                    systemSwitch.setEnabled(false);
                    systemLayout.setEnabled(false);
                    systemLabel.setTextColor(Color.parseColor("#8a8a8a"));
                    systemDescription.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.switch_system_label:
                setting.setStartWithSys(check);
                break;
            case R.id.switch_orientation_label:
                setting.setOrientationFlag(check);
                // Checked means the screen no longer follows the sensor (NOSENSOR); unchecked lets
                // the sensor pick the orientation.
                if (check) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Each settings row flips its switch by passing the opposite of the current state to
        // applySwitch. The remaining rows open other screens, a dialog or a share sheet.
        switch (view.getId()) {
            case R.id.rl_close_label:
                applySwitch(closeSwitch, !closeSwitch.isChecked());
                break;
            case R.id.rl_copy_label:
                applySwitch(copySwitch, !copySwitch.isChecked());
                break;
            case R.id.rl_notification_label:
                applySwitch(notificationSwitch, !notificationSwitch.isChecked());
                break;
            case R.id.rl_system_label:
                applySwitch(systemSwitch, !systemSwitch.isChecked());
                break;
            // When the notification switch is off, systemLayout is disabled, and a disabled view
            // gets no click callback, so the system row cannot be flipped from here.
            case R.id.ll_orientation_label:
                applySwitch(orientationSwitch, !orientationSwitch.isChecked());
                break;
            case R.id.ll_language:
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            case R.id.tv_theme_color:
                ThemeColorDialog dialog = new ThemeColorDialog(this);
                dialog.show();
                // The listener is set after show(). It ignores the operation and data and always
                // reapplies whatever theme is now stored.
                dialog.setListener(new ItemListeners.ActionHandler() {
                    @Override
                    public void perform(ItemListeners.ActionHandler.Operation operation, Object data) {
                        applyChosenTheme();
                    }
                });
                break;
            case R.id.tv_rate:
                // Opens the app's store page through the market: scheme.
                Uri uri = Uri.parse("market://details?id=com.pridelin.emoticons");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
            case R.id.tv_share:
                ShareHelper.share(this, "text/plain", getString(R.string.share_subject), getString(R.string.share_text));
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.tv_version:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }


    /**
     * setTheme must come before tintSwitches so that getTheme() resolves the new colours.
     * Listeners are notified last, once this screen has updated.
     */
    private void applyChosenTheme() {
        setTheme(AppSettings.getInstance(getApplicationContext()).getThemeStyle());
        applyTheme();
        setUpTaskDescription();
        fadeOutSnapshot();

        tintSwitches();

        StateNotifier notifier = StateNotifier.getInstance();
        notifier.notifyThemeChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.setting_title);
        // Views must be bound before loadSettings, which sets their state and builds the switch
        // list.
        bindViews();
        loadSettings();
    }

    private void bindViews() {
        closeSwitch = (SwitchCompat) findViewById(R.id.switch_close_label);
        copySwitch = (SwitchCompat) findViewById(R.id.switch_copy_label);
        notificationLayout = (RelativeLayout) findViewById(R.id.rl_notification_label);
        notificationSwitch = (SwitchCompat) findViewById(R.id.switch_notification_label);
        systemLayout = (RelativeLayout) findViewById(R.id.rl_system_label);
        systemLabel = (TextView) findViewById(R.id.tv_system_label);
        systemDescription = (TextView) findViewById(R.id.tv_system_description);
        systemSwitch = (SwitchCompat) findViewById(R.id.switch_system_label);
        orientationSwitch = (SwitchCompat) findViewById(R.id.switch_orientation_label);
        languageText = (TextView) findViewById(R.id.tv_language);

        // Listeners are attached before loadSettings runs, so setting a stored value that differs
        // from a switch's initial state fires applySwitch during startup. That rewrites the same
        // flag and repeats its side effect, such as posting or cancelling the notification or
        // setting orientation.
        closeSwitch.setOnCheckedChangeListener(this);
        copySwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        systemSwitch.setOnCheckedChangeListener(this);
        orientationSwitch.setOnCheckedChangeListener(this);

        findViewById(R.id.rl_close_label).setOnClickListener(this);
        findViewById(R.id.rl_copy_label).setOnClickListener(this);
        findViewById(R.id.rl_notification_label).setOnClickListener(this);
        systemLayout.setOnClickListener(this);
        findViewById(R.id.ll_orientation_label).setOnClickListener(this);
        findViewById(R.id.ll_language).setOnClickListener(this);
        findViewById(R.id.tv_theme_color).setOnClickListener(this);
        findViewById(R.id.tv_rate).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.tv_version).setOnClickListener(this);

        // Only the rows and their divider lines are hidden; the switches still exist and
        // loadSettings still sets them.
        if (DeviceUtil.isRestricted()) {   //隐藏通知和开机启动选项
            notificationLayout.setVisibility(View.GONE);
            systemLayout.setVisibility(View.GONE);
            findViewById(R.id.line_notification).setVisibility(View.GONE);
            findViewById(R.id.line_system).setVisibility(View.GONE);
        }
    }

    private void loadSettings() {
        AppSettings appSettings = AppSettings.getInstance(App.getAppContext());
        closeSwitch.setChecked(appSettings.isAutoClose());
        copySwitch.setChecked(appSettings.isAutoRemind());
        notificationSwitch.setChecked(appSettings.isNotificationEnabled());
        systemSwitch.setChecked(appSettings.isStartWithSys());
        orientationSwitch.setChecked(appSettings.isOrientationFlag());
        languageText.setText(appSettings.getLanguage());

        // Mirrors the notification branch of applySwitch for the stored value at startup; keep the
        // two colour and enable schemes in step.
        if (appSettings.isNotificationEnabled()) {
            systemSwitch.setEnabled(true);
            systemLayout.setEnabled(true);
            systemLabel.setTextColor(ContextCompat.getColor(SettingActivity.this, R.color.txt_label_color));
            systemDescription.setTextColor(ContextCompat.getColor(SettingActivity.this, R.color.txt_description_color));
        } else {
            systemSwitch.setEnabled(false);
            systemLayout.setEnabled(false);
            systemLabel.setTextColor(Color.parseColor("#8a8a8a"));
            systemDescription.setTextColor(Color.parseColor("#999999"));
        }

        // All five switches are listed, including ones whose rows may be hidden, so tintSwitches
        // recolours each of them.
        switches = new ArrayList<>();
        switches.add(closeSwitch);
        switches.add(copySwitch);
        switches.add(notificationSwitch);
        switches.add(systemSwitch);
        switches.add(orientationSwitch);
    }

    /**
     * Resolves the accent, foreground and normal thumb colours from the current theme and applies
     * them as tint lists to each switch's thumb and track.
     */
    private void tintSwitches() {
        TypedValue accentValue = new TypedValue();
        TypedValue foregroundValue = new TypedValue();
        TypedValue thumbValue = new TypedValue();

        final Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.colorAccent, accentValue, true);
        theme.resolveAttribute(android.R.attr.colorForeground, foregroundValue, true);
        theme.resolveAttribute(R.attr.colorSwitchThumbNormal, thumbValue, true);

        // A ColorStateList uses the first spec that matches. The unchecked entry comes first and
        // maps to index 0 of each colour array, and the checked entry maps to index 1.
        final int[][] states = new int[][]{
                {-android.R.attr.state_checked},
                {android.R.attr.state_checked}
        };
        // Thumb: the theme's normal thumb colour when off, the accent when on.
        final int[] thumbColors = new int[]{
                thumbValue.data,
                accentValue.data
        };
        // Track: the same idea using the foreground and accent colours, made translucent by
        // withAlpha.
        final int[] trackColors = new int[]{
                withAlpha(foregroundValue.data),
                withAlpha(accentValue.data)
        };

        for (SwitchCompat switchBox: switches) {
            DrawableCompat.setTintList(DrawableCompat.wrap(switchBox.getThumbDrawable()), new ColorStateList(states, thumbColors));
            DrawableCompat.setTintList(DrawableCompat.wrap(switchBox.getTrackDrawable()), new ColorStateList(states, trackColors));
        }

    }

    /**
     * Keeps the RGB and replaces alpha with 77 of 255, about 30% opacity. For example, 0xFF3F51B5
     * becomes 0x4D3F51B5, since 77 is 0x4D.
     */
    private int withAlpha(int color) {
        int alpha = 77;
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

}
