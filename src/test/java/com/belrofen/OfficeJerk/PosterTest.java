package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;


import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The poster bundle from the content server in stubs/content, served on this machine. */
public class PosterTest extends PlayTestBase {
    private static Process server;
    private static File log;

    @BeforeClass
    public static void serve() throws Exception {
        int port = URI.create(System.getProperty("officejerk.content.url")).getPort();
        log = File.createTempFile("content", ".log");
        server = new ProcessBuilder("python3", "-u", "-m", "http.server", "" + port, "--bind", "127.0.0.1")
                .directory(new File("stubs/content")).redirectErrorStream(true).redirectOutput(log).start();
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
        server.waitFor();
        log.delete();
    }

    /** The downloaded poster is 96 wide, the bundled one 80. */
    private boolean downloadedPosterShows() {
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
        assertTrue(served().contains("GET /OZDroid/1.4/Posters.bundle.zip HTTP/1.1\" 200"));
        assertTrue("unpacked into the files folder", new File(activity.getFilesDir(), "Posters.bundle/posters@2x.png").exists());
        // its flags: the offer wall on, video offers off
        assertTrue(shows("offers_button"));
        assertFalse(shows("nuggetButton"));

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
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.run(100);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/new"), opened.getData());
    }

    @Test
    public void nextLaunchAsksIfModifiedAndKeepsThePoster() throws Exception {
        assertTrue(screen.runUntil(this::downloadedPosterShows, 10000));
        close();
        launch();
        assertTrue(screen.runUntil(() -> served().contains("Posters.bundle.zip HTTP/1.1\" 304"), 10000));
        assertTrue(screen.runUntil(this::downloadedPosterShows, 10000));
    }
}
