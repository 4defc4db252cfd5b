package talnolor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Decides which review trigger events are stored (see {@link SmartReviewManager#logEvent(int)})
 * and removes the stored events that no longer count.
 */
public interface ReviewEventPolicy {

    /** Whether the event given by its row values (eventtype, timestamp, appversion) is stored. */
    boolean accepts(ContentValues values, SQLiteDatabase database);

    /** Removes the events that no longer count; runs before each feedback prompt is logged. */
    void cleanUp(SQLiteDatabase database);

    /** Used while smart review is off: stores no events. */
    class Disabled implements ReviewEventPolicy {
        @Override
        public boolean accepts(ContentValues values, SQLiteDatabase database) {
            return false;
        }

        @Override
        public void cleanUp(SQLiteDatabase database) {
        }
    }
}
