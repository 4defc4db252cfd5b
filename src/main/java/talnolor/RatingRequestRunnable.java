/*
 * Builds a rate-this-app dialog on the host's current activity with three answers: decline, remind
 * later and rate. Each answer records the response through RatingPrompt.saveResponse and dismisses
 * the dialog, and the dismiss listener then notifies the host. Remind later stores a follow-up
 * date offset by a configured number of days, while rate opens the app's store page.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;

import de.talnolor.spf.R;

public class RatingRequestRunnable implements Runnable {

    public final RatingPrompt host;

    public RatingRequestRunnable(RatingPrompt host) {
        this.host = host;
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void run() {
        final Activity activity = host.getActivity();
        // The host may no longer be attached to an activity; in that case nothing is built.
        if (activity == null) {
            return;
        }
        androidx.appcompat.app.b.a builder = new androidx.appcompat.app.b.a(activity);

        // Title and message both embed the app name as a format argument.
        builder.a.d = activity.getString(R.string.haf_rate_app_title, activity.getString(de.talnolor.R.string.haf_app_name));
        builder.a.f = activity.getString(R.string.haf_rate_app_message, activity.getString(de.talnolor.R.string.haf_app_name));

        // "No"-Button
        builder.e(R.string.haf_rate_app_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity activity1 = host.getActivity();
                // The decline is recorded only while the host still has an activity, but the
                // dialog is dismissed either way.
                if (activity1 != null) {
                    RatingPrompt.saveResponse(host, false, null);
                }
                dialog.dismiss();
            }
        });

        // "Remind me later"-Button
        builder.g(R.string.haf_rate_app_remind, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DateTime today = new DateTime();
                SettingsProvider settings = AppSettings.settings;
                // If the key is missing or its value is null, days stays 0 and the reminder date
                // is today; a stored value of 7 yields today plus seven days.
                boolean containsKey = settings.store.values.containsKey("SHOW_RATING_REMINDER_DAYS_LATER");
                int days = 0;
                if (containsKey) {
                    String value = settings.store.getString("SHOW_RATING_REMINDER_DAYS_LATER", null);
                    if (value != null) {
                        try {
                            days = Integer.parseInt(value);
                        } catch (Exception e) {
                            // an invalid value keeps the default of 0 days
                        }
                    }
                }
                today.addDays(days);
                // show the next reminder after the configured number of days.
                RatingPrompt.saveResponse(host, true, today);
                dialog.dismiss();
            }
        });

        // "Yes"-Button
        builder.h(R.string.haf_rate_app_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity activity = host.getActivity();
                if (activity != null) {
                    // Go to the app store page to write a review:
                    PlatformKitHolder.platformKit.openStoreForApp(activity, activity.getPackageName(), true, 0);
                }
                // Recorded as a final answer with no reminder date, even when no activity was
                // available to open the store.
                RatingPrompt.saveResponse(host, false, null);
                dialog.dismiss();
            }
        });

        // Runs after any dismissal, including those triggered by each answer, so the host learns
        // when the dialog has closed.
        builder.a.o = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                host.onDialogDismissed();
            }
        };

        builder.n();
    }
}
