/*
 * Tests whether an object is a ListItem.Entry and returns the result boxed as Any, so null gives
 * false.
 */
package talnolor

class IsEntryItemPredicate : Function1<Any?, Any> {
    override fun invoke(obj: Any?): Any = obj is ListItem.Entry

    companion object {
        @JvmField val INSTANCE = IsEntryItemPredicate()
    }
}
