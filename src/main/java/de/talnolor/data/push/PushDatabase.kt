/*
 * Lazily builds one process-wide Room database named "haf-push-database", with a creation callback
 * and the 1-to-2 migration, and hands it out through getInstance using double-checked locking.
 */
package de.talnolor.data.push

import android.content.Context
import androidx.room.Room as DatabaseBuilders
import androidx.room.RoomDatabase as AboDatabase
import talnolor.AboDatabaseMigrations
import talnolor.PushAboDaoApi
import talnolor.PushDatabaseCallback

abstract class PushDatabase : AboDatabase() {
    abstract val pushDao: PushAboDaoApi

    companion object {
        @Volatile
        private var INSTANCE: PushDatabase? = null

        fun getInstance(context: Context): PushDatabase {
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a database; the application context keeps the instance from
                // holding an activity.
                INSTANCE ?: DatabaseBuilders.databaseBuilder(
                    context.applicationContext,
                    PushDatabase::class.java,
                    "haf-push-database"
                )
                    .addCallback(PushDatabaseCallback())
                    .addMigrations(AboDatabaseMigrations.MIGRATION_1_2)
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
