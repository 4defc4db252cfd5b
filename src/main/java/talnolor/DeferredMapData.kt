package talnolor

import kotlinx.coroutines.Deferred

/**
 * Map data still being built; null when nothing could be built.
 */
typealias DeferredMapData<T> = Deferred<T?>
