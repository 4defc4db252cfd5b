package talnolor

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Writes an empty collection as null, so that with nulls left out of the JSON the request carries
 * no empty lists. Collections are read as usual.
 */
class CollectionAdapter : JsonSerializer<Collection<*>> {
    override fun serialize(src: Collection<*>?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        if (src == null || src.isEmpty()) return JsonNull.INSTANCE
        val array = com.google.gson.JsonArray()
        for (item in src) {
            array.add(if (item == null) JsonNull.INSTANCE else context.serialize(item))
        }
        return array
    }
}
