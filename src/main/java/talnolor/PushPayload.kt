package talnolor

import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

@Serializable
abstract class PushPayload {

    abstract fun describe(): String

    companion object {
        /** Writes the base class's own elements ahead of a subclass's: it declares none. */
        @JvmStatic
        fun writeSelf(self: PushPayload, output: CompositeEncoder, serialDesc: SerialDescriptor) {}
    }
}
