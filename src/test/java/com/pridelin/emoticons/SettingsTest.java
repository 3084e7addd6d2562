/*
 * Opens SettingActivity and checks several things: its rows and switches write AppSettings, and
 * the orientation switch affects this activity and those opened later. It also checks that the
 * notification switch posts and removes an ongoing notification, and that the rate and share rows
 * start the matching intents. Values are read back through AppSettings.getInstance rather than
 * from the views alone, so a switch that moved without saving would fail the test.
 */
package com.pridelin.emoticons;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.pridelin.emoticons.ui.AboutActivity;
import com.pridelin.emoticons.ui.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings, rating and sharing, the notification, the orientation. */
public class SettingsTest extends AppTestCase {

    @Test
    public void rowsAndSwitchesTogglePersistAndLockOrientation() throws Exception {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        AppSettings settings = AppSettings.getInstance(activity);
        SwitchCompat close = (SwitchCompat) activity.findViewById(R.id.switch_close_label);
        assertTrue(close.isChecked());
        assertEquals("Follow the system", ((TextView) activity.findViewById(R.id.tv_language)).getText().toString());

        // Tapping the whole row toggles its switch just as tapping the switch does, and both paths
        // save.
        tap(activity.findViewById(R.id.rl_close_label));
        assertFalse(close.isChecked());
        assertFalse(settings.isAutoClose());
        // Tapping the switch itself turns auto-close back on.
        tap(close);
        assertTrue(settings.isAutoClose());
        tap(activity.findViewById(R.id.rl_copy_label));
        assertFalse(settings.isAutoRemind());
        tap(activity.findViewById(R.id.rl_system_label));
        assertFalse(settings.isStartWithSys());

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
        // Turning the orientation flag off unlocks rotation at once, and also for activities
        // opened later: the about screen and a fresh main launch.
        tap(activity.findViewById(R.id.ll_orientation_label));
        assertFalse(settings.isOrientationFlag());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR,
                Robolectric.setupActivity(AboutActivity.class).getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, launch().getRequestedOrientation());

        // From Marshmallow the notification and start-with-system rows are hidden.
        for (int id : new int[]{R.id.rl_notification_label, R.id.rl_system_label, R.id.line_notification, R.id.line_system}) {
            // The test expects all four rows and their divider lines to be gone on the emulated
            // platform.
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void notificationSwitchShowsAndCancelsTheOngoingNotification() throws Exception {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification starts enabled, so the first tap turns it off, which also disables the
        // start-with-system switch.
        tap(activity.findViewById(R.id.switch_notification_label));
        assertFalse(AppSettings.getInstance(activity).isNotificationEnabled());
        assertFalse(activity.findViewById(R.id.switch_system_label).isEnabled());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        tap(activity.findViewById(R.id.switch_notification_label));
        assertTrue(AppSettings.getInstance(activity).isNotificationEnabled());
        // Turning it back on posts exactly one notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification carries the ongoing flag, and its content intent opens the main
        // activity.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Tap to open the emoticons", shadowOf(notification).getContentText().toString());
        assertEquals(Emoticons1Activity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // cancelNotification removes it directly, without going through the switch.
        NotificationHelper.cancelNotification(activity);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void rateOpensMarketAndShareOpensChooser() throws Exception {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        tap(activity.findViewById(R.id.tv_rate));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Rating opens the store page for the app's package.
        assertEquals("market://details?id=com.pridelin.emoticons", market.getDataString());

        tap(activity.findViewById(R.id.tv_share));
        // Sharing starts a chooser, and the send intent inside it carries the subject and the
        // share text.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Emoticons", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
