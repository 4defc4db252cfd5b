package talnolor;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the simple opt-in dialog of {@link OptInDialogJob} on the UI thread. Confirming it stores
 * the configured SIMPLE_OPT_IN_DIALOG_ID as LAST_CONFIRMED_ID, so the dialog comes back only for a
 * higher id; the job completes once the dialog is closed, or at once without an activity.
 */
public class OptInDialogRunnable implements Runnable {

    public final OptInDialogJob job;

    public OptInDialogRunnable(OptInDialogJob job) {
        this.job = job;
    }

    @Override
    public void run() {
        DialogActivityRef activity = job.getActivity();
        if (activity == null) {
            job.complete();
            return;
        }
        int dialogId = AppConfig.instance.properties.getInt("SIMPLE_OPT_IN_DIALOG_ID", 0);
        new AlertDialog.Builder(activity)
                .setTitle(de.talnolor.spf.R.string.haf_opt_in_dialog_title)
                .setMessage(de.talnolor.spf.R.string.haf_opt_in_dialog_message)
                .setPositiveButton(de.talnolor.spf.R.string.haf_ok, (dialog, which) ->
                        PreferencesStorage.openPlainStorage("DIALOG_ID_STORAGE").put("LAST_CONFIRMED_ID", String.valueOf(dialogId)))
                .setOnDismissListener(dialog -> job.complete())
                .show();
    }
}
