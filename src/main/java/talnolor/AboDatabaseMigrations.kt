/*
 * Room migration from schema version 1 to 2 that subtracts one offset from every date column of
 * the four subscription tables and the push event table. The offset is computed once, when the
 * migration object is created, and is then concatenated into each UPDATE statement.
 */
package talnolor

import androidx.room.migration.Migration as DatabaseMigration
import androidx.sqlite.db.SupportSQLiteDatabase as SqlDatabase

// Shifts all stored timestamps back by the local time zone offset.
object AboDatabaseMigrations {
    @JvmField
    val MIGRATION_1_2: DatabaseMigration = object : DatabaseMigration(1, 2) {
        val timeZoneOffset: Int

        init {
            val time = TalnolorDateTime()
            // The offset is taken for the current instant only, so every row is shifted by the
            // same amount, whatever offset applied at the row's own date.
            timeZoneOffset = time.getOffset(time.mutableDateTime.millis)
        }

        public override fun migrate(database: SqlDatabase) {
            // The statements run in order. If one throws, the later tables are not updated, the
            // tables already updated keep their shifted values, and migrate still returns
            // normally.
            try {
                database.execSQL("UPDATE connection_abo SET endDate = endDate - " + timeZoneOffset + ", pauseLimit = pauseLimit - " + timeZoneOffset)
                database.execSQL("UPDATE interval_abo SET endDate = endDate - " + timeZoneOffset + ", pauseLimit = pauseLimit - " + timeZoneOffset)
                database.execSQL("UPDATE journey_abo SET endDate = endDate - " + timeZoneOffset + ", pauseLimit = pauseLimit - " + timeZoneOffset + ", journeyDepartureTime = journeyDepartureTime - " + timeZoneOffset + ", journeyArrivalTime = journeyArrivalTime - " + timeZoneOffset)
                database.execSQL("UPDATE region_abo SET endDate = endDate - " + timeZoneOffset + ", pauseLimit = pauseLimit - " + timeZoneOffset)
                database.execSQL("UPDATE push_event SET received = received - " + timeZoneOffset + ", timestamp = timestamp - " + timeZoneOffset)
            } catch (ex: Throwable) {
            }
        }
    }
}
