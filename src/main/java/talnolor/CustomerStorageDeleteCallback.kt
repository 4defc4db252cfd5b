package talnolor

/**
 * Told when a value was deleted from the shop's customer storage.
 */
interface CustomerStorageDeleteCallback {
    fun onDeleted(success: Boolean) {}
}
