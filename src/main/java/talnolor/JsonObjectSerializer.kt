/*
 * Encodes and decodes a JsonObject by handing the work to the serializer returned from dw.j(w63.a,
 * eb1.a_3). Decoding reads a Map<String, JsonElement> and wraps it in a JsonObject, and encoding
 * passes the JsonObject straight through. JsonObjectDescriptor takes that same serializer's
 * descriptor as its delegate, so the structure it reports matches the map's, while the serial name
 * is its own.
 */
package talnolor

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

internal object JsonObjectSerializer : md1<JsonObject> {
    override val descriptor: tv2 = JsonObjectDescriptor

    override fun deserialize(decoder: mz): JsonObject{
        dw.m(decoder)
        dw.M(String.Companion)
        // The cast assumes the delegate yields string keys and JsonElement values; wrapping the
        // map in JsonObject is what gives callers the JsonObject type.
        return JsonObject(dw.j(w63.a, eb1.a_3).deserialize(decoder) as Map<String, JsonElement>)
    }

    override fun serialize(encoder: ea0, value: JsonObject){
        dw.n(encoder)
        dw.M(String.Companion)
        dw.j(w63.a, eb1.a_3).serialize(encoder, value)
    }

    internal object JsonObjectDescriptor : tv2 {
        private const val SERIAL_NAME = "kotlinx.serialization.json.JsonObject"
        private val delegate: tv2

        init {
            dw.M(String.Companion)
            // Runs once, on first use of the object: the delegate is field c of that serializer
            // after casting it to xi1, and a serializer of any other type fails here with a
            // ClassCastException.
            delegate = (dw.j(w63.a, eb1.a_3) as xi1).c
        }

        override val annotations: List<Annotation>
            get() = this.delegate.annotations

        override fun d(): Int {
            return this.delegate.d()
        }

        override fun c(): bw2 {
            return this.delegate.c()
        }

        /**
         * This is the only member not forwarded to the delegate, so the descriptor shares the
         * map's element layout but reports its own serial name.
         */
        override fun b(): String {
            return SERIAL_NAME
        }

        override fun h(index: Int): List<Annotation> {
            return this.delegate.h(index)
        }

        override fun i(index: Int): tv2 {
            return this.delegate.i(index)
        }

        override fun a(name: String): Int {
            return this.delegate.a(name)
        }

        override fun e(index: Int): String {
            return this.delegate.e(index)
        }

        override fun j(index: Int): Boolean {
            return this.delegate.j(index)
        }

        override val isInline: Boolean
            get() = this.delegate.isInline

        override fun g(): Boolean {
            return this.delegate.g()
        }

    }

}
