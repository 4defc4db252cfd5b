package de.talnolor.maps.pojo

import talnolor.la1
import talnolor.md1
import talnolor.te
import kotlinx.serialization.json.JsonElement

internal object BaseHaitiLayerSerializer : la1<BaseHaitiLayer>(BaseHaitiLayer::class) {

    val common = mutableMapOf<String, BaseHaitiLayer>()

    override fun selectDeserializer(element: JsonElement): md1<out BaseHaitiLayer>  {
        // Any "enabled" key, whatever its value, selects NetworkHaitiLayer. Otherwise HaitiLayer
        // is used.
        return if (te.q(element).containsKey("enabled")) {
            NetworkHaitiLayer.serializer()
        } else {
            HaitiLayer.serializer()
        }
    }
}
