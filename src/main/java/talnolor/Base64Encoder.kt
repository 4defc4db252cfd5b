/*
 * Encodes the packet's remaining bytes as standard Base64 text with '=' padding, consuming the
 * packet as it goes. Each pass reads up to three bytes, zero-fills the unread slots, packs them
 * into a 24-bit chunk and emits 6-bit alphabet characters, most significant first.
 */
package talnolor

private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
private val reverseAlphabet = IntArray(256) { ALPHABET.indexOf(it.toChar()) }

fun ByteReadPacket.encodeBase64(): String {
    val result = StringBuilder()
    val buffer = ByteArray(3)
    while (remaining > 0) {
        var p = readAvailable(buffer, 0, buffer.size)
        for (i in p until buffer.size) {
            buffer[i] = 0
        }
        // Turns the bytes read into a padding count: 3 read gives 0, 2 gives 8/6 = 1, 1 gives 16/6
        // = 2. The loop below then emits 4 - p characters, so a single byte yields two characters
        // plus "==".
        p = (3 - p) * 8 / 6
        val chunk = (buffer[0].toInt() and 0xff) shl 16 or ((buffer[1].toInt() and 0xff) shl 8) or (buffer[2].toInt() and 0xff)
        for (i in 3 downTo p) {
            result.append(ALPHABET[chunk shr i * 6 and 63])
        }
        for (i in 0 until p) {
            result.append('=')
        }
    }
    return result.toString()
}
