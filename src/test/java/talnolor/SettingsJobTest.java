package talnolor;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;

/** Settings: the settings screen shows its entries; "about" opens the app info. */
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
}
