package talnolor

/**
 * The stored (favourite and active) connections. Kept in memory unless a storage is given.
 */
class ConnectionStore(storage: EntryStorage<Connection>? = null) : ConnectionHistoryStore(storage)
