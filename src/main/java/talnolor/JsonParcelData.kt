package talnolor

import de.talnolor.utils.JsonParcel
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * The object a [JsonParcel] carries: itself while still in the process, otherwise decoded from its
 * JSON with the given serializer; null for no object.
 */
@Suppress("UNCHECKED_CAST")
fun <T> JsonParcel.getData(serializer: KSerializer<T>): T? = when (val payload = content) {
    is JsonParcel.Payload.FromSerializableX -> payload.data as T?
    is JsonParcel.Payload.FromGsonable -> payload.data as T?
    else -> payload.toJson()?.let { Json.decodeFromString(serializer, it) }
}
