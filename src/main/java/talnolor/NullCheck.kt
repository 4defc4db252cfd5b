/*
 * A predicate that returns true only when its argument is null.
 */
package talnolor

object NullCheck : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = value == null
}
