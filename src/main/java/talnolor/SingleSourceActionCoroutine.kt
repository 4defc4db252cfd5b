/*
 * Wraps a nullable ConnectionResultState and returns it from a suspend invoke, throwing
 * NullPointerException if it is null.
 */
package talnolor

class SingleSourceActionCoroutine(private val source: ConnectionResultState?) {
    suspend operator fun invoke(): ConnectionResultState {
        return source!!
    }
}
