package talnolor

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The SQLite database that stored RSS channels before the Room database; it is only read once,
 * when the Room database is created, to take its channels over. A fresh install gets the empty
 * table here, so that read finds no rows.
 */
class RssSqliteHelper(context: Context) : SQLiteOpenHelper(context, "rss.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS rsschannels (id TEXT PRIMARY KEY, name TEXT, url TEXT, pubdate INTEGER, list_position INTEGER, subscribable INTEGER, automatic_display INTEGER, autoSubscribed INTEGER, hasSubscribed INTEGER, pushId TEXT, description TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
