/*
 * Builds the Room database for the RSS tables "channel", "item" and "event" through a
 * RoomOpenHelper whose delegate creates, drops and opens them at schema version 3. Room calls
 * createOpenHelper to get the SQLite helper, createInvalidationTracker to learn which tables to
 * watch, and clearAllTables to empty them. Change notifications start only once the delegate's
 * onOpen has run.
 */
package de.talnolor.data.rss

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import talnolor.RssDao

/**
 * The implementation Room looks up for [RssDatabase] (Room.databaseBuilder loads the class named
 * RssDatabase_Impl). Written by hand, as the build runs no annotation processor; it creates schema
 * version 3 of the tables "channel", "item" and "event".
 */
class RssDatabase_Impl : RssDatabase() {

    /**
     * Made on first access and then kept, so every caller of one database instance shares a single
     * RssDao.
     */
    override val rssDao: RssDao by lazy { RssDao(this) }

    override fun createOpenHelper(configuration: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(configuration, object : RoomOpenHelper.Delegate(3) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `channel` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `link` TEXT, `subscribable` INTEGER NOT NULL, `automaticDisplay` INTEGER NOT NULL, `description` TEXT, `publishDate` INTEGER NOT NULL, `listPosition` INTEGER NOT NULL, `iconUrl` TEXT, `iconCustomUrl` TEXT, `iconData` BLOB, `pushId` TEXT NOT NULL, `autoSubscribed` INTEGER NOT NULL, `hasSubscribed` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `item` (`id` TEXT NOT NULL, `channelId` TEXT NOT NULL, `title` TEXT, `description` TEXT, `link` TEXT, `category` TEXT, `publishDate` INTEGER NOT NULL, `readDate` INTEGER NOT NULL, `imageUrl` TEXT, `imageData` BLOB, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `event` (`id` TEXT NOT NULL, `message` TEXT, `receivedDate` INTEGER NOT NULL, `relevantDate` INTEGER NOT NULL, `visitDate` INTEGER NOT NULL, `pushId` TEXT, `channelId` TEXT, PRIMARY KEY(`id`))")
            }

            // Drops all three tables; RoomOpenHelper uses this when it rebuilds the file on a
            // destructive migration, before createAllTables runs again.
            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `channel`")
                db.execSQL("DROP TABLE IF EXISTS `item`")
                db.execSQL("DROP TABLE IF EXISTS `event`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // The open database is stored, and the invalidation tracker is set up on it,
                // before the callbacks run, so they can query and observe at once.
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            // Every existing schema passes, so a file is opened without its tables being checked.
            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult =
                RoomOpenHelper.ValidationResult(true, null)
        }, "", "")
        // A null name from the configuration gives an in-memory database.
        val config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(callback)
            .build()
        return configuration.sqliteOpenHelperFactory.create(config)
    }

    /**
     * The two empty maps mean no shadow tables and no views; only the three named tables are
     * tracked.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(), HashMap(), "channel", "item", "event")

    override fun clearAllTables() {
        super.assertNotMainThread()
        val db = super.getOpenHelper().writableDatabase
        try {
            super.beginTransaction()
            db.execSQL("DELETE FROM `channel`")
            db.execSQL("DELETE FROM `item`")
            db.execSQL("DELETE FROM `event`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // The checkpoint writes the write-ahead log back into the file after the deletes.
            // VACUUM shrinks the file, and since SQLite refuses it inside a transaction, it runs
            // only when none is open.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) {
                db.execSQL("VACUUM")
            }
        }
    }
}
