/*
 * Serves a folder with Python's http.server on the port PlayTestBase put in
 * officejerk.content.url, then checks how the game downloads, unpacks, shows and reuses the poster
 * bundle. The server writes its request log to a temporary file, and served() reads it so a test
 * can tell a full 200 fetch from a 304 not-modified answer. One server runs for the whole class,
 * and serve(folder) replaces it when a test needs other content. Tests that relaunch call close()
 * and then launch() from the base class, so the next launch meets the content being served.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.RectF;
import android.net.Uri;

import com.belrofen.OfficeJerk.model.PosterInfo;


import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The poster bundle from the content server in stubs/content, served on this machine. */
public class PosterTest extends PlayTestBase {
    /**
     * The running server process, or null between stopServing and the next serve.
     */
    private static Process server;
    /**
     * Temporary file that gets the server's output, including one line for each request.
     */
    private static File log;

    @BeforeClass
    public static void serve() throws Exception {
        serve(new File("stubs/content"));
    }

    /** Serves folder on the content server's port, in place of what was served there before. */
    private static void serve(File folder) throws Exception {
        // Stops the current server first so that its port is free for the new one.
        if (server != null) stopServing();
        int port = URI.create(System.getProperty("officejerk.content.url")).getPort();
        log = File.createTempFile("content", ".log");
        // -u keeps Python's output unbuffered, so each request line reaches the log as soon as it
        // is served.
        server = new ProcessBuilder("python3", "-u", "-m", "http.server", "" + port, "--bind", "127.0.0.1")
                .directory(folder).redirectErrorStream(true).redirectOutput(log).start();
        // Connects until the server accepts, up to 101 tries 100 ms apart (about 10 seconds), and
        // then rethrows the last connect failure.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException e) {
                if (i == 100) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServing() throws Exception {
        server.destroy();
        // Waiting for the process to end before returning lets the next serve bind the same port.
        server.waitFor();
        server = null;
        log.delete();
    }

    /** The downloaded poster is 96 wide, the bundled one 80. */
    private boolean downloadedPosterShows() {
        // Width tells the two apart: 96 means the downloaded poster is shown.
        return onRender(() -> game.stage.getRoot().findActor("posterButton") != null
                && game.stage.getRoot().findActor("posterButton").getWidth() == 96);
    }

    private static String served() {
        try {
            return new String(Files.readAllBytes(log.toPath()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void downloadedPosterShowsAndOpensItsUrl() throws Exception {
        assertTrue(screen.runUntil(this::downloadedPosterShows, 10000));
        // The log line names the requested bundle path and a 200 answer.
        assertTrue(served().contains("GET /OZDroid/1.4/Posters.bundle.zip HTTP/1.1\" 200"));
        assertTrue("unpacked into the files folder", new File(activity.getFilesDir(), "Posters.bundle/posters@2x.png").exists());
        // The touch rectangle is read from the downloaded bundle's poster info.
        assertEquals(new RectF(250, 140, 548, 340), ((PosterInfo) get(game, "posterInfo")).touchRect);
        // its flags: the offer wall on, video offers off
        assertTrue(shows("offers_button"));
        assertFalse(shows("nuggetButton"));

        // Registers a browser activity for the poster's view intent, so tapping it has an activity
        // to start.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/new"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        tap("posterButton");
        screen.run(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New poster\nSent by the content server.", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog must start an activity with the poster's address as its data.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.run(100);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/new"), opened.getData());
    }

    @Test
    public void nextLaunchAsksIfModifiedAndKeepsThePoster() throws Exception {
        assertTrue(screen.runUntil(this::downloadedPosterShows, 10000));
        // Relaunching within one test makes the game ask again; a 304 from the server shows it
        // asked whether the bundle had changed.
        close();
        launch();
        assertTrue(screen.runUntil(() -> served().contains("Posters.bundle.zip HTTP/1.1\" 304"), 10000));
        assertTrue(screen.runUntil(this::downloadedPosterShows, 10000));
    }

    @Test
    public void aBundleCutShortIsFetchedWholeNextTime() throws Exception {
        File folder = Files.createTempDirectory("content").toFile();
        File cut = new File(folder, "OZDroid/1.4/Posters.bundle.zip");
        cut.getParentFile().mkdirs();
        // ends inside the last entry, the image
        Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(new File("stubs/content/OZDroid/1.4/Posters.bundle.zip").toPath()), 600));
        try {
            serve(folder);
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            // Clearing the preferences makes the next launch fetch the whole bundle instead of
            // asking whether it changed.
            prefs.edit().clear().commit();
            close();
            launch();
            assertTrue(screen.runUntil(() -> served().contains("Posters.bundle.zip HTTP/1.1\" 200"), 10000));
            screen.run(1000);
            // A bundle that cannot be unpacked must not leave a download date behind, so the next
            // launch fetches it whole again.
            assertFalse(activity.getPreferences(Context.MODE_PRIVATE).contains("posterLastDownloadDate"));
        } finally {
            // Puts back the normal content for the class's other tests, even if this test fails.
            serve(new File("stubs/content"));
        }
    }
}
