/*
 * Schedules and cancels reminders for connections. scheduleAlert first cancels the connection's
 * earlier state, then sets at most one stop alert through scheduleSections and a check-out alarm
 * through scheduleArrivalAlarm, and finally keeps the alert in the shared ConnectionAlertStore.
 * Both alarms are RTC_WAKEUP broadcasts passed to AndroidCompat.trySetExactAndAllowWhileIdle.
 * cancelAlert clears stop alerts, the reminder and the stored alert, then sends a local UI update.
 * Stop-alert ids live in "stopalerts" under StopAlert keys, and check-out ids live in
 * "mapCheckOutReminders" under the connection checksum.
 */
package talnolor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.utils.AndroidCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RemindersStorage {
    /**
     * Created on the first getInstance call; that call's context is used, and later contexts are
     * ignored.
     */
    public static RemindersStorage instance;
    public Context context;
    public ConnectionAlertStore alertStore;

    public RemindersStorage(Context context) {
        this.context = context.getApplicationContext();
        // Creates the process-wide ConnectionAlertStore if none exists yet, so every instance
        // shares one store.
        if (ConnectionAlertStore.instance == null) {
            ConnectionAlertStore.instance = new ConnectionAlertStore();
        }
        this.alertStore = ConnectionAlertStore.instance;
    }

    public static RemindersStorage getInstance(Context context) {
        if (instance == null) {
            instance = new RemindersStorage(context);
        }
        return instance;
    }

    public synchronized void cancelAlert(Connection connection) {
        ReminderKeys.cancelStopAlerts(this.context, connection);
        ReminderNotifications.cancelReminder(this.context, connection);
        this.alertStore.remove(connection);
        // Sent through LocalBroadcastManager, so only receivers in this process see the update.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }

    public synchronized void cancelAlarm(AlarmType alarm) {
        cancelAlert(alarm.connection);
    }

    /** Other names of cancelAlarm, used by the reminder screens and the startup task. */
    public void remove(AlarmType alarm) {
        cancelAlarm(alarm);
    }

    public void delete(AlarmType alarm) {
        cancelAlarm(alarm);
    }

    public void removeReminder(AlarmType alarm) {
        cancelAlarm(alarm);
    }

    /** Another name of scheduleArrivalAlarm: the check-out reminder of the alert. */
    public void scheduleCheckOutReminder(AlarmType alarm) {
        scheduleArrivalAlarm(alarm);
    }

    public synchronized AlarmType getAlert(Connection connection) {
        AlarmType alarm;
        // A null connection gives null without touching the store; otherwise the alert is looked
        // up by connection id.
        if (connection != null) {
            alarm = this.alertStore.get(connection.getId());
        } else {
            alarm = null;
        }
        return alarm;
    }

    public synchronized boolean hasAlert(Connection connection) {
        return this.alertStore.contains(connection);
    }

    /**
     * Not synchronized. Parses every key in "stopalerts" as a StopAlert and returns true on the
     * first matching connection id. It returns false when nothing matches or the store is empty.
     */
    public boolean isStopAlerted(AlarmType alarm) {
        Connection connection = alarm.connection;
        KeyValueStore stopAlerts = PreferencesStorage.openPlainStorage("stopalerts");
        for (String key : (HashSet<String>) ((UserSettings) stopAlerts).keys()) {
            if (connection.getId().equals(new StopAlert(key).connectionId)) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<AlarmType> getAllAlerts() {
        ConnectionAlertStore alertStore = this.alertStore;
        ArrayList<AlarmType> list = new ArrayList<>();
        for (String key : alertStore.storage.keys()) {
            // Keys whose alert loads as null are skipped, so the list may be shorter than the key
            // set.
            AlarmType alarm = alertStore.get(key);
            if (alarm != null) {
                list.add(alarm);
            }
        }
        return list;
    }

    public synchronized List<AlarmType> getConnectionReminders() {
        ConnectionAlertStore alertStore = this.alertStore;
        AlarmType.Kind kind = AlarmType.Kind.CONNECTION_REMINDER;
        ArrayList<AlarmType> list = new ArrayList<>();
        for (String key : alertStore.storage.keys()) {
            AlarmType alarm = alertStore.get(key);
            if (alarm != null && alarm.kind == kind) {
                list.add(alarm);
            }
        }
        return list;
    }

    /**
     * Returns false and changes nothing when an alert is already stored and allowExisting is
     * false; otherwise it reschedules and returns true. skipSections leaves out both the stop
     * alert and the check-out alarm, but the alert is still stored.
     */
    public synchronized boolean scheduleAlert(AlarmType alarm, boolean skipPastAlerts, boolean allowExisting, boolean skipSections) {
        boolean hasAlert = this.alertStore.contains(alarm.connection);
        if (allowExisting || !hasAlert) {
            // Runs even when nothing was stored, so every successful call also sends the UI update
            // broadcast.
            cancelAlarm(alarm);
            if (!skipSections) {
                // With startIndex 0, startAtDeparture true and excludeStart false, no section
                // counts as before the start. skipPastEvents set to true drops events that have
                // already happened.
                scheduleSections(alarm, 0, true, false, true, skipPastAlerts);
                scheduleArrivalAlarm(alarm);
            }
            this.alertStore.put(alarm);
            return true;
        }
        return false;
    }

    public final void scheduleArrivalAlarm(AlarmType alarm) {
        // Only runs when checkOutReminder is set and arrival minus checkOutMinutes is still in the
        // future. For example, arrival at 10:30 with 5 minutes gives 10:25, so at 10:26 nothing is
        // scheduled or stored.
        if (alarm.checkOutReminder && alarm.connection.getDate().withOffset(alarm.connection.getArrival().getArrivalTime()).mutableDateTime.getMillis() - ((long) (alarm.checkOutMinutes * 60000)) > new TalnolorDateTime().mutableDateTime.getMillis()) {
            Context context = this.context;
            Connection connection = alarm.connection;
            int minutes = alarm.checkOutMinutes;
            // A fresh id serves as the PendingIntent request code and is saved under the
            // connection checksum.
            int id = SequenceCounter.nextId();
            // Flags are FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE; the request code is the reminder id.
            PendingIntent broadcast = PendingIntent.getBroadcast(context, id, ReminderNotifications.createReminderIntent(context, connection, id, minutes), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
            long timeInMillis = connection.getDate().withOffset(connection.getArrival().getArrivalTime()).mutableDateTime.getMillis() - ((long) (minutes * 60000));
            if (alarmManager != null) {
                AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, timeInMillis, broadcast);
            }
            ((UserSettings) PreferencesStorage.openPlainStorage("mapCheckOutReminders")).put(connection.getChecksum(), String.valueOf(id));
        }
    }

    /**
     * Schedules at most one stop alert per call. Sections are walked in order, and within a
     * journey section the first-departure, departure, change-arrival and final-arrival candidates
     * are tried in that order. The first candidate that scheduleStopAlert accepts ends the call
     * with true. Returns false for a null connection, when no candidate is accepted, or when a
     * canceled stop comes first.
     */
    public final boolean scheduleSections(AlarmType alarm, int startIndex, boolean startAtDeparture, boolean excludeStart, boolean skipPastEvents, boolean skipPastAlerts) {
        Connection connection = alarm.connection;
        if (connection == null) {
            return false;
        }
        ReminderKeys.cancelStopAlerts(this.context, connection);
        // stays true until the first alert of the connection has been handled
        boolean isFirstAlert = true;
        for (int i = 0; i < connection.getSectionCount(); i++) {
            ConnectionSection section = connection.getSection(i);
            // With skipCanceled, a canceled departure or arrival stop in any section, even one
            // before startIndex, aborts the whole scan with false.
            if (alarm.skipCanceled && (section.getDepartureStop().isDepartureCanceled() || section.getArrivalStop().isArrivalCanceled())) {
                return false;
            }
            boolean isLastJourney;
            // For example, with sections journey, walk, journey: for i 0 and 1 the scan finds the
            // journey at 2, so isLastJourney is false. For i 2 it runs off the end and is true.
            int next = i + 1;
            // isLastJourney is true when no later section is a JourneyConSection.
            while (true) {
                if (next >= connection.getSectionCount()) {
                    isLastJourney = true;
                    break;
                }
                if (connection.getSection(next) instanceof JourneyConSection) {
                    isLastJourney = false;
                    break;
                }
                next++;
            }
            if (section instanceof JourneyConSection) {
                // Each rejected candidate clears isFirstAlert, so an accepted alert carries true
                // only if no earlier candidate was tried.
                if (isFirstAlert && alarm.firstDepartureAlert) {
                    if (scheduleStopAlert(connection, i, true, alarm.firstDepartureMinutes, startIndex, startAtDeparture, excludeStart, skipPastEvents, alarm.soundEnabled, alarm.vibrationEnabled, alarm.firstDepartureRealtime, isFirstAlert, isLastJourney, skipPastAlerts, alarm.kind)) {
                        return true;
                    }
                    isFirstAlert = false;
                }
                if (alarm.departureAlert) {
                    if (scheduleStopAlert(connection, i, true, alarm.departureMinutes, startIndex, startAtDeparture, excludeStart, skipPastEvents, alarm.soundEnabled, alarm.vibrationEnabled, alarm.changeRealtime, isFirstAlert, isLastJourney, skipPastAlerts, alarm.kind)) {
                        return true;
                    }
                    isFirstAlert = false;
                }
                // Change-arrival applies to journeys followed by another journey, and
                // final-arrival only to the last one, so a journey gets at most one of the two.
                if (alarm.changeArrivalAlert && !isLastJourney) {
                    if (scheduleStopAlert(connection, i, false, alarm.changeArrivalMinutes, startIndex, startAtDeparture, excludeStart, skipPastEvents, alarm.soundEnabled, alarm.vibrationEnabled, alarm.changeRealtime, isFirstAlert, isLastJourney, skipPastAlerts, alarm.kind)) {
                        return true;
                    }
                    isFirstAlert = false;
                }
                if (alarm.finalArrivalAlert && isLastJourney) {
                    if (scheduleStopAlert(connection, i, false, alarm.finalArrivalMinutes, startIndex, startAtDeparture, excludeStart, skipPastEvents, alarm.soundEnabled, alarm.vibrationEnabled, alarm.finalArrivalRealtime, isFirstAlert, isLastJourney, skipPastAlerts, alarm.kind)) {
                        return true;
                    }
                    isFirstAlert = false;
                }
            } else if (i == 0 && alarm.startAlert) {
                if (scheduleStopAlert(connection, i, true, alarm.departureMinutes, startIndex, startAtDeparture, excludeStart, skipPastEvents, alarm.soundEnabled, alarm.vibrationEnabled, alarm.firstDepartureRealtime, isFirstAlert, isLastJourney, skipPastAlerts, alarm.kind)) {
                    return true;
                }
                isFirstAlert = false;
            }
        }
        return false;
    }

    /**
     * Throws UnsupportedOperationException unless the alert is already stored. Past events and
     * alert times are not filtered here; only positions before the start are skipped.
     */
    public synchronized boolean scheduleChecked(AlarmType alarm, int startIndex, boolean startAtDeparture, boolean excludeStart) {
        if (!this.alertStore.contains(alarm.connection)) {
            throw new UnsupportedOperationException("ConnectionAlert must be scheduled first.");
        }
        return scheduleSections(alarm, startIndex, startAtDeparture, excludeStart, false, false);
    }

    public final boolean scheduleStopAlert(Connection connection, int sectionIndex, boolean departure, int minutesBefore, int startIndex, boolean startAtDeparture, boolean excludeStart, boolean skipPastEvents, boolean soundEnabled, boolean vibrationEnabled, boolean useRealtime, boolean firstAlert, boolean lastJourney, boolean skipPastAlerts, AlarmType.Kind kind) {
        boolean beforeStart;
        // For example, take startIndex 2, startAtDeparture false and excludeStart false. All of
        // section 1 is before the start, and so is section 2's departure, but section 2's arrival
        // is not. With excludeStart true, that arrival is skipped too.
        if (sectionIndex < startIndex || ((sectionIndex == startIndex && departure && !startAtDeparture) || (sectionIndex == startIndex && departure == startAtDeparture && excludeStart))) {
            beforeStart = true;
        } else {
            beforeStart = false;
        }
        long now = new TalnolorDateTime().mutableDateTime.getMillis();
        TalnolorDateTime eventTime = StopAlert.computeEventTime(connection, connection.getSection(sectionIndex), departure, useRealtime);
        // For example, an event at 10:00 with 10 minutes before gives a trigger at 9:50. At 9:55
        // skipPastAlerts marks it passed, while skipPastEvents alone would not.
        boolean passed = skipPastEvents && eventTime.mutableDateTime.getMillis() < now;
        if (skipPastAlerts && eventTime.mutableDateTime.getMillis() - (minutesBefore * 60000) < now) {
            passed = true;
        }
        if (!passed && !beforeStart) {
            StopAlert stopAlert = new StopAlert(this.context, connection, sectionIndex, departure, minutesBefore, soundEnabled, vibrationEnabled, useRealtime, firstAlert, lastJourney, kind);
            Context context = this.context;
            String key = stopAlert.getKey();
            KeyValueStore stopAlerts = PreferencesStorage.openPlainStorage("stopalerts");
            KeyValueStore stopAlerts2 = PreferencesStorage.openPlainStorage("stopalerts");
            String existingKey = stopAlert.getKey();
            // An existing key reuses its stored alarm id; otherwise a new id is taken. Both
            // lookups hit the same "stopalerts" store, and the id is written back either way.
            int alarmId = ((UserSettings) stopAlerts2).contains(existingKey) ? Integer.valueOf(((UserSettings) stopAlerts).get(key)).intValue() : SequenceCounter.nextId();
            ((UserSettings) stopAlerts).put(key, StringConcatUtils.concat("", String.valueOf(alarmId)));
            // The alarm manager is looked up once and cached in ReminderKeys for later calls.
            if (ReminderKeys.alarmManager == null) {
                ReminderKeys.alarmManager = (AlarmManager) context.getSystemService("alarm");
            }
            // Unlike the check-out alarm, the request code here is always 0, and the alarm id is
            // handed to ReminderKeys.createIntent instead.
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, ReminderKeys.createIntent(context, stopAlert, alarmId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = ReminderKeys.alarmManager;
            if (alarmManager != null) {
                // The trigger time is the alert's event time minus minutesBefore minutes. True is
                // returned once the id is stored, with or without an alarm manager.
                AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, stopAlert.eventTime.mutableDateTime.getMillis() - (stopAlert.minutesBefore * 60000), broadcast);
                return true;
            }
            return true;
        }
        return false;
    }
}
