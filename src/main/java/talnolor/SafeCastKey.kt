package talnolor

import talnolor.ElementContext.Element
import talnolor.ElementContext.ViewModelKey

/**
 * Key for a subtype [E] of the elements stored under [baseKey].
 * [safeCast] returns the element as [E], or null if it is not one.
 */
abstract class SafeCastKey<B : Element, E : B>(
    baseKey: ViewModelKey<B>,
    safeCast: (Element) -> E
) : ViewModelKey<E> {

    @JvmField
    val safeCast: (Element) -> E = safeCast
    /**
     * Stores the root key, never a SafeCastKey: each SafeCastKey already holds its root, so one
     * unwrap covers any nesting depth.
     */
    @JvmField
    val baseKey: ViewModelKey<*> = when (baseKey) {
        // unwrap
        is SafeCastKey<*, *> -> baseKey.baseKey
        else -> baseKey
    }
}
