/*
 * A startup task that finishes its startup slot at once and then does its push work. The work runs
 * in this order: renew the server registration when needed, sync subscriptions, remove stale
 * connection reminders, schedule a UI-thread runnable, and save the user and registration ids for
 * debugging. Every step after the push flag check needs a live activity.
 */
package talnolor;

import android.app.Activity;
import android.content.Context;

import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.spf.R;

import java.util.ArrayList;

public class PushRegistrationTask extends BaseTask {
    public final boolean fromRestart;
    /**
     * Read once, when the task is built. While it is true, a registration is renewed on every
     * start, whatever the language.
     */
    public final boolean forceUpdate = TalnolorAppConfig.settings.getBoolean("PUSH_FORCE_REGISTRATION_UPDATE_ON_START", false);

    public PushRegistrationTask(TaskScheduler taskScheduler, boolean fromRestart) {
        super(StartupTaskType.NORMAL, null);
        this.fromRestart = fromRestart;
    }

    @Override
    public void run() {
        refreshState();
        // When this flag check fails, the task stops here. finish() has already run, so nothing is
        // left waiting.
        if (!TalnolorAppConfig.settings.hasPushFlag(Integer.MAX_VALUE)) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            boolean update = true;
            // A missing server registration, a restart or a forced update skips the language check
            // and goes straight to renewal.
            if (PushRegistrationHandler.getInstance().isRegisteredOnServer(activity) && !this.fromRestart && !this.forceUpdate) {
                Activity activity2 = getActivity();
                Subscription subscription;
                EditableSubscription editableSubscription;
                // An existing registration is only renewed when its language differs from the app language
                if (activity2 == null
                        || (subscription = SubscriptionRepository.getSubscription(PushRegistrationHandler.getInstance().getUserId(activity2))) == null
                        || ((Subscription) (editableSubscription = (EditableSubscription) subscription)).getLanguage() == null
                        || ((Subscription) editableSubscription).getLanguage().equals(activity2.getString(R.string.haf_config_language_key2))) {
                    // Example: with a stored language "de" and an app language key "en", update
                    // stays true and the registration is renewed. A null language keeps the
                    // existing registration.
                    update = false;
                }
            }
            if (update) {
                PushRegistrationHandler.getInstance().updateServerRegistration(activity, false);
            }
        }
        if (activity != null && TalnolorAppConfig.settings.getBoolean("PUSH_UPDATE_SUBSCRIPTIONS_ON_START", false)) {
            Context applicationContext = activity.getApplicationContext();
            // The sync starts only when the store holds subscriptions. It runs in the background,
            // and its result goes to AboSyncCallback.
            if (PushAboStore.getInstance().hasAbos()) {
                new PushAboSyncer(applicationContext, new ApplicationContextRef(applicationContext)).syncAbosInBackground(new AboSyncCallback(this), false);
            }
        }
        if (activity != null && TalnolorAppConfig.settings.isDetailsRemindersEnabled()) {
            for (AlarmType alarm : (ArrayList<AlarmType>) (ArrayList) RemindersStorage.getInstance(activity.getApplicationContext()).getConnectionReminders()) {
                TalnolorDateTime arrival = alarm.connection.getDate().withTime(alarm.connection.getDestination().getArrivalTime());
                int maxMinutes = TalnolorAppConfig.settings.properties.getInt("REMINDER_REMOVE_MAX_TIME", 120);
                // Remove reminders whose arrival lies further back than the configured number of minutes
                if (new TalnolorDateTime().mutableDateTime.getMillis() - arrival.mutableDateTime.getMillis() > maxMinutes * 1000 * 60L) {
                    RemindersStorage.getInstance(activity.getApplicationContext()).removeReminder(alarm);
                }
            }
        }
        if (activity != null) {
            activity.runOnUiThread(new ActionRunnable2(activity, 2));
            // apply() writes these ids asynchronously to a private preferences file. Either value
            // can be whatever the handler returns for this activity.
            activity.getSharedPreferences("haf_debug_runtime_info_PUSH", Context.MODE_PRIVATE).edit().putString("UserId", PushRegistrationHandler.getInstance().getUserId(activity)).putString("RegistrationId", PushRegistrationHandler.getInstance().getRegistrationId(activity)).apply();
        }
    }

    /**
     * Lets the tasks that wait for this one go on at once; the push work of this task runs on
     * without holding the startup back.
     */
    private void refreshState() {
        finish();
    }
}
