/*
 * Launches the app, then checks the categories grid and the add screen. openCategory scrolls the
 * grid so the wanted view holder exists and taps it. It then checks that the started intent
 * targets EmoticonsListActivity and builds that activity from the same intent, because Robolectric
 * only records started intents. The add test types into the ClearEditText, saves, and then checks
 * the favourites page and the Mine category list. A separate test saves an empty field.
 */
package com.pridelin.emoticons;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelin.emoticons.database.FavoriteDao;
import com.pridelin.emoticons.model.CategoryInfo;
import com.pridelin.emoticons.ui.AddEmotionActivity;
import com.pridelin.emoticons.ui.EmoticonsListActivity;
import com.pridelin.emoticons.widget.ClearEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The categories page, and adding an emoticon. */
public class CategoryAndAddTest extends AppTestCase {

    private static EmoticonsListActivity openCategory(Emoticons1Activity activity, RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the grid is scrolled and the looper idled before the tap.
        grid.scrollToPosition(position);
        idle();
        tap(grid.findViewHolderForAdapterPosition(position).itemView);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmoticonsListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EmoticonsListActivity.class, intent).setup().get();
    }

    @Test
    public void categoriesOpenTheirEmoticons() throws Exception {
        Emoticons1Activity activity = launch();
        // Draining the started-activity queue drops anything launched during startup, so
        // openCategory's getNextStartedActivity reads the category intent.
        startedActivities(activity);
        RecyclerView grid = (RecyclerView) showPage(activity, 3).findViewById(R.id.recyclerView);
        idle();
        // There are 36 items, at positions 0 to 35; the asserts below find Mine at 0, Laugh at 2
        // and Tradition at 35.
        assertEquals(36, grid.getAdapter().getItemCount());

        EmoticonsListActivity tradition = openCategory(activity, grid, 35);
        assertEquals("Tradition", ((TextView) tradition.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(8, slots((ListView) tradition.findViewById(R.id.listView)).size());
        assertTrue(texts(slots((ListView) tradition.findViewById(R.id.listView))).contains("orz"));

        EmoticonsListActivity laugh = openCategory(activity, grid, 2);
        assertEquals("Laugh", ((TextView) laugh.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(texts(slots((ListView) laugh.findViewById(R.id.listView))).contains("(≧▽≦)"));

        EmoticonsListActivity mine = openCategory(activity, grid, 0);
        assertEquals("Mine", ((TextView) mine.findViewById(R.id.toolbar_title)).getText().toString());
        // A category with no emoticons shows the empty text and hides the list.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void addStoresOwnFavoriteAndRefreshesFavorites() throws Exception {
        Emoticons1Activity activity = launch();
        // The queue is drained here too, so the next started intent is the one from the fab tap.
        startedActivities(activity);
        tap(activity.findViewById(R.id.fab));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AddEmotionActivity add = Robolectric.buildActivity(AddEmotionActivity.class, intent).setup().get();
        ClearEditText edit = (ClearEditText) add.findViewById(R.id.edit_emoticon);
        assertEquals("Add an emoticon", ((TextView) add.findViewById(R.id.toolbar_title)).getText().toString());

        edit.requestFocus();
        edit.setText("(o´▽`o)ﾉ");
        assertEquals("(o´▽`o)ﾉ", ((TextView) add.findViewById(R.id.tv_show)).getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable, present while the field
        // holds text and null once it is emptied.
        assertNotNull(edit.getCompoundDrawables()[2]);
        edit.setText("0123456789012345678901234567890123456789");
        // A 40-character input is kept at 30 characters.
        assertEquals(30, edit.getText().length());
        edit.setText("");
        assertNull(edit.getCompoundDrawables()[2]);

        // The field is filled again because it was just cleared.
        edit.setText("(o´▽`o)ﾉ");
        tap(add.findViewById(R.id.toolbar_btn_action));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // The new emoticon comes first in getFavorites and is stored under category 0.
        assertEquals(0, FavoriteDao.getInstance(add).getFavorites().get(0).getCategory());
        ListView favorites = (ListView) showPage(activity, 0).findViewById(R.id.listView);
        assertEquals("(o´▽`o)ﾉ", texts(slots(favorites)).get(0));
        CategoryInfo mine = new CategoryInfo(0, "Mine");
        // Building the Mine list straight from an intent shows the new emoticon is its only entry.
        EmoticonsListActivity list = Robolectric.buildActivity(EmoticonsListActivity.class,
                new Intent(add, EmoticonsListActivity.class).putExtra("category", mine)).setup().get();
        assertEquals(Arrays.asList("(o´▽`o)ﾉ"), texts(slots((ListView) list.findViewById(R.id.listView))));
    }

    @Test
    public void addingNothingSaysEmpty() throws Exception {
        AddEmotionActivity add = Robolectric.setupActivity(AddEmotionActivity.class);
        tap(add.findViewById(R.id.toolbar_btn_action));
        assertEquals("The emoticon is empty", ShadowToast.getTextOfLatestToast());
        // Nothing is stored: the count stays at the four favourites of the bundled database.
        assertEquals(4, FavoriteDao.getInstance(add).getFavorites().size());
    }
}
