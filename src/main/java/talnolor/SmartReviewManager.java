/*
 * Keeps review-related events and feedback prompts in a SQLite database and decides, through two
 * policies, when to show the in-app review prompt. Both policies are the Smart variants when the
 * SMARTREVIEW_ENABLED config flag is set, and the Disabled variants otherwise. logEvent stores
 * only events the event policy accepts, and recordFeedbackPrompt adds a prompt row after the
 * policy's cleanup. shouldShowFeedback asks the prompt policy, handing it the database and this
 * manager. The static sendFeedbackMail builds a mail intent with app and device details and does
 * not use the database.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.platform.PlatformKit;
import de.talnolor.spf.R;
import de.talnolor.utils.AppInfoFormatter;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UiUtils;

public class SmartReviewManager {

    /**
     * Holds the application context that getInstance passes in, so the static reference does not
     * keep an activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    public static SmartReviewManager INSTANCE;

    public final FeedbackPromptPolicy promptPolicy;

    public final ReviewEventPolicy reviewPolicy;

    public final Context context;

    public SQLiteDatabase database;


    /**
     * Creates a new ReviewManager instance.
     *
     * @param context the context to use
     */
    public SmartReviewManager(Context context) {
        this.context = context;
        promptPolicy = TalnolorAppConfig.instance.getBoolean("SMARTREVIEW_ENABLED", false) ? new SmartFeedbackPromptPolicy() : new FeedbackPromptPolicy.Disabled();
        reviewPolicy = TalnolorAppConfig.instance.getBoolean("SMARTREVIEW_ENABLED", false) ? new SmartReviewEventPolicy() : new ReviewEventPolicy.Disabled();
        // The database is opened while constructing, so the first getInstance call opens it on the
        // calling thread.
        database = new SmartReviewDbHelper(context, reviewPolicy).getWritableDatabase();
    }

    /**
     * Gets the singleton instance of ReviewManager using the application context.
     *
     * @param appContext a context instance
     * @return the singleton instance
     */
    public static synchronized SmartReviewManager getInstance(Context appContext) {
        // Synchronized on the class, so concurrent first calls still create a single instance.
        if (INSTANCE == null) {
            INSTANCE = new SmartReviewManager(appContext.getApplicationContext());
        }
        return INSTANCE;
    }

    /**
     * Starts a send intent to send a feedback mail
     *
     * @param context Context to start the intent with
     */
    public static void sendFeedbackMail(Context context) {
        Intent i = new Intent(Intent.ACTION_SENDTO).setType("text/plain").setData(Uri.parse("mailto:"));
        String[] recipients = TalnolorAppConfig.instance.getStringArray("SMARTREVIEW_FEEDBACK_MAIL", "");
        // Unless SMARTREVIEW_DISABLE_FEEDBACK_MAIL_CHECK is set, missing recipients throw. That
        // covers a null array, an empty array, or an array holding a single empty entry.
        if (!TalnolorAppConfig.instance.getBoolean("SMARTREVIEW_DISABLE_FEEDBACK_MAIL_CHECK", false)
                && (recipients == null || recipients.length == 0 || (recipients.length == 1 && TextUtils.isEmpty(recipients[0])))) {
            throw new RuntimeException("No feedback email configured.");
        }
        i.putExtra(Intent.EXTRA_EMAIL, recipients);
        if (context.getString(R.string.haf_smartreview_feedback_mail_subject) != null) {
            i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.haf_smartreview_feedback_mail_subject));
        }

        String systemInfo = "";
        // Library builds add the getCoatVersionName value and label the version that follows as
        // the library version. Plain apps put that version directly after "App: ".
        if (AppUtils.isLibrary()) {
            systemInfo = systemInfo + "App: " + AppUtils.getCoatVersionName(context) + "\n"
                    + "TALNOLOR-Library-Version: ";
        } else {
            systemInfo = systemInfo + "App: ";
        }

        PlatformKit platformKit = PlatformKitHolder.platformKit;
        systemInfo = systemInfo + AppUtils.getVersionLabel() + " (" + AppUtils.getAppVersionName(true) + ")\n"
                + "Model: " + AppInfoFormatter.getModelName() + "\n"
                + "System version: " + Build.VERSION.SDK_INT + "\n"
                + platformKit.getServicesVersionPrefix(context, false) + " "
                + platformKit.getServicesVersion(context) + "\n"
                + "Language: " + AppInfoFormatter.getLanguage(context) + "\n"
                + "Locale: " + AppInfoFormatter.getLocale(context) + "\n"
                + "Timezone: " + AppInfoFormatter.getTimezone() + "\n";

        // Push user ID and token are added only when push is enabled, and each shows N/A when
        // empty.
        if (TalnolorAppConfig.instance.isPushEnabled()) {
            String config_pushUserId = PushRegistrationHandler.getInstance().getUserId(context);
            String config_pushToken = PushRegistrationHandler.getInstance().getRegistrationId(context);
            systemInfo = systemInfo + "Push user ID: " + (TextUtils.isEmpty(config_pushUserId) ? "N/A" : config_pushUserId) + "\n"
                    + "Push token: " + (TextUtils.isEmpty(config_pushToken) ? "N/A" : config_pushToken) + "\n";
        }
        // The collected system info is passed as the format argument of the mail content string
        // resource.
        String mailText = context.getString(R.string.haf_smartreview_feedback_mail_content, systemInfo);
        if (mailText != null) {
            i.putExtra(Intent.EXTRA_TEXT, mailText);
        }

        try {
            // When no app handles the mailto intent, a toast is shown instead of letting the
            // exception escape.
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            UiUtils.showToast(context, R.string.haf_error_smartreview_feedback);
        }

    }

    /**
     * Shows the review prompt as a dialog over the activity: at once when forced (the settings
     * button), otherwise only when feedback is due. The dialog closes once the prompt is dismissed.
     */
    public void startSmartReview(android.app.Activity activity, boolean force) {
        if (!force && !shouldShowFeedback()) {
            return;
        }
        final de.talnolor.reviews.view.SmartReviewView reviewView = (de.talnolor.reviews.view.SmartReviewView)
                android.view.LayoutInflater.from(activity).inflate(de.talnolor.android.R.layout.haf_view_smart_review_dialog, null);
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setView(reviewView)
                .create();
        reviewView.setStateChangedListener(newState -> {
            if (newState == 8) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void logEvent(int eventType) {
        ContentValues values = new ContentValues();
        values.put("eventtype", eventType);
        values.put("timestamp", System.currentTimeMillis());
        values.put("appversion", AppUtils.getVersionCode());
        // When the database is read-only, the event is dropped without consulting the policy.
        if (database.isReadOnly()) {
            return;
        }
        //check constraints of reviewPolicy, only if pass, push into database, else just ignore
        if (reviewPolicy.accepts(values, database)) {
            database.insert("triggerevents", null, values);
        }
    }

    public void recordFeedbackPrompt() {
        if (database.isReadOnly()) {
            return;
        }
        // cleanUp runs before the new row is inserted, so it cannot remove the entry added by this
        // call.
        reviewPolicy.cleanUp(database);
        ContentValues values = new ContentValues();
        values.put("appversion", AppUtils.getVersionCode());
        values.put("timestamp", System.currentTimeMillis());
        // Each call adds one row holding the current app version code and the wall-clock time in
        // milliseconds.
        database.insert("FeedbackPromptLog", null, values);

    }

    public boolean shouldShowFeedback() {
        // The checks run in order and stop at the first false: store availability, then a non-null
        // database, then the prompt policy.
        return PlatformKitHolder.platformKit.isStoreAvailable(context) && database != null && promptPolicy.shouldPrompt(database, this);
    }

    public interface SmartReviewCondition {

    }

}
