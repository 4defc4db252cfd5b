/*
 * A one-argument function that ignores its argument and always returns value.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class LongConstantFunction(val value: Long) : Lambda<Long>(1), Function1<Any?, Long> {
    override fun invoke(p1: Any?): Long {
        return value
    }
}
