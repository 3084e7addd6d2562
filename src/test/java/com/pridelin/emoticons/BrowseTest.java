/*
 * Launches the app through its launcher activity, then checks the mood pages and copying by a tap.
 * groupTexts collects the visible emoticon slots of one group by asking the adapter for each child
 * row directly. The mood test checks group counts, titles and contents against the bundled data.
 * One tap test expects the default settings to copy, show a toast and move the task to the back.
 * The other turns both settings off before launch and expects only the copy.
 */
package com.pridelin.emoticons;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mood pages, and copying by a tap. */
public class BrowseTest extends AppTestCase {

    private static List<String> groupTexts(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<TextView> slots = new ArrayList<>();
        // Child rows come straight from the adapter, so a group is read whether or not its rows
        // are laid out on screen.
        for (int row = 0; row < adapter.getChildrenCount(group); row++) {
            addSlots(adapter.getChildView(group, row, false, null, list), slots);
        }
        return texts(slots);
    }

    @Test
    public void moodPagesShowTheirGroupsTitled() throws Exception {
        Emoticons1Activity activity = launch();

        ExpandableListView happy = (ExpandableListView) showPage(activity, 1).findViewById(R.id.expandListView);
        assertEquals(21, happy.getExpandableListAdapter().getGroupCount());
        assertTrue(happy.isGroupExpanded(20));
        // Group 1 is requested as expanded, and its view is the TextView that holds the group's
        // title.
        TextView title = (TextView) happy.getExpandableListAdapter().getGroupView(1, true, null, happy);
        assertEquals("Laugh", title.getText().toString());
        assertTrue(groupTexts(happy, 0).containsAll(Arrays.asList("(^_^)", "(*^▽^*)", "ヽ(•‿•)ノ", "(｡◕‿◕｡)")));
        // containsAll together with the size of 4 pins the first group to exactly these four
        // emoticons.
        assertEquals(4, groupTexts(happy, 0).size());

        ExpandableListView sad = (ExpandableListView) showPage(activity, 2).findViewById(R.id.expandListView);
        assertEquals(13, sad.getExpandableListAdapter().getGroupCount());
        // Index 12 is the last of the 13 sad groups.
        assertEquals("Lonely", ((TextView) sad.getExpandableListAdapter().getGroupView(12, true, null, sad)).getText().toString());
        // Category 34 is left out: the last group holds category 35.
        assertTrue(groupTexts(sad, 12).contains("(ーー;)"));
        assertFalse(groupTexts(sad, 12).contains("(╯_╰)"));
    }

    @Test
    public void tapCopiesRemindsAndMovesTheTaskBack() throws Exception {
        Emoticons1Activity activity = launch();
        ListView favorites = (ListView) showPage(activity, 0).findViewById(R.id.listView);

        tap(slotOf(slots(favorites), "ʕ•ᴥ•ʔ"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ʕ•ᴥ•ʔ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void copyWithoutRemindOrClose() throws Exception {
        // Both settings are switched off before launch, so the tap below happens with them already
        // off.
        AppSettings.getInstance(App.getAppContext()).setAutoRemind(false);
        AppSettings.getInstance(App.getAppContext()).setAutoClose(false);
        Emoticons1Activity activity = launch();
        ExpandableListView happy = (ExpandableListView) showPage(activity, 1).findViewById(R.id.expandListView);
        List<TextView> slots = new ArrayList<>();
        addSlots(happy.getExpandableListAdapter().getChildView(0, 0, false, null, happy), slots);

        tap(slots.get(0));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(slots.get(0).getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A toast count of zero, rather than another toast text, shows that no reminder was shown
        // at all.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
    }
}
