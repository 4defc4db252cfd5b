package talnolor;

import android.text.TextUtils;

import de.talnolor.utils.AppUtils;

/**
 * Zeigt "Was ist neu"
 */
public class WhatsNewTask extends BaseTask {

    public final boolean firstStart;

    /**
     * Zeigt welche Features die neuste Version enthält
     *
     * @param scheduler Task-Scheduler
     * @param firstStart Wahr wenn die App zum ersten Mal gestartet wird
     */
    public WhatsNewTask(TaskScheduler scheduler, boolean firstStart) {
        super(StartupTaskType.WHATS_NEW, null);
        this.firstStart = firstStart;
    }

    /**
     * Prüft, ob "Was ist neu" angezeigt werden soll, und zeigt es gegebenenfalls an.
     */
    @Override
    public void run() {
        DialogActivityRef activityRef = getActivity();
        if (activityRef != null) {
            boolean showDialog = false;

            // The check needs the feature flag and a non-empty URL. Otherwise the task finishes
            // straight away.
            if (TalnolorAppConfig.INSTANCE.getBoolean("WHATS_NEW_ENABLED", false)
                    && !TextUtils.isEmpty(TalnolorAppConfig.INSTANCE.getWhatsNewUrl())) {
                KeyValueStore store = PreferencesStorage.openPlainStorage("firststart");
                // On first start the current id is stored without showing anything, so a fresh
                // install never sees the dialog.
                if (firstStart) {
                    store.putString("whatsNewShown", TalnolorAppConfig.INSTANCE.getWhatsNewId());
                } else if (!store.contains("whatsNewShown") || !store.getString("whatsNewShown", null).equals(TalnolorAppConfig.INSTANCE.getWhatsNewId())) {
                    showDialog = true;
                    store.putString("whatsNewShown", TalnolorAppConfig.INSTANCE.getWhatsNewId());
                }
            }

            if (showDialog) {
                AppUtils.runOnUiThread(new MultiTaskRunnable4(this, activityRef, 3));
                // The posted runnable is then responsible for finishing the task.
                return; // Exit method without finish()
            }
        }
        finish();
    }
}
