package talnolor

import kotlinx.serialization.json.Json

object JsonHolder2 {
    val json = Json {
        // Keys without a matching property are skipped instead of failing decoding.
        ignoreUnknownKeys = true
    }
}
