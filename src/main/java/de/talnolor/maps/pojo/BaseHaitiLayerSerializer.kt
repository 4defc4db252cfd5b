/*
 * Picks the concrete layer class for each JSON object while decoding, so a BaseHaitiLayer can be
 * read without a type discriminator field.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.JsonElement

internal object BaseHaitiLayerSerializer : JsonContentPolymorphicSerializer<BaseHaitiLayer>(BaseHaitiLayer::class) {

    val common = mutableMapOf<String, BaseHaitiLayer>()

    override fun selectDeserializer(element: JsonElement): KSerializer<out BaseHaitiLayer>  {
        // Only the presence of the key matters, so an object with "enabled": false still decodes
        // as NetworkHaitiLayer.
        return if (element.jsonObject.containsKey("enabled")) {
            NetworkHaitiLayer.serializer()
        } else {
            HaitiLayer.serializer()
        }
    }
}
