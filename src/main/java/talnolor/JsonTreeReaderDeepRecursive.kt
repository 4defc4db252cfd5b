package talnolor

import kotlinx.serialization.json.JsonElement

/**
 * Runs on a DeepRecursiveFunction so nesting depth is bounded by heap, not by the thread stack.
 */
internal fun JsonTreeReader.readDeepRecursive(): JsonElement = DeepRecursiveFunction<Unit, JsonElement> {
    // Token codes of the lexer: 1 string, 0 other literal, 6 begin object, 8 begin list
    when (lexer.peekNextToken()) {
        1.toByte() -> readValue(true)
        0.toByte() -> readValue(false)
        6.toByte() -> readObject()
        8.toByte() -> readArray()
        else -> lexer.fail("Can't begin reading element, unexpected token")
    }
}.invoke(Unit)
