/*
 * Launches the main activity under native graphics and checks its start-up state: the pager with
 * its matching tab bar, the add button, favourites on page 0, the locked orientation, the guide,
 * the storage permission request, the version-check service and the overflow menu. It then
 * switches pages to watch the add button hide and come back. Last, it draws the window into a
 * bitmap written as a PNG and clears the overflow icon.
 */
package com.pridelin.emoticons;

import android.content.pm.ActivityInfo;
import android.Manifest;
import android.graphics.drawable.PictureDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.pridelin.emoticons.picture.PictureFactory;
import com.pridelin.emoticons.ui.GuideActivity;
import com.pridelin.emoticons.widget.TabBarView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, as the README gives it: it saves the main screen as target/main-screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends AppTestCase {

    @Test
    public void startShowsTabBarPagesAndAddButton() throws Exception {
        Emoticons1Activity activity = launch();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        TabBarView tabBar = (TabBarView) activity.getSupportActionBar().getCustomView()
                .findViewById(R.id.tab_bar);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, tabBar.getChildCount());
        assertTrue(tabBar.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        ListView favorites = (ListView) pager.getChildAt(0).findViewById(R.id.listView);
        assertTrue(favorites.getAdapter().getCount() > 0);
        // NOSENSOR follows the orientation setting's default, which SettingsTest shows switching
        // to SENSOR when the setting is turned off.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
        // The guide is the first activity started, since the first-run flag is still set.
        assertEquals(GuideActivity.class.getName(), startedActivities(activity).get(0));
        // Only the first entry of the last permission request is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("com.pridelin.emoticons_check_app_version_action",
                shadowOf(activity).getNextStartedService().getAction());
        MenuItem more = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_more);
        // The overflow icon is drawn from a picture rather than a bitmap.
        assertTrue(more.getIcon() instanceof PictureDrawable);
        assertEquals("Suggestions", more.getSubMenu().findItem(R.id.action_exit).getTitle());
        // With no stored language, the configuration keeps the default locale.
        assertEquals(Locale.getDefault(), activity.getResources().getConfiguration().getLocales().get(0));

        // The add button fades out off page 0 and back in on it.
        View fab = activity.findViewById(R.id.fab);
        tap(tabBar.getChildAt(2));
        // idleFor advances the main looper's clock by 400 ms, long enough for the page scroll and
        // the fade to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabBar.getChildAt(2).isSelected());
        assertEquals(View.GONE, fab.getVisibility());
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, fab.getVisibility());
        // An alpha of 1 shows the fade-in ran to its end, not only that the button became visible.
        assertEquals(1f, fab.getAlpha(), 0f);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG holds the whole window,
        // toolbar included.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/main-screen.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Main screen saved to " + png);
        // A non-empty file shows that compress wrote image data.
        assertTrue(png.length() > 0);
        // Resource 0 clears the menu icon.
        PictureFactory.setMenuIcon(activity, more, 0);
        assertNull(more.getIcon());
    }
}
