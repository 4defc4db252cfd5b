/*
 * Extension helpers on CharSequence: splitting into fixed-size string chunks, bounds-checked
 * character lookup that yields null, and reversal through a StringBuilder.
 */
package talnolor

public fun CharSequence.chunked(size: Int): List<String> {
    val v = {it : CharSequence -> it.toString()}
    require(size > 0) { "size $size must be greater than zero." }

    val length: Int = length
    // Rounds up, so length 10 with size 3 gives 3 + 1 = 4 chunks, the last one holding a single
    // character.
    val chunksCount = length / size + if (length % size == 0) 0 else 1

    return List(chunksCount) { index ->
        val startIndex = index * size
        val endIndex = if (startIndex + size < 0 || startIndex + size > length) length else startIndex + size
        v(subSequence(startIndex, endIndex))
    }
}

public fun CharSequence.getOrNull(index: Int): Char? {
    if(index < 0 || index > lastIndex) {
        return null
    }

    return get(index)
}

fun CharSequence.reversed(): CharSequence {
    val builder = StringBuilder(this)
    return builder.reverse()
}
