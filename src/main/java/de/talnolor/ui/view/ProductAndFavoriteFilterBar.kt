package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.location.stationtable.view.ProductFilterBar

/**
 * The product filter of the nearby departures on the home screen: a [ProductFilterBar] that can
 * also stand for the user's favourite stops instead of products.
 */
open class ProductAndFavoriteFilterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProductFilterBar(context, attrs) {

    /** Whether the favourite stops are selected instead of products. */
    @JvmField
    var favoritesSelected: Boolean = false

    /** The selected product bits as the nearby departures take them: 0 for all products. */
    val productSelection: Int
        get() = if (selectedProducts == -1) 0 else selectedProducts
}
