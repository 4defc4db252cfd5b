/*
 * Opens the events screen through StartRunner and checks its list against the HCI stub's answers.
 * One test checks today's events. The other picks an earlier day through the date button's dialog
 * and expects the no-events message. Both wait on the texts collected from the decor view, not on
 * particular list views.
 */
package de.talnolor.events;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.talnolor.android.events.R;
import de.talnolor.start.StartRunner;
import talnolor.HostActivity;

/**
 * The events menu entry lists the events the HCI stub finds for today; a day without events
 * (before the stub's events begin) shows the app's message.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsJobTest {

    @Test
    public void eventsOfTodayAreListed() {
        HostActivity activity = StartRunner.start("events");
        View root = activity.getWindow().getDecorView();
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(root).contains("Museumsnacht")
                && StartRunner.texts(root).contains("Heimspiel"), 15000));
    }

    @Test
    public void aDayWithoutEventsShowsTheMessage() {
        HostActivity activity = StartRunner.start("events");
        View root = activity.getWindow().getDecorView();
        root.findViewById(R.id.button_date).performClick();
        // The dialog is taken as the latest one shown, so the date button's click must have opened
        // it before this line.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the 5 passed here selects the sixth month.
        StartRunner.find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(2025, 5, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The expected text comes from the app's own string resource, so the check follows
        // whatever that resource holds for the test's locale.
        String message = activity.getString(R.string.haf_no_event_found);
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(root).contains(message), 15000));
    }
}
