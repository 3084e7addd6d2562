/*
 * Checks that launch starts GuideActivity only while AppSettings.isShowGuide is set, and that
 * showing it clears the flag. The guide itself is then finished in two taps of finish, or closed
 * with one tap of skip.
 */
package com.pridelin.emoticons;

import android.widget.TextView;

import com.pridelin.emoticons.ui.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first-run guide. */
public class GuideTest extends AppTestCase {

    @Test
    public void guideShowsOnceThenStepsToFinish() throws Exception {
        assertTrue(startedActivities(launch()).contains(GuideActivity.class.getName()));
        // The first launch clears the flag, so the second launch starts no guide.
        assertFalse(AppSettings.getInstance(App.getAppContext()).isShowGuide());
        assertFalse(startedActivities(launch()).contains(GuideActivity.class.getName()));

        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        // The first tap on finish moves to the last tip instead of closing, and only the second
        // tap closes the guide.
        tap(guide.findViewById(R.id.finish));
        assertEquals(guide.getString(R.string.long_click_paste),
                ((TextView) guide.findViewById(R.id.tip)).getText().toString());
        assertEquals("Finish", ((TextView) guide.findViewById(R.id.finish_tip)).getText().toString());
        assertFalse(guide.isFinishing());
        tap(guide.findViewById(R.id.finish));
        assertTrue(guide.isFinishing());

        GuideActivity skipped = Robolectric.setupActivity(GuideActivity.class);
        tap(skipped.findViewById(R.id.skip));
        assertTrue(skipped.isFinishing());
    }
}
