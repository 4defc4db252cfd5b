/*
 * Provides one shared Room database for the channel, item and event tables, built lazily under a
 * lock. Opening it upgrades older schemas through two migrations: version 2 makes item ids unique
 * per channel, and version 3 shifts stored timestamps by an offset. When Room creates the database
 * from scratch, a callback copies the channels of a legacy SQLite database into the new channel
 * table.
 */
package de.talnolor.data.rss

import android.content.ContentValues
import android.content.Context
import androidx.room.Room as DatabaseBuilders
import androidx.room.RoomDatabase as AboDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase as SqlDatabase
import android.util.Log
import talnolor.TalnolorDateTime
import talnolor.RssDao
import talnolor.RssSqliteHelper

abstract class RssDatabase : AboDatabase(){

    abstract val rssDao: RssDao

    companion object {
        /**
         * Volatile, so the unlocked read in getInstance sees an instance published by another
         * thread.
         */
        @Volatile
        private var INSTANCE: RssDatabase? = null

        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SqlDatabase) {
                // A failure is logged and rethrown, so the upgrade does not complete.
                runCatching {
                    // Rows with an empty id are removed first. The next statement appends ':' and
                    // channelId to every remaining id, so id 42 in channel news becomes 42:news.
                    database.execSQL("DELETE FROM item WHERE id = ''")
                    database.execSQL("UPDATE item SET id = id || ':' || channelId")
                }.onFailure {
                    Log.e("RssDatabase", "migration failed", it)
                    throw it
                }
            }
        }

        val MIGRATION_2_3 = object : Migration(2, 3) {
            // Offset subtracted from all stored timestamps
            private val dayOffset = TalnolorDateTime().run { getOffset(mutableDateTime.millis) }

            override fun migrate(database: SqlDatabase) {
                runCatching {
                    // Every timestamp column is reduced by the same dayOffset, which is written
                    // directly into the SQL text.
                    database.execSQL("UPDATE event SET receivedDate = receivedDate - $dayOffset, relevantDate = relevantDate - $dayOffset, visitDate = visitDate - $dayOffset")
                    database.execSQL("UPDATE channel SET publishDate = publishDate - $dayOffset")
                    database.execSQL("UPDATE item SET publishDate = publishDate - $dayOffset, readDate = readDate - $dayOffset")
                }.onFailure {
                    Log.e("RssDatabase", "migration failed", it)
                    throw it
                }
            }
        }

        /**
         * Double-checked: the fast path returns an existing instance without locking, and the
         * check inside synchronized stops two threads from building two databases.
         */
        fun getInstance(context: Context) = INSTANCE ?: synchronized(this) {
            INSTANCE?.let { return@synchronized it }
            val callback = ChannelCreateCallback(context)

            val db = DatabaseBuilders.databaseBuilder(
                context.applicationContext,
                RssDatabase::class.java,
                "haf-rss-database"
            ).apply {
                addCallback(callback)
                addMigrations(MIGRATION_1_2)
                addMigrations(MIGRATION_2_3)
            }.build()

            INSTANCE = db
            db
        }

    }

    // Copies the channels of the legacy SQLite database into the new database
    class ChannelCreateCallback(private val context: Context) : AboDatabase.Callback() {
        /**
         * Room calls onCreate only when it creates the database file, so the legacy channels are
         * copied on first creation and not on later opens or upgrades.
         */
        override fun onCreate(db: SqlDatabase) {
            val helper = RssSqliteHelper(context.applicationContext)
            // Failures are caught and not rethrown, unlike in the migrations, so creation goes on
            // with whatever rows were already inserted, and helper is closed in every case.
            runCatching {
                val channelsTableName = "rsschannels"
                helper.readableDatabase.rawQuery(
                    "SELECT id," +
                            " name," +
                            " url," +
                            " pubdate," +
                            " list_position," +
                            " subscribable," +
                            " automatic_display," +
                            " autoSubscribed," +
                            " hasSubscribed ," +
                            " pushId," +
                            " description FROM $channelsTableName",
                    null
                ).use { cursor ->
                    val values = ContentValues()
                    // One ContentValues is reused for every row, so it is cleared before each
                    // fill; the column indexes follow the SELECT order.
                    while (cursor.moveToNext()) {
                        values.clear()
                        values.put("id", cursor.getString(0))
                        values.put("name", cursor.getString(1))
                        values.put("url", cursor.getString(2))
                        values.put("publishDate", cursor.getLong(3))
                        values.put("listPosition", cursor.getInt(4))
                        // The legacy flags are integers: 0 becomes false and any other value
                        // becomes true.
                        values.put("subscribable", cursor.getInt(5) != 0)
                        values.put("automaticDisplay", cursor.getInt(6) != 0)
                        values.put("autoSubscribed", cursor.getInt(7) != 0)
                        values.put("hasSubscribed", cursor.getInt(8) != 0)
                        values.put("pushId", cursor.getString(9))
                        values.put("description", cursor.getString(10))
                        // 5: replace on conflict
                        db.insert("channel", 5, values)
                    }
                }
            }
            helper.close()
        }
    }
}
