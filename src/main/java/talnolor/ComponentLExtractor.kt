/*
 * Function object that returns the component held by the given ComponentHolder.
 */
package talnolor

object ComponentLExtractor : (ComponentHolder) -> Any? {
    override fun invoke(holder: ComponentHolder): Any? = holder.component
}
