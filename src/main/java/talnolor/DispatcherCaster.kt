/*
 * Returns the element as DispatcherBase, or null if it isn't one.
 */
package talnolor

object DispatcherCaster : (CollectContext.Element) -> DispatcherBase? {
    override fun invoke(element: CollectContext.Element): DispatcherBase? = element as? DispatcherBase
}
