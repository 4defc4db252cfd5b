/*
 * Opens the smart review database and creates its two tables. One table logs trigger events and
 * the other logs the feedback prompts shown, each row stamped with the app version. The prompt
 * policy counts rows per version in these tables.
 */
package talnolor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of smart review: the logged review trigger events and the feedback prompts shown.
 * On an upgrade both tables start anew.
 */
public class SmartReviewDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "smartreview.db";
    /**
     * Raising this value makes onUpgrade run on existing installs, which drops everything logged
     * so far.
     */
    public static final int DATABASE_VERSION = 1;

    public final ReviewEventPolicy reviewPolicy;

    public SmartReviewDbHelper(Context context, ReviewEventPolicy reviewPolicy) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.reviewPolicy = reviewPolicy;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE triggerevents (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventtype INTEGER, timestamp INTEGER, appversion INTEGER)");
        db.execSQL("CREATE TABLE FeedbackPromptLog (_id INTEGER PRIMARY KEY AUTOINCREMENT, appversion INTEGER, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when a table is missing; onCreate then builds both
        // tables empty.
        db.execSQL("DROP TABLE IF EXISTS triggerevents");
        db.execSQL("DROP TABLE IF EXISTS FeedbackPromptLog");
        onCreate(db);
    }
}
