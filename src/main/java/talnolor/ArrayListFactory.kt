/*
 * Produces a new, empty ArrayList of nullable elements on every invocation.
 */
package talnolor

internal object ArrayListFactory : Producer<ArrayList<Any?>> {
    override fun invoke(): ArrayList<Any?> = arrayListOf()
}
