/*
 * Posts one download notification, updates it, and launches APK installation. All methods share a
 * static manager and builder, created lazily by initNotification on first use, and reuse a single
 * notification id, the hash of a fixed string, so each post replaces the same entry. A download
 * first updates the progress, then showInstall turns the entry into a tap-to-install item or
 * showRetry into a tap-to-retry one. installApk is called directly by UpdateDialog with an
 * activity as context.
 */
package com.pridelin.emoticons.update;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.pridelin.emoticons.R;
import com.pridelin.emoticons.util.DeviceUtil;

import java.io.File;

public class UpdateNotifier {
    /**
     * Shared by every call for the life of the process; once built, the builder keeps whatever
     * icon, text and tap intent the last call gave it.
     */
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder notificationBuilder;

    /**
     * Builds and posts the notification only on the first call, showing the downloading title and
     * text without a progress bar.
     */
    private static void initNotification(Context context){
        if (notificationBuilder == null){
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Resources res = context.getResources();
            Intent openIntent;
            // The activity class is looked up by name at runtime; if it is absent, the tap intent
            // names UpdateVersionService instead.
            try {
                Class clazz = Class.forName("com.pridelin.emoticons.Emoticons1Activity");
                openIntent = new Intent(context, clazz);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                openIntent = new Intent(context, UpdateVersionService.class);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
            // extras.
            PendingIntent openPendingIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setLargeIcon(BitmapFactory.decodeResource(res, android.R.drawable.stat_sys_download))
                    .setContentIntent(openPendingIntent)
                    .setContentTitle(res.getString(R.string.downloading_title))
                    .setContentText(res.getString(R.string.downloading))
                    .setAutoCancel(false);
            notificationManager.notify("http://setup.updates.example/emoticon.xml".hashCode(), notificationBuilder.build());
        }
    }

    /**
     * The bar's maximum is 100, and the service sends values from 0 to 99.
     */
    public static void updateProgress(Context context, int progress) {
        initNotification(context);
        notificationBuilder.setProgress(100, progress, false);
        notificationManager.notify("http://setup.updates.example/emoticon.xml".hashCode(), notificationBuilder.build());
    }

    public static void showInstall(Context context, File apk){
        initNotification(context);
        // On devices where the entry should not be kept, it is cancelled before being posted again
        // under the same id with its finished content.
        if(!DeviceUtil.shouldKeepNotification()){
            notificationManager.cancel("http://setup.updates.example/emoticon.xml".hashCode());
        }
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        // A maximum of 0 removes the progress bar.
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentText(context.getResources().getString(R.string.downloaded));
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // When FileProvider is used, the content URI uses the package name plus ".provider" as its
        // authority; otherwise a plain file URI is passed.
        if (DeviceUtil.useFileProvider()) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", apk);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The read grant lets the installer open a content URI it does not own.
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        final PendingIntent installPendingIntent = PendingIntent.getActivity(context, 0,
                installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(installPendingIntent);
        notificationManager.notify("http://setup.updates.example/emoticon.xml".hashCode(), notificationBuilder.build());
    }

    /**
     * Turns the entry into a failure message whose tap starts the service with the re-download
     * action and the same URL; no "type" extra is set, so the service reads its default of 1, and
     * autoCancel is false, so the entry stays after a tap.
     */
    public static void showRetry(Context context, String url){
        initNotification(context);
        if(!DeviceUtil.shouldKeepNotification()){
            notificationManager.cancel("http://setup.updates.example/emoticon.xml".hashCode());
        }
        Intent retryIntent = new Intent(context, UpdateVersionService.class);
        retryIntent.setAction("com.pridelin.emoticons.redown.action");
        retryIntent.putExtra("target", "re_download");
        retryIntent.putExtra("_url", url);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setContentText(context.getResources().getString(R.string.download_failed));
        final PendingIntent retryPendingIntent = PendingIntent.getService(context, 0, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(retryPendingIntent);
        notificationManager.notify("http://setup.updates.example/emoticon.xml".hashCode(), notificationBuilder.build());
    }


    /**
     * Tries three launches in order: the explicit package installer activity with a file URI, then
     * the generic view intent, both for a result with request code 100, then a plain
     * startActivity. A missing installer component or a context that is not an Activity throws,
     * and the catch moves on to the next attempt.
     */
    public static void installApk(Context context, String realPath){
        Intent installIntent = new Intent(Intent.ACTION_VIEW);

        // The file URI is used by the explicit installer intent and by the view intent when
        // FileProvider is off.
        Uri uri = Uri.fromFile(new File(realPath));
        if (DeviceUtil.useFileProvider()) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(realPath));
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent intent = new Intent();
        intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        // try the system installer first, then the generic view intent
        try {
            ((Activity)context).startActivityForResult(intent, 100);
        } catch (Exception e1) {
            try {
                ((Activity)context).startActivityForResult(installIntent, 100);
            } catch (Exception e2) {
                // Reached when the context cannot start an activity for a result; this call needs
                // no Activity.
                context.startActivity(installIntent);
            }
        }
    }
}
