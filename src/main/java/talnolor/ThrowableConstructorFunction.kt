/*
 * Builds a new throwable through a reflected (message, cause) constructor and returns null when
 * construction or the cast fails.
 */
package talnolor

import java.lang.reflect.Constructor

class ThrowableConstructorFunction(
    private val constructor: Constructor<*>
) : Function1<Throwable, Throwable?> {

    override fun invoke(e: Throwable): Throwable? = runCatching {
        constructor.newInstance(e.message, e) as Throwable // pass (message, cause)
    }.getOrNull()
}
