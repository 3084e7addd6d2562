/*
 * Drives the long-press option dialog on emoticon slots and checks the effect of each choice
 * through FavoriteDao and through the favourites list on page 0. Each test starts the main
 * activity with launch(), long-presses a slot, reads the options from the latest dialog's
 * RecyclerView with menuItems(), then picks one by its index with chooseInDialog. The favourites
 * page is read again after each choice, so the assertions show the list refreshing without a
 * restart.
 */
package com.pridelin.emoticons;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelin.emoticons.database.FavoriteDao;
import com.pridelin.emoticons.model.Emoticon;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The long-press menu, and the favourites page it refreshes. */
public class EmoticonMenuTest extends AppTestCase {

    /** The first emoticon of the second happy group, which holds no favourite. */
    private static TextView firstHappy(Emoticons1Activity activity) {
        // Page 1 holds the expandable happy groups. getChildView(1, 0, ...) builds the first child
        // row of group index 1 from the adapter, not from a view already on screen.
        ExpandableListView happy = (ExpandableListView) showPage(activity, 1).findViewById(R.id.expandListView);
        List<TextView> slots = new ArrayList<>();
        addSlots(happy.getExpandableListAdapter().getChildView(1, 0, false, null, happy), slots);
        // Index 0 is the leftmost emoticon in that row, and its tag carries the Emoticon model the
        // menu acts on.
        return slots.get(0);
    }

    /**
     * Reads page 0 again on each call, so the returned texts reflect the favourites adapter after
     * the latest menu choice.
     */
    private static List<String> favorites(Emoticons1Activity activity) {
        return texts(slots((ListView) showPage(activity, 0).findViewById(R.id.listView)));
    }

    @Test
    public void addFromMoodPageShowsOnFavoritesThenRemove() throws Exception {
        Emoticons1Activity activity = launch();
        TextView slot = firstHappy(activity);
        Emoticon emoticon = (Emoticon) slot.getTag();
        String text = emoticon.getEmoticonText();
        assertFalse(favorites(activity).contains(text));

        firstHappy(activity).performLongClick();
        // Option index 2 is the favourite toggle, and its label depends on whether the emoticon is
        // already a favourite.
        assertEquals("Add to favourites", texts(menuItems()).get(2));
        chooseInDialog(2);
        assertTrue(FavoriteDao.getInstance(activity).isFavorite(emoticon.getEmoticonId()));
        // Checking index 0 shows that a new favourite is placed at the top of the list.
        assertEquals(text, favorites(activity).get(0)); // newest first

        firstHappy(activity).performLongClick();
        assertEquals("Remove from favourites", texts(menuItems()).get(2));
        // A bundled emoticon offers three options. The emoticon added by the user in the next test
        // gets a fourth, at index 3, which deletes it.
        assertEquals(3, menuItems().size());
        chooseInDialog(2);
        assertFalse(FavoriteDao.getInstance(activity).isFavorite(emoticon.getEmoticonId()));
        assertFalse(favorites(activity).contains(text));
    }

    @Test
    public void copyShareAndDeleteOwnEmoticon() throws Exception {
        // Inserts a user emoticon and makes it a favourite before launch, so page 0 lists it from
        // the start.
        FavoriteDao dao = FavoriteDao.getInstance(App.getAppContext());
        int id = dao.insertEmoticon("(o^^o)");
        dao.insertFavorite(new Emoticon(id, "(o^^o)", 6));
        Emoticons1Activity activity = launch();
        // Reads off the activities started at launch, such as the guide, so that
        // getNextStartedActivity below returns the share chooser.
        startedActivities(activity);
        ListView list = (ListView) showPage(activity, 0).findViewById(R.id.listView);

        slotOf(slots(list), "(o^^o)").performLongClick();
        assertEquals(4, menuItems().size());
        // Option 1 shares: it starts a chooser that wraps a send intent whose text is the
        // emoticon, and the dialog closes.
        chooseInDialog(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("(o^^o)", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        slotOf(slots(list), "(o^^o)").performLongClick();
        // Option 3, present only on this four-item menu, deletes the emoticon, and its favourite
        // entry goes with it.
        chooseInDialog(3);
        assertFalse(favorites(activity).contains("(o^^o)"));
        assertFalse(dao.isFavorite(id));
        // The four bundled favourites remain, so deleting removed only the added row.
        assertEquals(4, dao.getFavorites().size());
    }

    @Test
    public void removingEveryFavoriteShowsEmptyText() throws Exception {
        Emoticons1Activity activity = launch();
        View page = showPage(activity, 0);
        List<String> bundled = favorites(activity);
        // A fresh install bundles four favourites.
        assertEquals(4, bundled.size());
        for (Emoticon favorite : FavoriteDao.getInstance(activity).getFavorites()) {
            // The slots are looked up again on each pass rather than once, because the list rows
            // change as each favourite is removed.
            slotOf(slots((ListView) page.findViewById(R.id.listView)), favorite.getEmoticonText()).performLongClick();
            chooseInDialog(2);
        }
        // With no favourites left, the page hides the list and shows the empty text view in its
        // place.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.listView).getVisibility());
    }

    private static List<TextView> menuItems() {
        android.support.v7.widget.RecyclerView options = (android.support.v7.widget.RecyclerView)
                ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // idle() lets the RecyclerView lay out, so that its children exist to be counted.
        idle();
        List<TextView> items = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            items.add((TextView) options.getChildAt(i).findViewById(R.id.tv_item));
        }
        return items;
    }
}
