/*
 * Holds one shared Json instance that skips unrecognized keys instead of failing.
 */
package talnolor

import kotlinx.serialization.json.Json

object IgnoreUnknownKeysJsonHolder {
    val json = Json {
        ignoreUnknownKeys = true
    }
}
