/*
 * Returns JsonObjectSerializer's descriptor each time it is invoked, as a no-argument function.
 */
package talnolor

object DefaultValueProvider : Function0<Any?> {
    override fun invoke(): Any? {
        return JsonObjectSerializer.descriptor
    }
}
