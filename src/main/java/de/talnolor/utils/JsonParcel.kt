package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Carries an object in a bundle as JSON. Within the process the object itself is kept (a payload
 * with data); once written to a parcel, it comes back as [Payload.FromBundle] holding the JSON
 * text, which the receiver decodes.
 */
class JsonParcel(val content: Payload) : Parcelable {

    /** The object, or its JSON once it went through a parcel. */
    sealed class Payload {
        /** The JSON text of the payload. */
        abstract fun toJson(): String?

        /** An object that [gson] writes as JSON. */
        class FromGsonable(val data: Any?, val gson: Gson) : Payload() {
            override fun toJson(): String? = data?.let { gson.toJson(it) }
        }

        /** An object that [serializer] writes as JSON. */
        class FromSerializableX(val data: Any?, val serializer: KSerializer<*>) : Payload() {
            @Suppress("UNCHECKED_CAST")
            override fun toJson(): String? = data?.let { Json.encodeToString(serializer as KSerializer<Any>, it) }
        }

        /** The JSON text read from a parcel; null for no object. */
        class FromBundle(val json: String?) : Payload() {
            override fun toJson(): String? = json
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content.toJson())
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<JsonParcel> {
        override fun createFromParcel(source: Parcel): JsonParcel = JsonParcel(Payload.FromBundle(source.readString()))

        override fun newArray(size: Int): Array<JsonParcel?> = arrayOfNulls(size)
    }
}
