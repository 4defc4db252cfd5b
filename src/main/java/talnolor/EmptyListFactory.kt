/*
 * Supplies a new, empty mutable ArrayList each time it is invoked.
 */
package talnolor

object EmptyListFactory : Producer<ArrayList<Any>> {
    override fun invoke(): ArrayList<Any> = ArrayList()
}
