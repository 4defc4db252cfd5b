/*
 * Creates an exception from a no-argument constructor, chained to the given cause; any failure
 * yields null instead.
 */
package talnolor

import java.lang.reflect.Constructor

class ExceptionFactoryLambda(private val constructor: Constructor<*>) :
    Function1<Throwable, Throwable?> {
    override fun invoke(e: Throwable): Throwable? {
        return runCatching {
            return@runCatching (constructor.newInstance() as Throwable).apply { initCause(e) }
        }.getOrNull()
    }

}
