package talnolor;

import de.talnolor.utils.Clock;

/**
 * An event store backed by a SQL database, built by {@link ConnectionSupplier} from its two clocks,
 * its configuration and its schema manager.
 */
public class SqlEventStore {

    public final Clock wallClock;
    public final Clock monotonicClock;
    public final StoreConfig config;
    public final EventSchemaManager schemaManager;

    public SqlEventStore(Clock wallClock, Clock monotonicClock, StoreConfig config, EventSchemaManager schemaManager) {
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.config = config;
        this.schemaManager = schemaManager;
    }
}
