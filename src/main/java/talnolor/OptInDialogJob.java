/*
 * Startup task that shows a simple opt-in dialog on the UI thread only when the configured dialog
 * id is positive and greater than the last confirmed id. In every other case it completes at once.
 */
package talnolor;

import de.talnolor.utils.AppUtils;

public class OptInDialogJob extends BaseTask {

    public OptInDialogJob(TaskScheduler taskScheduler) {
        super(StartupTaskType.OPT_IN, null);
    }

    @Override
    public void run() {
        PreferenceStore config = AppConfig.instance.properties;

        int dialogId = config.getInt("SIMPLE_OPT_IN_DIALOG_ID", 0);

        UserSettings settingsStorage = (UserSettings) PreferencesStorage.openPlainStorage("DIALOG_ID_STORAGE");
        // With no stored confirmation, Integer.MIN_VALUE lets any positive id count as new, e.g.
        // id 3 against a stored "2" shows the dialog, while against "3" the task completes.
        int lastDialogId = Integer.MIN_VALUE;
        if (settingsStorage.preferences.contains("LAST_CONFIRMED_ID")) {
            lastDialogId = Integer.parseInt(settingsStorage.preferences.getString("LAST_CONFIRMED_ID", null));
        }

        if (dialogId <= 0 || dialogId <= lastDialogId) {
            complete();
            return;
        }

        AppUtils.runOnUiThread(new OptInDialogRunnable(this));
    }
}
