/*
 * Checks the feedback screen against a local StandInServer, and the about screen's manual update
 * check. Before each test the server starts on a free port in a temporary folder, and the static
 * ServerClient.FEEDBACK_URL is pointed at it. After each test the server stops and the field is
 * put back, so the rest of the run sees the old URL. The feedback tests type into the edit field,
 * tap the toolbar action, then read the texts the server received, the latest toast and whether
 * the activity is finishing.
 */
package com.pridelin.emoticons;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pridelin.emoticons.dialog.LoadingDialog;
import com.pridelin.emoticons.network.ServerClient;
import com.pridelin.emoticons.ui.AboutActivity;
import com.pridelin.emoticons.ui.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback to the server stand-in, and the about screen. */
public class FeedbackAndAboutTest extends AppTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private String feedbackUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which getPort then reads back.
        server = new StandInServer(0, folder.getRoot());
        // Saved so that stopServer can restore this static field, which is shared by the whole
        // test run.
        feedbackUrl = ServerClient.FEEDBACK_URL;
        ServerClient.FEEDBACK_URL = "http://127.0.0.1:" + server.getPort() + "/index.php/index/index";
    }

    @After
    public void stopServer() {
        server.stop();
        ServerClient.FEEDBACK_URL = feedbackUrl;
    }

    /**
     * Opens a fresh feedback screen, types the text and taps send in one step, for the error cases
     * that need no counter checks.
     */
    private static FeedbackActivity send(String text) {
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) activity.findViewById(R.id.edit_feedback)).setText(text);
        tap(activity.findViewById(R.id.toolbar_btn_action));
        return activity;
    }

    @Test
    public void feedbackReachesServerWithCounterAndSendButton() throws Exception {
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        EditText input = (EditText) activity.findViewById(R.id.edit_feedback);
        TextView count = (TextView) activity.findViewById(R.id.tv_count);
        // The counter shows the characters typed against the limit of 30.
        assertEquals("0/30", count.getText().toString());
        input.setText("great");
        assertEquals("5/30", count.getText().toString());
        // Five characters leave send disabled and nine enable it, so the minimum length lies
        // somewhere from six to nine.
        assertFalse(activity.findViewById(R.id.toolbar_btn_action).isEnabled());
        input.setText("great app");
        assertTrue(activity.findViewById(R.id.toolbar_btn_action).isEnabled());
        input.setText("0123456789012345678901234567890123456789");
        // The 40 typed characters are cut to 30 by the input limit, and the counter stops at
        // 30/30.
        assertEquals(30, input.getText().length());
        assertEquals("30/30", count.getText().toString());

        input.setText("great app");
        tap(activity.findViewById(R.id.toolbar_btn_action));
        // The server records each sent text as an intro, and a single entry shows one request for
        // the one tap.
        assertEquals(Arrays.asList("great app"), server.getIntros());
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFeedbackAndServerFailureSayWhy() throws Exception {
        // Empty text keeps the screen open and gives the allowed length in a toast.
        assertFalse(send("").isFinishing());
        assertEquals("Please enter 1 to 30 characters", ShadowToast.getTextOfLatestToast());

        // Stopping the server before sending makes the request fail, and the screen stays open for
        // another try.
        server.stop();
        FeedbackActivity activity = send("great app");
        assertEquals("Sending failed, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndChecksManually() throws Exception {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Version 2.1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        tap(activity.findViewById(R.id.btn_check));
        // The check shows a LoadingDialog while it waits for the update service.
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Checking for updates…",
                ((TextView) loading.findViewById(R.id.tv_load_dialog)).getText().toString());
        // The tap starts the update service with the version-check action, and type 2 is the value
        // this manual check from the about screen sends.
        Intent check = shadowOf(activity).getNextStartedService();
        assertEquals("com.pridelin.emoticons_check_app_version_action", check.getAction());
        assertEquals(2, check.getIntExtra("type", 0));
    }
}
