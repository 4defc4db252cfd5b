/*
 * Drives the settings screen from a fresh start on the settings tag and checks three paths from
 * it: the about entry opens the app info fragment, a start screen picked in a dialog is used when
 * the app next starts on an empty tag, and the web ticket entry loads a page whose title is read
 * from its URL, then closes on back. Every test reaches its entry through entry, which waits for
 * the view to show before handing it out.
 */
package talnolor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.talnolor.app.menu.navigationactions.StationTable;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Settings: the settings screen shows its entries; "about" opens the app info; the web ticket
 * shop's entry opens its settings page; a start screen chosen there is kept when the app starts
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void settingsShowsEntriesAndOpensAppInfo() {
        HostActivity activity = StartRunner.start("settings");
        View root = activity.getWindow().getDecorView();
        entry(activity, de.talnolor.spf.R.id.button_settings_about).performClick();
        // Both checks are needed, because a fragment can be in the manager before its view has
        // been made.
        assertTrue(StartRunner.waitFor(activity, () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AppInfoFragment && f.getView() != null), 20000));
        System.out.println("=== info ===\n" + StartRunner.texts(root));
    }

    @Test
    public void chosenStartScreenIsKeptAfterRestart() {
        HostActivity activity = StartRunner.start("settings");
        entry(activity, de.talnolor.spf.R.id.button_settings_main_stack).performClick();
        // The entry opens a list dialog, and Robolectric's shadow hands back the most recent
        // dialog shown, taken here to be that one.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String departures = activity.getString(StationTable.INSTANCE.getTitle());
        // Each choice's text is compared with the departures title and the matching position is
        // clicked; the loop does not stop at a match, so every matching row gets a click.
        for (int i = 0; i < choices.getCount(); i++) {
            if (departures.equals(String.valueOf(choices.getItemAtPosition(i)))) {
                choices.performItemClick(null, i, i);
            }
        }

        // the app started again from the launcher opens on the departures
        HostActivity again = StartRunner.start("");
        // The empty tag starts the app as the launcher would, so landing on the departures request
        // screen proves the choice was stored.
        assertNotNull(ConnectionSearchJobTest.await(again, StationBoardRequestFragment.class));
    }

    @Test
    public void webTicketShopEntryOpensItsSettingsPage() throws Exception {
        HostActivity activity = StartRunner.start("settings");
        View root = activity.getWindow().getDecorView();
        entry(activity, de.talnolor.spf.R.id.button_settings_webviewticket).performClick();
        // The one-element array lets the lambda below keep the found view, since a local it
        // captures must be effectively final.
        WebView[] web = new WebView[1];
        assertTrue(StartRunner.waitFor(activity, () -> (web[0] = activity.findViewById(de.talnolor.spf.R.id.ticket_web_content)) != null
                && shadowOf(web[0]).getLastLoadedUrl() != null, 20000));
        try (InputStream in = new URL(shadowOf(web[0]).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>Ticket shop: Settings</title>"));
        }

        activity.getOnBackPressedDispatcher().onBackPressed();
        // The wait needs both the web view gone and the settings entry shown again.
        assertTrue(StartRunner.waitFor(activity, () -> activity.findViewById(de.talnolor.spf.R.id.ticket_web_content) == null
                && root.findViewById(de.talnolor.spf.R.id.button_settings_webviewticket).isShown(), 20000));
    }

    /** The settings' entry, once it shows. */
    private static View entry(HostActivity activity, int id) {
        // Waits up to 20000 ms for the view with the id to exist and show; if it never does the
        // assertion fails, so the lookup below never returns null.
        assertTrue(StartRunner.waitFor(activity, () -> {
            View entry = activity.findViewById(id);
            return entry != null && entry.isShown();
        }, 20000));
        return activity.findViewById(id);
    }
}
