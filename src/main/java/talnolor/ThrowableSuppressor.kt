/*
 * Adds one throwable to another's suppressed list through reflection, using a public
 * Throwable.addSuppressed(Throwable) method that is looked up once, when SuppressedMethods is
 * first used. If no such method is found, the cached reference is null and addSuppressed does
 * nothing. createHandler returns a new ThreadLocalRandomSource2 on each call.
 */
package talnolor

import java.lang.reflect.Method

open class ThrowableSuppressor {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createHandler(): ThrowableHandler {
        return ThreadLocalRandomSource2()
    }

    object SuppressedMethods {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            var suppressed: Method? = null
            for (method in Throwable::class.java.methods) {
                if (method.name == "addSuppressed") {
                    val parameterTypes = method.parameterTypes
                    // A method is accepted only if it has exactly one parameter and that
                    // parameter's type is Throwable.
                    if ((if (parameterTypes.size == 1) parameterTypes[0] else null) == Throwable::class.java) {
                        suppressed = method
                        break
                    }
                }
            }
            addSuppressedMethod = suppressed
            // Searches for getSuppressed; the result is not kept
            for (method in Throwable::class.java.methods) {
                if (method.name == "getSuppressed") {
                    break
                }
            }
        }
    }
}
