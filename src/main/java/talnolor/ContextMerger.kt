/*
 * Folds one element into a collect context, copying copyable sources first so the result does not
 * share them with the caller.
 */
package talnolor

object ContextMerger : PairFunction<CollectContext, CollectContext.Element, CollectContext> {
    override fun invoke(acc: CollectContext, element: CollectContext.Element): CollectContext {
        val newElement = if (element is CopyableSource<*>) {
            element.copy() as CollectContext.Element
        } else {
            element
        }
        return acc.plus(newElement)
    }
}
