/*
 * Stores values in a Bundle wrapped in a JsonParcel or RequestParamParcel and reads them back
 * under the same key. The two JSON getters handle each payload kind: a payload still holding its
 * object returns it directly, while a FromBundle payload carries JSON text that is decoded with
 * the caller's serializer or Gson.
 */
package de.talnolor.utils

import android.os.Bundle

import com.google.gson.Gson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import talnolor.AbstractRequestParams

/**
 * A missing key, or a FromBundle payload whose json is null, yields null.
 */
inline fun <reified T> Bundle.getJsonXParcelable(key: String, serializer: KSerializer<T>): T? =
    getParcelable<JsonParcel>(key)?.let { parcelable ->
        when (val payload = parcelable.content) {
            is JsonParcel.Payload.FromGsonable -> payload.data
            is JsonParcel.Payload.FromSerializableX -> payload.data
            is JsonParcel.Payload.FromBundle -> payload.json?.let { Json.Default.decodeFromString(serializer, it) }
        } as T?
    }

fun <T> Bundle.putJsonXParcelable(key: String, value: T, serializer: KSerializer<T>): Bundle = apply {
    putParcelable(key, JsonParcel(JsonParcel.Payload.FromSerializableX(value, serializer)))
}

/**
 * Here FromBundle JSON is decoded to T's class through the given Gson, so that Gson must be able
 * to build T.
 */
inline fun <reified T> Bundle.getGsonParcelable(key: String, deserializer: Gson): T? =
    getParcelable<JsonParcel>(key)?.let { parcelable ->
        when (val payload = parcelable.content) {
            is JsonParcel.Payload.FromGsonable -> payload.data
            is JsonParcel.Payload.FromSerializableX -> payload.data
            is JsonParcel.Payload.FromBundle -> deserializer.fromJson(payload.json, T::class.java)
        } as T?
    }

fun <T> Bundle.putGsonParcelable(key: String, value: T, serializer: Gson): Bundle = apply {
    putParcelable(key, JsonParcel(JsonParcel.Payload.FromGsonable(value, serializer)))
}

/**
 * The cast to T? is not checked at runtime, so the caller must ask for the type that was stored.
 */
fun <T : AbstractRequestParams> Bundle.getRequestParams(key: String) =
    getParcelable<RequestParamParcel>(key)?.params as T?

fun <T : AbstractRequestParams> Bundle.putRequestParams(key: String, value: T?) = apply {
    // A null value stores a null parcelable under the key, so a later read returns null.
    putParcelable(key, value?.let { RequestParamParcel(it) })
}
