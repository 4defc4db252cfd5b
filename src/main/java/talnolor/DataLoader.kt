package talnolor

/**
 * Loads data for a guarded step (see [SyncGuard.DataProvider]).
 */
fun interface DataLoader {
    fun load(): Any?
}
