/*
 * Cancels the notification named in each incoming intent. For the pause-for-today action, it
 * starts a task that pauses notifications for the current day for the given subscription. That
 * task runs on its own thread, so onHandleIntent returns at once. A partial wake lock is created
 * on first use, reused for later intents, and acquired with a timeout to keep the CPU running in
 * the meantime.
 */
package de.talnolor.notification.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.PowerManager;

import app.core.config.AppConfiguration;
import app.core.notification.callback.PauseNotificationCallback;
import app.core.notification.task.PauseNotificationTask;

import java.util.concurrent.TimeUnit;

import r.c.c.u.h;

/**
 * Handles notification actions and holds a wake lock while notifications are paused for today.
 */
public class PushNotificationService extends IntentService {
    /**
     * 60 000 ms; the timed acquire makes the lock lapse on its own after this, even if nothing
     * releases it.
     */
    public static final long wakeLockTimeoutMillis = TimeUnit.SECONDS.toMillis(60);
    public PowerManager.WakeLock wakeLock;

    public PushNotificationService() {
        super("PushNotificationService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A missing extra yields -1, and any exception from the cancel is swallowed, so the pause
        // action still runs.
        int id = intent.getIntExtra("notification_id", -1);
        try {
            NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNM.cancel(id);
        } catch (Exception ignored) {
        }

        if ("de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY".equals(intent.getAction())) {
            String sid = intent.getStringExtra("sid"); // NON-NLS

            if (wakeLock == null) {
                final PowerManager pm = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
                //noinspection ConstantConditions
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PushNotificationService.class.getName());
            }
            wakeLock.acquire(wakeLockTimeoutMillis);
            AppConfiguration config = h.w(this);
            PauseNotificationTask notificationPauseTodayServiceTask = new PauseNotificationTask(this, config);
            PauseNotificationCallback serviceTask = new PauseNotificationCallback(this);
            // pauseEnabled and todayOnly together ask for a pause limited to today; all fields are
            // set before the thread starts, so the task sees them.
            notificationPauseTodayServiceTask.pauseEnabled = true;
            notificationPauseTodayServiceTask.todayOnly = true;
            notificationPauseTodayServiceTask.callback = serviceTask;
            notificationPauseTodayServiceTask.subscriptionId = sid;
            new Thread(notificationPauseTodayServiceTask).start();
        } else {
            intent.getAction();
        }
    }

}
