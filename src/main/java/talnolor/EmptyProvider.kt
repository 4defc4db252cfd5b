/*
 * Function object that always returns null when called.
 */
package talnolor

object EmptyProvider : () -> Any? {
    override fun invoke(): Any? = null
}
