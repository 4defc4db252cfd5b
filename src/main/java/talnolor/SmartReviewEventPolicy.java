package talnolor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Review event policy of smart review: every trigger event counts, and the events counted
 * towards a feedback prompt are removed once that prompt is shown, so counting starts anew.
 */
public class SmartReviewEventPolicy implements ReviewEventPolicy {

    @Override
    public boolean accepts(ContentValues values, SQLiteDatabase database) {
        return values.getAsInteger("eventtype") != null;
    }

    @Override
    public void cleanUp(SQLiteDatabase database) {
        database.delete("triggerevents", null, null);
    }
}
