/*
 * Walks a ViewGroup's children by index. childCount is read on every check, so children added or
 * removed during the walk change what comes next.
 */
package talnolor

import android.view.View
import android.view.ViewGroup

class ViewGroupIterator(viewGroup: ViewGroup) : MutableIterator<View> {
    val group: ViewGroup = viewGroup
    var index = 0

    // kotlin.collections.Iterator
    override fun hasNext(): Boolean {
        return this.index < this.group.childCount
    }

    // kotlin.collections.Iterator
    override fun next(): View {
        // The index moves forward before a missing child turns into the exception.
        return this.group.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    // kotlin.collections.MutableIterator
    override fun remove() {
        // The index is lowered first so that the view removed is the one next returned last, and
        // the child that slid into its slot is not skipped.
        group.removeViewAt(--index)
    }
}
