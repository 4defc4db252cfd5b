/*
 * Holds an identity function and an equality check based on ==.
 */
package talnolor

object PushFunctions {
    val identity: (Any?) -> Any? = { it }
    val areEqual: (Any?, Any?) -> Boolean = { a, b -> a == b }
}
