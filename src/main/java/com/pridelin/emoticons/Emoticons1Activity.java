/*
 * Main screen: a ViewPager of SectionsPagerAdapter pages driven by a TabBarView in the action
 * bar's custom view, and a floating button that opens AddEmotionActivity and shows only on the
 * first page. onCreate runs the startup notification and guide, builds the tabs, asks for storage
 * permission on Marshmallow and later, and starts an update check. It also registers a
 * StateNotifier listener, which onDestroy removes. Depending on which state callback fires, that
 * listener re-themes the activity and every page, refreshes titles and pages, or refreshes the
 * favorites page.
 */
package com.pridelin.emoticons;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pridelin.emoticons.adapter.SectionsPagerAdapter;
import com.pridelin.emoticons.picture.PictureFactory;
import com.pridelin.emoticons.state.StateListener;
import com.pridelin.emoticons.state.StateNotifier;
import com.pridelin.emoticons.ui.AboutActivity;
import com.pridelin.emoticons.ui.AddEmotionActivity;
import com.pridelin.emoticons.ui.FavoriteListFragment;
import com.pridelin.emoticons.ui.FeedbackActivity;
import com.pridelin.emoticons.ui.GuideActivity;
import com.pridelin.emoticons.ui.SettingActivity;
import com.pridelin.emoticons.update.UpdateDialog;
import com.pridelin.emoticons.util.DensityUtil;
import com.pridelin.emoticons.util.DeviceUtil;
import com.pridelin.emoticons.widget.TabBarView;

/** Main activity. */
public class Emoticons1Activity extends BaseActivity {

    private ViewPager viewPager;
    private FloatingActionButton fab;
    private SectionsPagerAdapter pagerAdapter;
    private UpdateDialog updateChecker;
    /**
     * Set while the button is hidden or fading out, so moving between other pages does not restart
     * the fade.
     */
    private boolean fabHidden;
    private MenuItem settingItem;
    private MenuItem aboutItem;
    private MenuItem exitItem;
    /**
     * Matched in onRequestPermissionsResult; being a constant lets it serve as the switch case
     * label there.
     */
    private final int permissionRequestCode = 104;

