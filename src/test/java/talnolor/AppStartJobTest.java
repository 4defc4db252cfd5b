package talnolor;

import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;

/** The app starts on its home screen; a drawer entry opens its screen, and back returns. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobTest {

    @Test
    public void drawerEntryOpensItsScreenAndBackReturnsHome() {
        HostActivity activity = StartRunner.start("");
        assertTrue(StartRunner.waitFor(activity, () -> shown(activity) instanceof HomeFragment, 5000));

        DrawerLayout drawer = activity.findViewById(de.talnolor.android.R.id.drawer_layout);
        // the user swipes the drawer open and taps the saved connections entry
        drawer.openDrawer(Gravity.START, false);
        View entry = drawer.findViewWithTag("saved_connections");
        entry.performClick();
        assertTrue(StartRunner.waitFor(activity, () -> shown(activity) instanceof StoredConnectionsFragment, 5000));

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(StartRunner.waitFor(activity, () -> shown(activity) instanceof HomeFragment, 5000));
    }

    private static Fragment shown(HostActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(de.talnolor.android.R.id.content_field_view1);
    }
}
