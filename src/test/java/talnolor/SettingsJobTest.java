package talnolor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.talnolor.app.menu.navigationactions.StationTable;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/**
 * Settings: the settings screen shows its entries; "about" opens the app info; a start screen
 * chosen there is kept when the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void settingsShowsEntriesAndOpensAppInfo() {
        HostActivity activity = StartRunner.start("settings");
        View root = activity.getWindow().getDecorView();
        assertTrue(StartRunner.waitFor(activity, () -> {
            View about = root.findViewById(de.talnolor.spf.R.id.button_settings_about);
            return about != null && about.isShown();
        }, 20000));

        root.findViewById(de.talnolor.spf.R.id.button_settings_about).performClick();
        assertTrue(StartRunner.waitFor(activity, () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AppInfoFragment && f.getView() != null), 20000));
        System.out.println("=== info ===\n" + StartRunner.texts(root));
    }

    @Test
    public void chosenStartScreenIsKeptAfterRestart() {
        HostActivity activity = StartRunner.start("settings");
        View root = activity.getWindow().getDecorView();
        assertTrue(StartRunner.waitFor(activity, () -> {
            View stack = root.findViewById(de.talnolor.spf.R.id.button_settings_main_stack);
            return stack != null && stack.isShown();
        }, 20000));
        root.findViewById(de.talnolor.spf.R.id.button_settings_main_stack).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String departures = activity.getString(StationTable.INSTANCE.getTitle());
        for (int i = 0; i < choices.getCount(); i++) {
            if (departures.equals(String.valueOf(choices.getItemAtPosition(i)))) {
                choices.performItemClick(null, i, i);
            }
        }

        // the app started again from the launcher opens on the departures
        HostActivity again = StartRunner.start("");
        assertNotNull(ConnectionSearchJobTest.await(again, StationBoardRequestFragment.class));
    }
}
