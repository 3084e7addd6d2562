/*
 * Posts and cancels a single ongoing notification whose tap opens the main activity. Both methods
 * use the same id, so cancel removes exactly what show posted, and showing again replaces the
 * earlier one.
 */
package com.pridelin.emoticons;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

/** Notification. */
public class NotificationHelper {

    /**
     * Shared by notify and cancel; changing it between the two calls would leave the old
     * notification in place.
     */
    private static int notificationId = 10086;


    public static void showNotification(Context context) {
        final NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder
                builder = new NotificationCompat.Builder(context.getApplicationContext());

        Intent intent = new Intent();
        // NEW_TASK allows the start from a context that is not an activity, and
        // EXCLUDE_FROM_RECENTS keeps that launch out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setComponent(new ComponentName(context, Emoticons1Activity.class));
        // FLAG_UPDATE_CURRENT reuses any existing pending intent with request code 0 and updates
        // it with this intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String title = context.getString(R.string.app_name);
        String ticker = context.getString(R.string.app_name);
        String info = context.getString(R.string.notification_bar_info);
        builder.setAutoCancel(false)
                .setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_notify).setTicker(ticker)
                .setContentTitle(title).setContentText(info)
                .setContentIntent(contentIntent).setContentInfo("");
        Notification notification = builder.build();
        // ONGOING_EVENT and NO_CLEAR keep the user from clearing it, so it stays until
        // cancelNotification.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        manager.notify(notificationId, notification);
    }


    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

}
