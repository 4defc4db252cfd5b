/*
 * Function that maps a LiveMapProduct to its id as a CharSequence.
 */
package talnolor

import de.talnolor.maps.pojo.LiveMapProduct

object LiveMapProductIdSelector : Function1<LiveMapProduct, CharSequence?> {
    override fun invoke(product: LiveMapProduct): CharSequence? {
        return product.id
    }
}
