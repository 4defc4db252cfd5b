/*
 * Extends KSerializer with accessors for child serializers; the type-parameter serializers default
 * to an empty array.
 */
package talnolor

import kotlinx.serialization.KSerializer

interface SerializerWithChildren<T> : KSerializer<T> {
    fun childSerializers(): Array<KSerializer<*>>

    fun typeParametersSerializers(): Array<KSerializer<*>> = arrayOf()
}
