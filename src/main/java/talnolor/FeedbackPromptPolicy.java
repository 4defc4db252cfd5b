package talnolor;

import android.database.sqlite.SQLiteDatabase;

/**
 * Decides from the logged review trigger events and feedback prompts whether the feedback prompt
 * is due (see {@link SmartReviewManager#shouldShowFeedback()}).
 */
public interface FeedbackPromptPolicy {

    boolean shouldPrompt(SQLiteDatabase database, SmartReviewManager manager);

    /** Used while smart review is off: never prompts. */
    class Disabled implements FeedbackPromptPolicy {
        @Override
        public boolean shouldPrompt(SQLiteDatabase database, SmartReviewManager manager) {
            return false;
        }
    }
}
