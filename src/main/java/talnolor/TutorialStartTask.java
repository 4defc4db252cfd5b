/*
 * Startup task that decides from app config and a stored tutorial id whether to show the tutorial.
 * It records the shown id, then either posts a TaskRunnable to the UI thread or finishes at once.
 */
package talnolor;

import de.talnolor.utils.AppUtils;

/**
 * Shows the tutorial if it is enabled and the current tutorial has not been shown yet.
 */
public class TutorialStartTask extends BaseTask {
    /**
     * When false and TUTORIAL_IGNORE_APP_UPDATE is set, the tutorial is suppressed.
     */
    public final boolean firstStart;

    public TutorialStartTask(TaskScheduler scheduler, boolean firstStart) {
        super(StartupTaskType.TUTORIAL, null);
        this.firstStart = firstStart;
    }

    @Override
    public void run() {
        DialogActivityRef dialogActivityRef = getActivity();
        boolean isNewVersionFirstStart = firstStart;
        KeyValueStore prefs = PreferencesStorage.openPlainStorage("firststart");
        boolean show = AppConfig.instance.getBoolean("TUTORIAL_ENABLED", false);
        if (!isNewVersionFirstStart && AppConfig.instance.getBoolean(
                "TUTORIAL_IGNORE_APP_UPDATE", false)) {
            show = false;
        }
        UserSettings store = (UserSettings) prefs;
        // A stored id equal to the configured TUTORIAL_ID (default "1") suppresses the tutorial; a
        // new id shows it again.
        if (store.preferences.contains("tutorialShown")
                && store.preferences.getString("tutorialShown", null).equals(
                        AppConfig.instance.properties.getString("TUTORIAL_ID", "1"))) {
            show = false;
        }
        if (show) {
            // The id is stored before the UI runs, even when no activity is available to show it.
            PreferenceUtils.putString(store.preferences, "tutorialShown",
                    AppConfig.instance.properties.getString("TUTORIAL_ID", "1"));
        }

        if (show && dialogActivityRef != null) {
            AppUtils.runOnUiThread(new TaskRunnable(this, dialogActivityRef, 3));
        } else {
            finish();
        }
    }
}
