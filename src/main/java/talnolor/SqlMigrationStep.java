/*
 * A stateless migration that adds a payload_encoding TEXT column to the events table; INSTANCE is
 * the shared object to use. Existing rows get NULL in the new column because no default is given.
 */
package talnolor;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public final class SqlMigrationStep implements EventSchemaManager.Migration {
    public static final SqlMigrationStep INSTANCE = new SqlMigrationStep();

    @Override
    public final void migrate(SQLiteDatabase database) {
        List<EventSchemaManager.Migration> migrations = EventSchemaManager.MIGRATIONS;
        // SQLite rejects adding a column that already exists, so this step must run only once per
        // database.
        database.execSQL("ALTER TABLE events ADD COLUMN payload_encoding TEXT");
    }
}
