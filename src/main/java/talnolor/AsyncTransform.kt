/*
 * Base for suspending conversions of one value from T to R.
 */
package talnolor

abstract class AsyncTransform<T, R> {
    abstract suspend fun transform(value: T): R
}
