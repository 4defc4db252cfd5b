package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import de.talnolor.data.Location;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

/**
 * A reminder set for a connection of the HCI stand-in fires its notification at its time, is kept
 * once and listed by its stops in the push center, where a tap shows its connection, and is
 * scheduled again after the device booted.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionReminderJobTest {

    /** A connection of the stand-in's timetable (the second found), searched as the connection overview does. */
    static Connection searchConnection(HostActivity activity, String scope, RequestParams params) {
        ConnectionOverviewViewModel overview = NetUtilKt.scopedViewModelProvider(activity, activity, scope)
                .get(DefaultConnectionOverviewViewModel.class);
        overview.getCurrentResult().observeForever(result -> { });
        overview.startSearch(params, false);
        StartRunner.waitFor(activity, () -> overview.getCurrentResult().getValue() != null, 10000);
        Connection connection = overview.getCurrentResult().getValue().getConnection(1);
        overview.selectConnection(connection, null);
        return connection;
    }

    static RequestParams params() {
        return new RequestParams(new Location("Talnolor Hauptbahnhof", 900000001, 8662500, 50107000),
                new Location("Nordpark", 900000005, 8670000, 50130000), new TalnolorDateTime().addDays(1).withTime(800));
    }

    @Test
    public void reminderFiresAndIsRescheduledAfterBoot() {
        Application app = RuntimeEnvironment.getApplication();
        HostActivity activity = StartRunner.start("");
        RequestParams params = params();
        Connection connection = searchConnection(activity, "p9reminder", params);

        // as the details screen's "set reminder" entry does: the alert goes to the reminder screen
        NetUtilKt.scopedViewModelProvider(activity, activity, "p9reminder").get(ReminderViewModel.class)
                .setAlert(new AlarmType(connection, params, null), true);
        ReminderScreen screen = new ReminderScreen();
        Bundle bundle = new Bundle();
        bundle.putString("ScopedViewModels.scopeName", "p9reminder");
        screen.setArguments(bundle);
        activity.navigation.push(screen, 7);
        assertTrue(StartRunner.waitFor(activity, screen::isResumed, 5000));
        StartRunner.find(screen.requireView(), Button.class).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(StartRunner.waitFor(activity, () -> !alarms.getScheduledAlarms().isEmpty(), 5000));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // boarding: 5 minutes before the first departure
        long departure = StopAlert.computeEventTime(connection, connection.getSection(0), true, true).mutableDateTime.getMillis();
        assertEquals(departure - 5 * 60000, alarm.getTriggerAtMs());

        // the alarm rings: the reminder's notification names the stop to board at
        alarms.fireAlarm(alarm);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(StartRunner.waitFor(activity, () -> notifications.size() == 1, 10000));
        String text = notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.contains(connection.getSection(0).getDepartureStop().getLocation().getName()));
        // the reminder is kept once, under its connection, and the push center lists it by its stops
        assertTrue(StartRunner.waitFor(activity, () -> alarms.getScheduledAlarms().stream()
                .anyMatch(next -> next.getTriggerAtMs() > alarm.getTriggerAtMs()), 5000));
        assertEquals(1, RemindersStorage.getInstance(app).alertStore.storage.keys().size());
        PushSubscriptionsFragment subscriptions = ConnectionSubscriptionJobTest.subscriptionsTab(activity);
        assertTrue(StartRunner.waitFor(activity, () -> ConnectionSearchJobTest.rows(subscriptions.subscriptionList)
                .contains("Talnolor Hauptbahnhof - Nordpark"), 10000));
        // a tap on it there shows its connection's details
        View row = StartRunner.find(subscriptions.subscriptionList, TextView.class, "Talnolor Hauptbahnhof - Nordpark");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        ConnectionDetailsScreen opened = ConnectionSearchJobTest.await(activity, ConnectionDetailsScreen.class);
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(opened.requireView()).contains("Nordpark"), 10000));

        // a reboot loses the alarms; the boot receiver sets them again
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(scheduled.operation);
        }
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)
                .setClassName(app, "de.talnolor.notification.service.BootReceiver"));
        assertTrue(StartRunner.waitFor(activity, () -> !alarms.getScheduledAlarms().isEmpty(), 5000));
    }

    @Test
    public void checkOutReminderIsCancelledWithItsAlert() {
        HostActivity activity = StartRunner.start("");
        RequestParams params = params();
        Connection connection = searchConnection(activity, "p9checkout", params);
        RemindersStorage storage = RemindersStorage.getInstance(activity);
        AlarmType alert = new AlarmType(connection, params, null);
        alert.checkOutReminder = true;
        alert.checkOutMinutes = 7;
        storage.scheduleAlert(alert, true, true, false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) storage.context.getSystemService(Context.ALARM_SERVICE));
        // the check-out reminder: 7 minutes before the arrival
        long checkOut = connection.getDate().withOffset(connection.getArrival().getArrivalTime()).mutableDateTime.getMillis() - 7 * 60000;
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.getTriggerAtMs() == checkOut));

        // cancelling the connection's alert cancels its check-out reminder too
        storage.cancelAlert(connection);
        assertFalse(alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.getTriggerAtMs() == checkOut));
    }
}

