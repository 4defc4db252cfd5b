/*
 * Reversibly scrambles bytes or strings. input offsets each byte, chains the bytes and
 * Base64-encodes them, and output undoes each step in reverse order.
 */
package de.talnolor.utils

import android.util.Base64

import kotlin.experimental.xor

object ConfigVariation {
    /**
     * Shifts each byte of [value] by 3, chains the bytes with XOR starting from 85
     * and returns the result Base64 encoded. [output] reverses this.
     */
    @JvmStatic
    fun input(value: ByteArray): ByteArray {
        val skey = ByteArray(value.size)
        var i = 0
        while (i < value.size) {
            skey[i] = 85
            i++
        }
        // The first byte is added to 85, not XORed, and each later byte is XORed with the previous
        // output byte. For bytes 10, 20 this gives 98, then 98 xor 23 = 117, with Byte arithmetic
        // wrapping mod 256. An empty array fails here because index 0 is read unconditionally.
        skey[0] = (skey[0] + (value[0] + 3).toByte()).toByte()
        i = 1
        while (i <= skey.lastIndex) {
            skey[i] = (skey[i - 1] xor (value[i] + 3).toByte()).toByte()
            ++i
        }
        return Base64.encode(skey, Base64.DEFAULT)
    }

    @JvmStatic
    fun output(value: ByteArray): ByteArray {
        var i: Int
        val decoded = Base64.decode(value, Base64.DEFAULT)
        val skey = ByteArray(decoded.size)
        skey[0] = (decoded[0] - 85).toByte()
        i = 1
        while (i <= decoded.lastIndex) {
            // XOR with the previous encoded byte undoes the chain: 117 xor 98 = 23, and
            // subtracting 3 below gives back 20.
            skey[i] = (decoded[i] xor decoded[i - 1]).toByte()
            i++
        }

        i = 0
        while (i <= skey.lastIndex) {
            skey[i] = (skey[i] - 3).toByte()
            i++
        }
        return skey
    }

    @JvmStatic
    fun input(value: String?): String? {
        if (value == null) return null
        val encrypt = input(value.toByteArray(Charsets.UTF_8))
        return if (encrypt == null) null else String(encrypt, Charsets.UTF_8)
    }

    @JvmStatic
    fun output(value: String?): String? {
        if (value == null) return null
        val encrypt = output(value.toByteArray(Charsets.UTF_8))
        return if (encrypt == null) null else String(encrypt, Charsets.UTF_8)
    }
}
