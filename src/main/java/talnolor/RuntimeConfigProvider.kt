package talnolor

import android.content.Context

/**
 * Supplies a configuration value at runtime, e.g. a screen of a ticket shop, registered in
 * [RuntimeConfig] under its key.
 */
interface RuntimeConfigProvider<T> {
    fun getKey(): String

    suspend fun createScreen(context: Context): T

    suspend fun provide(context: Context): T = createScreen(context)
}
