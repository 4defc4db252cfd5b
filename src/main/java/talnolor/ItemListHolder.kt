package talnolor

/**
 * Something that shows a list of items handed to it from another thread (see [MultiTaskRunnable],
 * mode 11).
 */
interface ItemListHolder {
    fun setItems(items: List<*>)
}
