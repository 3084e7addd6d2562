/*
 * Runs the update check end to end against a local StandInServer that serves files from a
 * temporary folder. publish writes the version XML there and write writes any other file. The
 * service is not started through the system: runService takes the intent an activity asked for,
 * feeds it to the one UpdateVersionService built for the test, then idles so the answer reaches
 * the activity. Setup points the static ServerClient.SETUP_URL at the server and teardown restores
 * it. Download results are read from the service's notification, polled against the real clock
 * because idling once does not finish them.
 */
package com.pridelin.emoticons;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.pridelin.emoticons.network.ServerClient;
import com.pridelin.emoticons.ui.AboutActivity;
import com.pridelin.emoticons.update.UpdateVersionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update, from the version on the update server stand-in to its download. */
public class UpdateTest extends AppTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private String setupUrl;
    private UpdateVersionService service;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0, folder.getRoot());
        setupUrl = ServerClient.SETUP_URL;
        ServerClient.SETUP_URL = url("emoticon.xml");
        // The one service instance handles every runService call in a test, so any state it keeps
        // carries over from the check to the download.
        service = Robolectric.setupService(UpdateVersionService.class);
    }

    @After
    public void stopServer() {
        server.stop();
        ServerClient.SETUP_URL = setupUrl;
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getPort() + "/" + name;
    }

    /**
     * update is the forced flag, where 1 forces and 0 does not, and the download URL points at
     * emoticons.apk on the same server.
     */
    private void publish(String versionName, int update) throws Exception {
        write("emoticon.xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><Version><Url>" + url("emoticons.apk")
                + "</Url><VersionName>" + versionName + "</VersionName><Update>" + update
                + "</Update></Version>").getBytes("UTF-8"));
    }

    private void write(String name, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name));
        out.write(data);
        out.close();
    }

    /** Runs what the activity asked of the update service, then lets its answer arrive. */
    private void runService(android.app.Activity activity) {
        // Takes the next started service intent off the activity's queue, so a second call gets
        // the one started after it, such as the download after the positive button.
        Intent intent = shadowOf(activity).getNextStartedService();
        // Calls onStartCommand directly, with flags 0 and start id 1.
        service.onStartCommand(intent, 0, 1);
        idle();
    }

    /**
     * Polls every 50 ms until the deadline for the notification whose id is the hashCode of that
     * URL string. It returns the notification only once it shows the retry text, or null on
     * timeout.
     */
    private Notification downloadNotification(long timeoutMillis) throws Exception {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the system clock rather than the looper clock, since the wait is for real work to
        // finish.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            Notification notification = shadowOf(manager).getNotification(
                    "http://setup.updates.example/emoticon.xml".hashCode());
            if (notification != null && "Download failed, tap to retry".equals(
                    shadowOf(notification).getContentText().toString())) {
                return notification;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void newerVersionShowsDialogAndDownloadRunsToItsResult() throws Exception {
        publish("2.2.0", 0);
        // The file served as the APK is plain text, so it cannot pass the signature check.
        write("emoticons.apk", "not a signed apk".getBytes("UTF-8"));
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        tap(activity.findViewById(R.id.btn_check));
        runService(activity);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Version 2.2.0 with flag 0 gives a dialog that can be dismissed.
        assertTrue(shadowOf(dialog).isCancelable());
        // The positive button asks for the download, which the next runService carries out.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The download is refused: it bears no signature of the app's.
        runService(activity);
        // The refused download leaves a retry notification whose intent names the redownload
        // action and the same URL.
        Notification retry = downloadNotification(10000);
        Intent again = shadowOf(retry.contentIntent).getSavedIntent();
        assertEquals("com.pridelin.emoticons.redown.action", again.getAction());
        assertEquals(url("emoticons.apk"), again.getStringExtra("_url"));
        // The partial file, named from the URL's hashCode with an .apk_temp suffix, is gone after
        // the refusal.
        assertFalse(new File(UpdateVersionService.EMOTICONS_DIR + "update/"
                + url("emoticons.apk").hashCode() + ".apk_temp").exists());

        // A download that passed the check: install notification, then the installer.
        String apk = UpdateVersionService.EMOTICONS_DIR + "update/1.apk";
        // Posts progress 100 for a finished file directly, without downloading. This checks the
        // success path: the notification changes to install and an installer is started for a
        // result.
        service.postProgress(100, apk, false, 2);
        idle();
        assertEquals("Downloaded, tap to install", shadowOf(shadowOf((NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(
                "http://setup.updates.example/emoticon.xml".hashCode())).getContentText().toString());
        Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The installer is addressed by an explicit component and the APK MIME type.
        assertEquals("com.android.packageinstaller.PackageInstallerActivity", install.getComponent().getClassName());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        publish("10.0.0", 1); // newer by number, though not by letters
        Emoticons1Activity activity = launch();
        runService(activity);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A forced update's dialog cannot be cancelled, and declining it finishes the activity.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadWithoutLengthShowsNoNegativeProgress() throws Exception {
        // A plain HttpServer on loopback replies with a response length of 0, which in this API
        // means a chunked body with no Content-Length.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("not a signed apk".getBytes("UTF-8"));
            exchange.close();
        });
        chunked.start();
        try {
            service.downloadFile("http://127.0.0.1:" + chunked.getAddress().getPort() + "/e.apk",
                    folder.getRoot() + "/e.apk", true, true, true, 1);
        } finally {
            // Stopping the server in finally frees the port even when downloadFile throws.
            chunked.stop(0);
        }
        idle();
        // With no length given, every progress broadcast must still carry a non-negative _pro
        // value.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.pridelin.emoticons.progress".equals(sent.getAction())) {
                assertTrue(sent.getIntExtra("_pro", 0) >= 0);
            }
        }
    }

    @Test
    public void sameOrOlderVersionIsNewestOnManualCheckOnly() throws Exception {
        // 2.1.0 equals the installed version shown on the about screen, so the automatic check
        // from launch makes no toast.
        publish("2.1.0", 0);
        Emoticons1Activity automatic = launch();
        runService(automatic);
        assertNull(ShadowToast.getLatestToast());

        // An older version on a manual check from the about screen gives the newest-version toast,
        // and the loading dialog closes.
        publish("2.0.9", 0);
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        tap(activity.findViewById(R.id.btn_check));
        runService(activity);
        assertEquals("This is the newest version", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void automaticCheckAsksAtMostOnceADay() throws Exception {
        publish("2.2.0", 0);
        // A last check one second ago is within a day, so the automatic check at launch shows no
        // update dialog, though 2.2.0 is newer.
        AppSettings.getInstance(App.getAppContext()).setUpdateTime(System.currentTimeMillis() - 1000);
        Emoticons1Activity activity = launch();
        runService(activity);
        // Another kind of dialog may be the latest, so the test only rules out an AlertDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
