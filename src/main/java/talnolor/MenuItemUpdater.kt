package talnolor

/**
 * Brings a menu item up to date when a value it shows changes (ChangeDispatcher kind 3).
 */
fun interface MenuItemUpdater {
    fun update()
}
