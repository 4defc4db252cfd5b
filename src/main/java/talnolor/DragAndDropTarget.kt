package talnolor

/**
 * A view that items can be dragged onto: it hears when a drag starts, hovers over it, ends or is
 * cancelled, and when an item is dropped on it.
 */
interface DragAndDropTarget {
    fun onDragStart()

    fun onTargetHover()

    fun onDragEnd()

    fun onDragCancel()

    /**
     * @return whether the drop was accepted
     */
    fun onDrop(): Boolean
}
