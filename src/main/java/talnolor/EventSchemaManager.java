package talnolor;

import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Manages the schema of the database an {@link SqlEventStore} writes to; supplied by a
 * {@link ConfigSource} to {@link ConnectionSupplier}.
 */
public class EventSchemaManager {

    /** One step that brings the events database to the next schema version. */
    public interface Migration {
        void migrate(SQLiteDatabase database);
    }

    /** The migration steps, in the order of the schema versions they lead to. */
    public static final List<Migration> MIGRATIONS = Collections.<Migration>singletonList(SqlMigrationStep.INSTANCE);
}
