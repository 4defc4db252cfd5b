package talnolor

import de.talnolor.data.Product

/**
 * A product (line, operator) serving a location, with the ids of the messages about it.
 */
class LocationProduct(product: Product) : Product by product {
    var messageIds: List<String>? = null
        private set

    fun setMessageIDs(ids: List<String>?) {
        messageIds = ids
    }
}
