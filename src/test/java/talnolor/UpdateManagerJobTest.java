package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;

/**
 * Update manager: its entry starts the updater module's activity in a task of its own (the module
 * is not part of this app; a stand-in, stubs/updater, answers it).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerJobTest {

    @Test
    public void entryStartsTheUpdaterInItsOwnTask() {
        HostActivity activity = StartRunner.start("updatemanager");
        Intent updater = null;
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
                started = shadowOf(activity).getNextStartedActivity()) {
            updater = started.getComponent() != null && "de.talnolor.updater.MainActivity".equals(started.getComponent().getClassName()) ? started : updater;
        }
        assertEquals(activity.getPackageName(), updater.getComponent().getPackageName());
        assertTrue((updater.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // an activity of the app answers it (startActivity would throw otherwise)
        assertNotNull(activity.getPackageManager().resolveActivity(updater, 0));
    }
}
