package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import de.talnolor.data.Location
import de.talnolor.data.Product
import de.talnolor.ui.view.ProductSignetView

/**
 * The products (lines) serving a location, one signet each, in a location's info screen
 * (LocationInfoFragment). The location is set when it is known (ModuleChangeObserver kind 5).
 */
class LocationProductsAdapter(
    private val context: Context?,
    val callback: ListCallback?
) : ItemAdapter() {

    /** Told of the product list of the adapter's owner. */
    interface ListCallback

    private var products: List<Product> = emptyList()

    /** Shows the products of [location]; null shows none. */
    fun setLocation(location: Location?) {
        products = location?.getProducts() ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getCount(): Int = products.size

    override fun getView(index: Int, parent: ViewGroup): View =
        ProductSignetView(context ?: parent.context).apply { setProductAndVisibility(products[index]) }
}