    /**
     * Scales each RGB channel by 0.9 and rounds down, and Color.rgb returns an opaque color, so
     * alpha is dropped. For example, 0xFF3F51B5 becomes red 56, green 72, blue 162.
     */
    private int darkenColor(int color) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        red = (int) Math.floor(red * 0.9);
        green = (int) Math.floor(green * 0.9);
        blue = (int) Math.floor(blue * 0.9);
        return Color.rgb(red, green, blue);
    }

    private void initTabBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, such as the title, so
        // only the custom tab bar shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the action bar attaches it through setCustomView.
        View customView = inflater.inflate(R.layout.tab_bar, null);
        getSupportActionBar().setCustomView(customView);

        TabBarView pagerTab = (TabBarView) customView.findViewById(R.id.tab_bar);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerTab.setViewPager(viewPager);
        pagerTab.setStripHeight(DensityUtil.dp2px(this, 2f));
        viewPager.setCurrentItem(0);
        // A limit of 4 keeps up to four pages on each side alive, so pages keep their views and
        // state while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        // Page changes are observed through the tab bar that was linked to the pager just above.
        pagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting page 0 always plays a fade-in from alpha 0 and makes the button
                // visible when the fade starts, even if it was already showing.
                if (position == 0) {
                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                            fab, PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            fab.setVisibility(View.VISIBLE);
                        }
                    });
                    anim.setDuration(300);
                    anim.start();
                    fabHidden = false;
                } else {
                    // Leaving page 0 fades the button out once; it becomes GONE when the fade
                    // ends, so it no longer takes touches or space.
                    if (!fabHidden) {
                        fabHidden = true;
                        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                                fab, PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // a return to page 0 during the fade keeps the button shown
                                if (fabHidden) {
                                    fab.setVisibility(View.GONE);
                                }
                            }
                        });
                        anim.setDuration(300);
                        anim.start();
                    }
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Emoticons1Activity.this, AddEmotionActivity.class));
            }
        });
    }

    private void showStartupDialogs() {
        AppSettings appSettings = AppSettings.getInstance(this);
        // Below Marshmallow, the ongoing notification is posted at startup when the setting is on,
        // which it is by default.
        if (!DeviceUtil.isMarshmallow()) {
            if (appSettings.isNotificationEnabled()) {
                NotificationHelper.showNotification(this);
            }
        }
        // The flag is cleared before the guide launches, so the guide appears only once.
        if (appSettings.isShowGuide()) {
            appSettings.setShowGuide(false);
            startActivity(new Intent(this, GuideActivity.class));
        }
    }

    private void initUpdateChecker() {
        updateChecker = new UpdateDialog(this);
        updateChecker.checkUpdate(false);
        // Paired with removeListener in onDestroy, so the activity receives state changes only
        // while it exists.
        StateNotifier.getInstance().addListener(stateListener);
    }

    /**
     * Returns true when the system is below Marshmallow or the permission is already held.
     * Otherwise it starts the request and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean requestStoragePermission() {
        boolean granted = false;
        if (DeviceUtil.isMarshmallow()) {
            final int permissionCheck = checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            } else {
                granted = true;
            }
        } else {
            granted = true;
        }
        return granted;
    }

    /**
     * Reloads titles from resources so a language change shows up; needs the items stored by
     * onCreateOptionsMenu. The third item reads as suggestion on Marshmallow and as exit below it.
     */
    private void updateMenuTitles() {
        settingItem.setTitle(R.string.action_setting);
        aboutItem.setTitle(R.string.action_about);
        if (DeviceUtil.isMarshmallow()) {
            exitItem.setTitle(R.string.action_suggest);
        } else {
            exitItem.setTitle(R.string.action_exit);
        }
    }

    private void updateFabColor() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        // The negated state_pressed matches the not-pressed state; the pressed state and the
        // ripple both get the darker color.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_pressed},
                new int[]{android.R.attr.state_pressed},
        };
        int[] colors = new int[]{typedValue.data, darkenColor(typedValue.data)};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        fab.setBackgroundTintList(colorStateList);
        fab.setRippleColor(darkenColor(typedValue.data));
    }

    private StateListener stateListener = new StateListener() {
        @Override
        public void onThemeChanged() {
            // Applies the saved style to this activity's theme first, so the status bar, toolbar,
            // every page's progress bar, the recents entry and the button all read their colors
            // from the new style.
            int style = AppSettings.getInstance(getApplicationContext()).getThemeStyle();
            setTheme(style);
            applyTheme();//상태바 색갈 설정
            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(i);
                fragment.applyTheme(getTheme());
            }
            setUpTaskDescription();
            updateFabColor();
        }

        @Override
        public void onLanguageChanged() {
            updateMenuTitles();
            // Starts at 1 and leaves page 0 to onFavoritesChanged, which refreshes only the
            // favorites page.
            for (int i = 1; i < pagerAdapter.getCount(); ++i) {
                BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(i);
                fragment.refresh();
            }
        }

        @Override
        public void onFavoritesChanged() {
            FavoriteListFragment fragment =
                    (FavoriteListFragment) pagerAdapter.getItem(0);
            fragment.refresh();
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    public void refreshFavorites() {
        FavoriteListFragment fragment =
                (FavoriteListFragment) pagerAdapter.getItem(0);
        fragment.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStartupDialogs();
        initTabBar();
        requestStoragePermission();
        initUpdateChecker();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        settingItem = menu.findItem(R.id.action_setting);
        aboutItem = menu.findItem(R.id.action_about);
        exitItem = menu.findItem(R.id.action_exit);
        PictureFactory.setMenuIcon(this, menu.findItem(R.id.action_more), R.raw.ic_more_24px);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateChecker.destroy();
        // Removing the listener here stops StateNotifier from calling back into a destroyed
        // activity.
        StateNotifier.getInstance().removeListener(stateListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_setting: {
                startActivity(new Intent(App.getAppContext(), SettingActivity.class));
                return true;
            }
            case R.id.action_about: {
                startActivity(new Intent(App.getAppContext(), AboutActivity.class));
                return true;
            }
            case R.id.action_exit: {
                // On Marshmallow and later the item opens feedback; below, it cancels the ongoing
                // notification when that setting is on and then finishes the activity.
                if (DeviceUtil.isMarshmallow()) {
                    startActivity(new Intent(App.getAppContext(), FeedbackActivity.class));
                } else {
                    boolean notificationEnabled = AppSettings
                            .getInstance(App.getAppContext()).isNotificationEnabled();
                    if (notificationEnabled) {
                        NotificationHelper.cancelNotification(App.getAppContext());
                    }
                    finish();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Permission granted.
                }
                return;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the orientation choice from BaseActivity.onCreate on every resume, so a change
        // made on another screen takes effect on return.
        if (AppSettings.getInstance(getApplicationContext()).isOrientationFlag()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

}
