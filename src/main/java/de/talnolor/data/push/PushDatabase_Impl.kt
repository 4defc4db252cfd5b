/*
 * Supplies Room with the open helper, invalidation tracker and table wipe for the push store.
 * createOpenHelper wraps a RoomOpenHelper delegate: its createAllTables builds the five tables,
 * and each subscription table shares COMMON_COLUMNS; its onOpen stores the opened database and
 * starts invalidation tracking. TABLES is shared by dropAllTables, the invalidation tracker and
 * clearAllTables. A table added in createAllTables must therefore also be added to TABLES, or it
 * would never be dropped, observed or cleared.
 */
package de.talnolor.data.push

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import talnolor.PushAboDao
import talnolor.PushAboDaoApi

/**
 * The implementation Room looks up for [PushDatabase] (Room.databaseBuilder loads the class named
 * PushDatabase_Impl). Written by hand, as the build runs no annotation processor; it creates schema
 * version 2 of the tables read and written by [PushAboDao]: the four kinds of subscriptions and
 * the push messages received for them.
 */
class PushDatabase_Impl : PushDatabase() {

    /**
     * Built on first access, so the DAO is created only when used and then reused for this
     * database instance.
     */
    override val pushDao: PushAboDaoApi by lazy { PushAboDao(this) }

    override fun createOpenHelper(configuration: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // RoomOpenHelper compares this version with the one stored in the database file to decide
        // whether to create tables, migrate or just open.
        val callback = RoomOpenHelper(configuration, object : RoomOpenHelper.Delegate(2) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // Subscription tables key their rows by a text id; push_event alone uses an
                // autoincrement integer key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `connection_abo` (`connection` TEXT, `reqParams` TEXT, `id` TEXT NOT NULL, `checksum` TEXT, `checksumAnyDay` TEXT, `isNavigationAbo` INTEGER NOT NULL, $COMMON_COLUMNS, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `interval_abo` (`reqParams` TEXT, `id` TEXT NOT NULL, $COMMON_COLUMNS, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `journey_abo` (`journey` TEXT, `id` TEXT NOT NULL, `journeyDepartureLocation` TEXT, `journeyArrivalLocation` TEXT, `journeyDepartureTime` INTEGER, `journeyArrivalTime` INTEGER, $COMMON_COLUMNS, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `region_abo` (`regionId` INTEGER NOT NULL, `id` TEXT NOT NULL, `regionName` TEXT, $COMMON_COLUMNS, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `push_event` (`aboId` TEXT, `received` INTEGER, `message` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER)")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // No foreign keys are declared between the tables, so the drop order does not
                // matter.
                for (table in TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `$table`")
                }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // Set before the tracker starts and before the registered callbacks run, so both
                // can already use the opened database.
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult =
                RoomOpenHelper.ValidationResult(true, null)
        }, "", "")
        // Hands the database name and this callback to the factory from the configuration, which
        // opens the actual SQLite file.
        val config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(callback)
            .build()
        return configuration.sqliteOpenHelperFactory.create(config)
    }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(), HashMap(), *TABLES)

    override fun clearAllTables() {
        // The deletes run synchronously, so the call is refused on the main thread.
        super.assertNotMainThread()
        val db = super.getOpenHelper().writableDatabase
        try {
            // All deletes share one transaction: either every table is emptied or none is.
            super.beginTransaction()
            for (table in TABLES) {
                db.execSQL("DELETE FROM `$table`")
            }
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // The full WAL checkpoint writes the deletions into the main file. VACUUM then runs
            // only when no enclosing transaction remains, because SQLite refuses VACUUM inside a
            // transaction.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) {
                db.execSQL("VACUUM")
            }
        }
    }

    private companion object {
        val TABLES = arrayOf("connection_abo", "interval_abo", "journey_abo", "region_abo", "push_event")

        /** The columns every kind of subscription has. */
        const val COMMON_COLUMNS = "`status` TEXT, `selectedWeekdays` TEXT, `partDescription` TEXT, " +
            "`monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT, `noSound` INTEGER NOT NULL, " +
            "`pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, " +
            "`notifyInitialDelay` INTEGER NOT NULL"
    }
}
