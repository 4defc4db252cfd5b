/*
 * Pairs a result value with a callback that receives a cancellation cause.
 */
package talnolor

data class CompletedWithCancellation(val result: Any?, val onCancellation: (cause: Throwable) -> Unit)
