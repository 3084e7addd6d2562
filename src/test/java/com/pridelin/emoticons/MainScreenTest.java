package com.pridelin.emoticons;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.pridelin.emoticons.ui.GuideActivity;
import com.pridelin.emoticons.widget.TabBarView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start. Also the README's start: it saves the main screen as target/main-screen.png. */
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
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
        List<String> started = startedActivities(activity);
        assertEquals(GuideActivity.class.getName(), started.get(0));
        assertTrue(started.contains(PackageManager.ACTION_REQUEST_PERMISSIONS));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/main-screen.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Main screen saved to " + png);
        assertNotNull(png.length() > 0 ? png : null);
    }
}
