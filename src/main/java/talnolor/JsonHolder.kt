/*
 * Holds one shared Json instance that accepts lenient, non-strict input.
 */
package talnolor

import kotlinx.serialization.json.Json

object JsonHolder {

    @JvmField
    val json: Json = Json {
        isLenient = true
    }

}
