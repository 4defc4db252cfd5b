package talnolor

/**
 * The stored (favourite and active) connections. Kept in memory unless a storage is given
 * ([ConnectionStorage] is the app's persistent one).
 */
class ConnectionStore(storage: EntryStorage<Connection>? = null) : ConnectionHistoryStore(storage)
