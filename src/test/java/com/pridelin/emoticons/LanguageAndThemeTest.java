/*
 * Changes the app language through LanguageActivity and the theme colour through SettingActivity's
 * colour dialog. It then checks that a main activity opened earlier and a later launch both pick
 * up the change. Both choices are stored in AppSettings. Each test reads the stored values back
 * first, then the views of each activity.
 */
package com.pridelin.emoticons;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.pridelin.emoticons.ui.LanguageActivity;
import com.pridelin.emoticons.ui.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The language and the theme colour. */
public class LanguageAndThemeTest extends AppTestCase {

    @Test
    public void choosingALanguageChangesStringsAndMainMenu() throws Exception {
        Emoticons1Activity main = launch();
        // Reads off the activities started by the main screen, so the next started activity read
        // below belongs to the language screen.
        startedActivities(main);
        LanguageActivity activity = Robolectric.setupActivity(LanguageActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Four languages are offered, and index 0 is the stored default.
        assertEquals(4, list.getAdapter().getCount());
        // Binding the checked row onto a recycled row's button changes nothing.
        list.getAdapter().getView(0, list.getAdapter().getView(2, null, list), list);
        assertEquals(0, AppSettings.getInstance(activity).getLanguageIndex());
        RadioButton simplified = (RadioButton) list.getAdapter().getView(1, null, list).findViewById(R.id.rb_language);
        assertEquals("简体中文", simplified.getText().toString());

        // Checking the radio button alone saves the choice, and idle() runs the work it posts
        // before the asserts.
        simplified.setChecked(true);
        idle();
        assertEquals(1, AppSettings.getInstance(activity).getLanguageIndex());
        // The app resources switch to the new language at once, not only after a restart.
        assertEquals("颜文字", App.getAppResources().getString(R.string.app_name));
        assertEquals("简体中文", AppSettings.getInstance(activity).getLanguage());
        // The language screen reopens SettingActivity with FLAG_ACTIVITY_CLEAR_TOP. That flag
        // clears any activities above an existing settings instance.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The toolbar menu of the main activity, opened before the change, is retitled too.
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertEquals("设置", toolbar.getMenu().findItem(R.id.action_setting).getTitle().toString());
        assertEquals("意见反馈", toolbar.getMenu().findItem(R.id.action_exit).getTitle().toString());
        // The next start applies the stored language.
        Toolbar next = (Toolbar) launch().findViewById(R.id.toolbar);
        assertEquals("设置", next.getMenu().findItem(R.id.action_setting).getTitle().toString());
    }

    @Test
    public void pickingAThemeColourRethemesSettingsAndMainScreen() throws Exception {
        Emoticons1Activity main = launch();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        // The theme row opens a dialog whose RecyclerView lists the colours. idle() lets it lay
        // out so that view holders exist.
        tap(activity.findViewById(R.id.tv_theme_color));
        RecyclerView grid = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        idle();
        // There are eight colours. The current one, position 0 under the default theme, shows its
        // check mark while the others hide it.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.iv_current_theme).getVisibility());
        View swatch = grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.GONE, swatch.findViewById(R.id.iv_current_theme).getVisibility());
        // Each colour shows as a circle wider than the white ring on it.
        assertTrue(swatch.findViewById(R.id.iv_theme).getWidth() > 2 * swatch.findViewById(R.id.iv_normal).getWidth());

        // Position 2 is red, as the colour read back from R.color.theme_red confirms.
        chooseInDialog(2);
        int red = ContextCompat.getColor(activity, R.color.theme_red);
        int redDark = ContextCompat.getColor(activity, R.color.theme_red_dark);
        assertEquals(red, AppSettings.getInstance(activity).getThemeColor());
        assertEquals(R.style.AppTheme_Red, AppSettings.getInstance(activity).getThemeStyle());
        // The status bar takes the dark shade and the toolbar the main shade, on the settings
        // screen and on the main screen alike. The main screen's floating button takes the accent
        // shade.
        assertEquals(redDark, activity.getWindow().getStatusBarColor());
        assertEquals(red, ((ColorDrawable) activity.findViewById(R.id.toolbar_layout).getBackground()).getColor());
        assertEquals(redDark, main.getWindow().getStatusBarColor());
        assertEquals(red, ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.theme_red_accent),
                main.findViewById(R.id.fab).getBackgroundTintList().getDefaultColor());
        // The next start applies the stored theme.
        assertEquals(redDark, launch().getWindow().getStatusBarColor());
    }
}
