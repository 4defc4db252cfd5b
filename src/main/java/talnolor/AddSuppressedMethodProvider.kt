/*
 * Looks up Throwable.addSuppressed(Throwable) by reflection, returning null if the lookup throws
 * anything.
 */
package talnolor

import java.lang.reflect.Method

object AddSuppressedMethodProvider : Producer<Method?> {
    override fun invoke(): Method? =
        try {
            Throwable::class.java.getMethod("addSuppressed", Throwable::class.java)
        } catch (ignored: Throwable) {
            null
        }
}
