package talnolor

import android.content.Context

/**
 * This object stores providers that supply configuration values at runtime, looked up by key.
 */
object RuntimeConfig {

    val providers: HashMap<String, RuntimeConfigProvider<*>> = HashMap()

    @Suppress("UNCHECKED_CAST")
    suspend fun <T> provideConfig(
        context: Context,
        key: String,
    ): T? {
        // An unknown key yields null. The cast to T is unchecked, so a mismatched type fails only
        // where the caller uses it.
        return providers[key]?.provide(context) as? T
    }
}
