package talnolor

/**
 * Depending on [type], either a pool of objects (0), a wrapped pattern string (1)
 * or a character buffer used to build JSON strings (2).
 */
class PooledJsonWriter private constructor(private var type: Int, private var buffer: Any?, private var size: Int) {

    /**
     * Creates an object pool holding at most [maxPoolSize] items.
     */
    constructor(maxPoolSize: Int) : this(0, arrayOfNulls<Any?>(maxPoolSize.also {
        // A size of zero or less throws IllegalArgumentException.
        require(it > 0) { "The max pool size must be > 0" }
    }), 0)

    /**
     * Creates a character buffer, reusing an array from the shared pool if one is available.
     */
    constructor() : this(takeCharArray() ?: CharArray(128))

    /**
     * Creates a character buffer backed by [buffer].
     */
    constructor(buffer: CharArray) : this(2, buffer, 0)

    /**
     * Wraps the pattern [child], as a group when [useRegex] is set.
     */
    constructor(child: String, childSize: Int = 0, useRegex: Boolean = false) :
            this(1, if (useRegex) "($child)" else child, if (useRegex) childSize + 1 else childSize)

    /**
     * Pops the most recently added item and clears its slot so the pool keeps no reference.
     * Returns null when empty.
     */
    fun takeFromPool(): Any? {
        return if (size > 0) {
            @Suppress("UNCHECKED_CAST") val b = buffer as Array<Any?>
            this.size -= 1
            b[size].also { b[size] = null }
        } else null
    }

    fun append(long: Long) {
        append(long.toString())
    }

    fun append(other: String) {
        val newSize = other.length
        ensureCapacity(newSize)
        (buffer as CharArray).let {
            other.toCharArray(it, size, 0, other.length)
        }
        this.size += newSize
    }

    /**
     * Writes [other] from index [firstEscapedChar] on at position [currentSize], escaping it
     * for JSON, and appends the closing quote.
     */
    fun appendAsJson(firstEscapedChar: Int, currentSize: Int, other: String) {
        // Writing starts at currentSize rather than size; characters before firstEscapedChar must
        // already be in the buffer.
        var currentPos = currentSize
        for (index in firstEscapedChar until other.length) {
            // Reserves two characters per input character, enough for a backslash escape.
            ensureCapacity(currentPos, 2)
            val char = other[index]
            if (char.code < JsonStringEscaper.escapeFlags.size) {
                val flag = JsonStringEscaper.escapeFlags[char.code].toInt()
                // Flag 1 takes the replacement from the table, any other non-zero flag becomes a
                // backslash plus that flag as a character, and 0 copies the character.
                if (flag == 1) {
                    JsonStringEscaper.escapeTable[char.code]!!.let { mappedValue ->
                        ensureCapacity(currentPos, mappedValue.length)
                        mappedValue.toCharArray(buffer as CharArray, currentPos, 0, mappedValue.length)
                        currentPos += mappedValue.length
                        // size is kept current only after escapes; line 337 sets the final value.
                        size = currentPos
                    }
                } else if (flag != 0) {
                    val chars = buffer as CharArray
                    chars[currentPos] = '\\'
                    chars[currentPos + 1] = flag.toChar()
                    currentPos += 2
                    size = currentPos
                } else {
                    (buffer as CharArray)[currentPos++] = char
                }
            } else {
                (buffer as CharArray)[currentPos++] = char
            }
        }
        ensureCapacity(currentPos, 1)
        (buffer as CharArray)[currentPos] = '"'
        size = currentPos + 1
    }

    /**
     * Ensure that sequence has capacity for another [newCharacters] characters.
     */
    fun ensureCapacity(newCharacters: Int) {
        ensureCapacity(size, newCharacters)
    }

    fun ensureCapacity(currentPos: Int, increment: Int): Int {
        val requiredToFit = currentPos + increment
        (buffer as CharArray).let {
            // Capacity always ends above the required length. The array grows to twice currentPos
            // or to the required length, whichever is larger: at position 100 plus 2 it grows to
            // 200; at position 10 plus 50 it grows to 60.
            if (it.size <= requiredToFit) {
                buffer = it.copyOf(if (requiredToFit < currentPos * 2) currentPos * 2 else requiredToFit)
            }
        }
        return currentPos
    }

    fun recycle() {
        val buffer = buffer as CharArray
        synchronized(JsonCharPool) {
            JsonCharPool.run {
                // The array is pooled only while the pooled total stays below poolSize; otherwise
                // it is dropped. Once pooled, another writer may take it.
                if (poolCounter + buffer.size < poolSize) {
                    poolCounter += buffer.size
                    charArrayPool.push(buffer)
                }
            }
        }
    }

    /**
     * Adds [item] to the pool and returns true, or returns false if the pool is full.
     * Fails if [item] is already in the pool.
     */
    fun addToPool(item: Any?): Boolean {
        // Compares by identity over the filled slots; a duplicate throws IllegalStateException.
        @Suppress("UNCHECKED_CAST")
        check(!(0 until size).any { (buffer as Array<Any?>)[it] === item }) { "Already in the pool!" }

        @Suppress("UNCHECKED_CAST")
        val buffer = buffer as Array<Any?>
        // When the pool is full, the item is not stored.
        return if (size < buffer.size) {
            buffer[size] = item
            size += 1
            true
        } else false
    }

    override fun toString(): String {
        return when (type) {
            // Only the character buffer form returns its contents.
            2 -> String(buffer as CharArray, 0, size)
            else -> super.toString()
        }
    }

    companion object {

        /**
         * Takes an array and decrements the counter under the same lock that recycle uses.
         */
        private fun takeCharArray(): CharArray? {
            return synchronized(JsonCharPool) {
                JsonCharPool.run {
                    charArrayPool.let {
                        if (it.isEmpty()) null else it.take()
                    }?.also { result ->
                        poolCounter -= result.size
                    }
                }
            }
        }
    }
}
