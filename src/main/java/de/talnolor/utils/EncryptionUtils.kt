package de.talnolor.utils

import java.security.MessageDigest

/** Hash values of texts, as lowercase hexadecimal strings. */
object EncryptionUtils {
    /** The MD5 hash of the text's UTF-8 bytes. */
    @JvmStatic
    fun md5(text: String?): String = hash("MD5", text)

    /** The SHA-1 hash of the text's UTF-8 bytes. */
    @JvmStatic
    fun sha(text: String?): String = hash("SHA-1", text)

    private fun hash(algorithm: String, text: String?): String =
        MessageDigest.getInstance(algorithm)
            .digest((text ?: "").toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
