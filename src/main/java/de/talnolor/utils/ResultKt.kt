@file:JvmName("ResultKt")

package de.talnolor.utils

import kotlinx.coroutines.runBlocking

/**
 * Runs [block] and wraps its outcome. An exception is returned as [Result.Failure] if no [exceptions] are given or
 * if it is an instance of one of them; otherwise it is rethrown.
 */
inline fun <R> hafRunCatching(vararg exceptions: Class<out Throwable>, block: () -> R): Result<R> {
    return try {
        Result.Success(block())
    } catch (ex: Throwable) {
        // isAssignableFrom also matches subclasses, so passing Exception::class.java catches
        // IOException too. Exceptions matching no listed class are rethrown unchanged.
        when (exceptions.isEmpty() || exceptions.any { it.isAssignableFrom(ex::class.java) }) {
            true -> Result.Failure(ex)
            else -> throw ex
        }
    }
}

inline fun <T, R> Result<R>.map(transform: (R) -> T): Result<T> {
    return when (this) {
        is Result.Success -> Result.Success(transform(data))
        is Result.Failure -> this
    }
}

inline fun <T, R> Result<R>.mapCatching(transform: (R) -> T): Result<T> {
    return when (this) {
        is Result.Success -> try {
            Result.Success(transform(data))
        } catch (e: Throwable) {
            // Unlike map, an exception thrown by transform becomes a Failure instead of
            // propagating.
            Result.Failure(e)
        }
        is Result.Failure -> this
    }
}

fun <T> Result<T>.getOrNull() = (this as? Result.Success<T>)?.data

fun <T> Result<T>.getOrThrow(): T {
    return when (this) {
        is Result.Success -> data
        is Result.Failure -> throw this.exception
    }
}

fun <T> Result<T>.exceptionOrNull(): Throwable? {
    return (this as? Result.Failure)?.exception
}

fun <T, R : T> Result<R>.getOrDefault(defaultValue: T): T {
    // A Success holding null also yields defaultValue, because the elvis cannot tell null data
    // from a Failure.
    return (this as? Result.Success<R>)?.data ?: defaultValue
}

/**
 * Runs the suspending [block] blocking the current thread. An interruption is returned as [Result.Failure].
 */
fun <T> runBlockingCatchingInterruption(block: suspend () -> Result<T>): Result<T> {
    // Catching InterruptedException clears the thread's interrupt status, so it is set again
    // below. Other exceptions from block propagate.
    return try {
        runBlocking { block() }
    } catch (ie: InterruptedException) {
        // Reset interrupt flag.
        Thread.currentThread().interrupt()

        Result.Failure(ie)
    }
}
