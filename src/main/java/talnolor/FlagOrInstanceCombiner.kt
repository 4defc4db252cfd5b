/*
 * Folds context elements to true once any element is a CopyableSource.
 */
package talnolor

object FlagOrInstanceCombiner : Function2<Boolean, CollectContext.Element, Boolean> {

    public override operator fun invoke(result: Boolean, element: CollectContext.Element): Boolean =
        result || (element is CopyableSource)
}
