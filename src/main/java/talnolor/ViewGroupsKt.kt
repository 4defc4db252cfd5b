package talnolor

import android.view.View
import android.view.ViewGroup

/**
 * Returns a [Sequence] over the child [View]s of the receiver [ViewGroup].
 */
fun ViewGroup.children() = object : Sequence<View> {
    // Each call builds a fresh iterator, so the sequence can be iterated more than once.
    override fun iterator(): Iterator<View> {
        return ViewGroupIterator(this@children)
    }
}
