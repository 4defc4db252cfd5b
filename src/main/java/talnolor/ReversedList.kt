/*
 * Presents list backwards without copying: get(i) reads list[lastIndex - i], so later changes to
 * list show through.
 */
package talnolor

internal open class ReversedList<T>(val list: List<T>) : AbstractList<T>() {

    override fun get(index: Int): T {
        if (index < 0 || index > lastIndex) {
            throw IndexOutOfBoundsException("Element index $index must be in range [0..$lastIndex].")
        }
        return list[lastIndex - index]
    }

    override val size: Int get() = list.size
}
