package de.talnolor.utils

/**
 * Drop in replacement for kotlin standard-library kotlin.Result
 */
sealed class Result<out R> {
    data class Success<out T>(val data: T) : Result<T>()

    /**
     * Being Result<Nothing>, one Failure fits any Result<T> without a cast.
     */
    data class Failure(val exception: Throwable) : Result<Nothing>()
}
