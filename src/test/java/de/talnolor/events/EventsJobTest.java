package de.talnolor.events;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;
import talnolor.HostActivity;

/** The events menu entry lists the events the HCI stub finds for today. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobTest {

    @Test
    public void eventsOfTodayAreListed() {
        HostActivity activity = StartRunner.start("events");
        View root = activity.getWindow().getDecorView();
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(root).contains("Museumsnacht")
                && StartRunner.texts(root).contains("Heimspiel"), 15000));
    }
}
