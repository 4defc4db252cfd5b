/*
 * Follows a request log through sharing. DebugInfoJobTest.logOfLocationSearch opens a log details
 * screen for a location search, and its compact share menu item is clicked. The chooser intent
 * that this starts is unwrapped to the send intent and its stream URIs. The first URI must be a
 * content URI of the app's file provider. The display name the provider reports is then looked up
 * as a file in the logs folder of the external cache directory, and that file's text is checked.
 */
package de.talnolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.app.debug.DebugInfoJobTest;
import de.talnolor.app.debug.LogDetailsActivity;
import de.talnolor.start.StartRunner;
import talnolor.HostActivity;

/** File sharing: a request log shared from its details goes out as files of the app's file provider. */
@RunWith(RobolectricTestRunner.class)
public class FileSharingJobTest {

    @Test
    public void sharedLogIsReadThroughTheFileProvider() throws IOException {
        HostActivity activity = StartRunner.start("connection");
        LogDetailsActivity log = DebugInfoJobTest.logOfLocationSearch(activity);
        // The click waits for the view model's log entry. This wait's result is not asserted, so a
        // timeout only shows up in later checks.
        StartRunner.waitFor(activity, () -> log.getViewModel().getLogEntry() != null, 10000);
        shadowOf(log).clickMenuItem(de.talnolor.spf.R.id.menu_logs_share_compact);

        // The one-element array lets the lambda store the chooser it finds, since a lambda can
        // capture only effectively final locals.
        Intent[] chooser = new Intent[1];
        assertTrue(StartRunner.waitFor(activity, () -> {
            Intent started = shadowOf(log).getNextStartedActivity();
            // Started intents that are not choosers are taken from the queue and skipped, and a
            // chooser already found is kept.
            chooser[0] = started != null && Intent.ACTION_CHOOSER.equals(started.getAction()) ? started : chooser[0];
            return chooser[0] != null;
        }, 10000));
        // The EXTRA_INTENT of an ACTION_CHOOSER intent is the wrapped send intent that carries the
        // files.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        Uri file = files.get(0);
        assertEquals("content", file.getScheme());
        assertEquals(TalnolorFileProvider.getAuthority(activity), file.getAuthority());
        // the provider names the shared file; it holds the request and the stub's answer
        String name;
        // Try-with-resources closes the cursor. moveToFirst fails the test when the provider
        // returns no row for the URI.
        try (Cursor cursor = activity.getContentResolver().query(file, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
        }
        // The file is read directly from the disk under the provider's display name, so this holds
        // only while that name equals the stored file's name.
        String text = new String(Files.readAllBytes(new File(new File(activity.getExternalCacheDir(), "logs"), name).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("## URL ##\nhttp://127.0.0.1:8089/bin/mgate.exe?") && text.contains("\"Marktplatz\""));
    }
}
