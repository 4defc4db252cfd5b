/*
 * Follows a shortcut from the connection overview to the launcher and back: a search fills the
 * overview, its options menu's shortcut entry opens the editor with a name made from the search,
 * the renamed shortcut is added, and its intent is fed back to the running activity to reopen the
 * request form with that search.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/**
 * Shortcuts: the connection overview's shortcut entry opens the editor named after the search,
 * "add" pins a shortcut, and the shortcut opens the planner with that search again.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutEditorJobTest {

    @Test
    public void pinnedShortcutOpensItsSearch() throws ReflectiveOperationException {
        HostActivity activity = StartRunner.start("connection");
        ConnectionSearchJobTest.search(activity);
        Menu menu = shadowOf(activity).getOptionsMenu();
        String entry = activity.getString(de.talnolor.spf.R.string.haf_shortcut_menu_item);
        // Performs each menu item whose title matches the shortcut entry's string, comparing as
        // text since a title is a CharSequence.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (entry.contentEquals(item.getTitle())) {
                menu.performIdentifierAction(item.getItemId(), 0);
            }
        }
        ShortcutEditorFragment editor = ConnectionSearchJobTest.await(activity, ShortcutEditorFragment.class);
        String name = editor.nameInput.getText().toString();
        // Only the two stop names at the ends are checked, leaving the text between them open; the
        // name itself is the failure message.
        assertTrue(name, name.startsWith("Talnolor Hauptbahnhof ") && name.endsWith(" Marktplatz"));
        editor.nameInput.setText("Zum Markt");
        editor.addButton.performClick();

        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one pinned shortcut must exist, and it carries the name typed in.
        assertEquals(1, pinned.size());
        assertEquals("Zum Markt", pinned.get(0).getShortLabel().toString());
        // the launcher hands the shortcut's intent to the running app
        java.lang.reflect.Method onNewIntent = android.app.Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        // onNewIntent is protected in Activity, so it is reached by reflection and made accessible
        // before the invoke.
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(activity, pinned.get(0).getIntent());
        ConnectionRequestScreen request = ConnectionSearchJobTest.await(activity, ConnectionRequestScreen.class);
        // Waits until the request form shows both the start and the destination of the earlier
        // search.
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(request.requireView()).contains("Marktplatz")
                && StartRunner.texts(request.requireView()).contains("Talnolor Hauptbahnhof"), 10000));
    }
}
