package talnolor

/**
 * Told when a value was saved into the shop's customer storage.
 */
interface CustomerStorageSaveCallback {
    fun onSaved(success: Boolean) {}
}
