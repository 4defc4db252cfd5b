package talnolor;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import de.talnolor.utils.AppUtils;

/**
 * Feedback prompt policy of smart review: the prompt is due once enough trigger events were
 * logged with the running app version and no prompt was shown for that version yet.
 */
public class SmartFeedbackPromptPolicy implements FeedbackPromptPolicy {

    /** Trigger events needed before the prompt is shown. */
    public static final int MIN_EVENT_COUNT = 5;

    @Override
    public boolean shouldPrompt(SQLiteDatabase database, SmartReviewManager manager) {
        String[] version = {String.valueOf(AppUtils.getVersionCode())};
        long prompts = DatabaseUtils.queryNumEntries(database, "FeedbackPromptLog", "appversion = ?", version);
        if (prompts > 0) {
            return false;
        }
        long events = DatabaseUtils.queryNumEntries(database, "triggerevents", "appversion = ?", version);
        return events >= MIN_EVENT_COUNT;
    }
}
