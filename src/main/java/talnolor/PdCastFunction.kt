/*
 * Casts a collected element to AbstractElementKey, giving null when it is any other kind.
 */
package talnolor

object PdCastFunction : Function1<CollectContext.Element, AbstractElementKey?> {
    override fun invoke(p1: CollectContext.Element): AbstractElementKey? {
        return p1 as? AbstractElementKey
    }
}
