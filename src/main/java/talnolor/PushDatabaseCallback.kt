package talnolor

import androidx.room.RoomDatabase

/**
 * Callback of the push database. The tables are created and migrated by Room itself, so creating
 * or opening the database needs nothing more.
 */
class PushDatabaseCallback : RoomDatabase.Callback()
