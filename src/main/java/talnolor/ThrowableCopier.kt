package talnolor

import java.lang.reflect.Constructor

/**
 * Creates a new throwable wrapping the given one through [constructor], or null if that fails.
 */
class ThrowableCopier(val constructor: Constructor<*>) : (Throwable) -> Throwable? {
    override fun invoke(throwable: Throwable): Throwable?{
        // Any failure, such as a constructor that does not accept a Throwable, yields null instead
        // of propagating.
        return try {constructor.newInstance(throwable) as Throwable} catch (e: Throwable) {null}
    }
}
