package talnolor

/**
 * Told when the user changes a product selection (e.g. a product filter); bitmask holds the bits of
 * the selected products.
 */
fun interface ProductSelectionListener {
    fun onSelectionChanged(bitmask: Int)
}
