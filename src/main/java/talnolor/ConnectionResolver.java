package talnolor;

import android.content.Context;
import android.content.Intent;

import de.talnolor.data.Stop;
import de.talnolor.notification.service.AlertDispatcher;

/**
 * An alert of a connection. A check-out reminder shows its notification. A stop alert (see
 * StopAlert) loads the connection anew in the background (ActionRunnable2), shows the stop, its
 * (real-time) time and whether to board or leave, and schedules the connection's next stop alert.
 */
public class ConnectionResolver extends AlertDispatcher {
    public Context context;
    public Connection connection;
    public Intent intent;
    public AlarmType alarm;
    public StopAlert stopAlert;

    @Override
    public void handle(Context context, Intent intent) {
        String key = intent.getStringExtra("de.talnolor.android.notification.extra.STOP_ALERT");
        if (!intent.getBooleanExtra("de.talnolor.android.notification.extra.IS_FOR_STOP", false) || key == null) {
            showNotification(context, intent, null);
            return;
        }
        this.context = context.getApplicationContext();
        this.intent = intent;
        this.stopAlert = new StopAlert(key);
        this.alarm = RemindersStorage.getInstance(context).alertStore.get(stopAlert.connectionId);
        // the alert was deleted meanwhile
        if (alarm == null || alarm.connection == null) {
            return;
        }
        this.connection = alarm.connection;
        new Thread(new ActionRunnable2(this, 13)).start();
    }

    /**
     * The connection loaded anew, or null when that failed: then the stored one is shown.
     */
    public void onResult(Connection reconstructed) {
        Connection current = reconstructed != null ? reconstructed : connection;
        AlarmType updated = new AlarmType(current, alarm.requestParams, alarm);
        ConnectionSection section = current.getSection(stopAlert.sectionIndex);
        Stop stop = stopAlert.departure ? section.getDepartureStop() : section.getArrivalStop();
        TalnolorDateTime time = StopAlert.computeEventTime(current, section, stopAlert.departure, true);
        String text = context.getString(stopAlert.departure ? de.talnolor.spf.R.string.haf_push_reminder_board
                : de.talnolor.spf.R.string.haf_push_reminder_leave)
                + ": " + stop.getLocation().getName() + " " + time.formatIsoShort();
        showNotification(context, new Intent(intent)
                .putExtra("de.talnolor.android.notification.extra.TEXT", text)
                .putExtra("de.talnolor.android.notification.extra.TEXT_LONG", text), null);
        // the next alert comes after this stop event
        RemindersStorage storage = RemindersStorage.getInstance(context);
        storage.alertStore.put(updated);
        storage.scheduleChecked(updated, stopAlert.sectionIndex, stopAlert.departure, true);
    }
}
