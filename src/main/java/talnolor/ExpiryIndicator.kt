package talnolor

/**
 * Shows whether an item has expired; updated when its data changes (ChangeDispatcher kind 12).
 */
fun interface ExpiryIndicator {
    fun update()
}
