package de.talnolor.wear

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Turns the Serializable objects that phone and watch exchange (tracking entries, the initial
 * configuration) into bytes and back, with Java serialization.
 */
object ObjectSerializer {
    @JvmStatic
    fun serialize(obj: Serializable): ByteArray =
        ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(obj) } }.toByteArray()

    @JvmStatic
    fun deserialize(data: ByteArray): Any? = ObjectInputStream(ByteArrayInputStream(data)).use { it.readObject() }
}
