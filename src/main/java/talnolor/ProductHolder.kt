package talnolor

import de.talnolor.data.Product

/**
 * Something that belongs to a product, e.g. a line.
 */
interface ProductHolder {
    fun product(): Product?
}
