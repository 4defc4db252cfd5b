package de.talnolor.utils

import android.util.Base64

/** Encodings for storing and sending data. */
object SerializerUtils {
    /** The bytes as Base64 text without line breaks. */
    @JvmStatic
    fun encodeBase64(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
}
