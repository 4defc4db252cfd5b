package talnolor

/**
 * Supplies one result value when asked.
 */
fun interface ResultSupplier {
    fun get(): Any?
}

/**
 * Collects the values of [ResultSupplier]s. Until [results] exists, suppliers wait in
 * [pendingSuppliers]; both are guarded by the holder's lock.
 */
class SupplierResultHolder {
    @JvmField
    var results: MutableList<Any?>? = null

    @JvmField
    val pendingSuppliers: MutableList<ResultSupplier> = ArrayList()
}
