/*
 * Maps one input value to a result in one of several ways, chosen by the method code given at
 * construction. The dispatch object and the parameter are cast to the types that way needs, so a
 * mismatched pair throws ClassCastException.
 */
package talnolor

import de.talnolor.maps.TileUrlProvider
import de.talnolor.utils.StationTableOptionDescriptionProvider

class DispatchingFunction(private val dispatch: Any?, private val method: Int) : ValueMapper<Any?, Any?> {

    override fun apply(parameter: Any?): Any? {
        when (method) {
            // Yields true only for non-null options whose description is not empty; the
            // description is built without always showing products.
            INVOKE_STATION_TABLE_OPTION_DESC_PROVIDER -> {
                val holder = dispatch as StationTableOptionsHolder
                val options = parameter as StationTableOptions?
                var hasDescription = false
                if (options != null) {
                    val provider = StationTableOptionDescriptionProvider(holder.context, options)
                    provider.setAlwaysShowProducts(false)
                    if (provider.optionsDescription.isNotEmpty()) {
                        hasDescription = true
                    }
                }
                return hasDescription
            }

            INVOKE_TILE_URL_PROVIDER -> {
                @Suppress("UNCHECKED_CAST")
                return (dispatch as Function1<TileUrlProvider?, Unit>)(parameter as TileUrlProvider?)
            }

            INVOKE_TAXI_ROUTE_PLAN_TITLE -> {
                val liveData = dispatch as OrderInfoLiveData
                // Joins the route plan's title and subtitle with ", " and skips nulls: a title
                // without a subtitle gives just the title, and a null order gives an empty string.
                val order = parameter as TaxiOrder?
                return listOfNotNull(
                    order?.let { liveData.findTaxiRp(it) }?.title,
                    order?.let { liveData.findTaxiRp(it) }?.subtitle
                ).joinToString(", ")
            }

            else -> {
                // Every code other than the three constants lands here. The result is true only
                // when the filter is not open and the parameter is true; a null filter value or a
                // null parameter throws.
                dispatch as TariffViewModel
                parameter as Boolean?
                return !dispatch.filterOpen.value!! && parameter!!
            }
        }
    }

    companion object {
        const val INVOKE_STATION_TABLE_OPTION_DESC_PROVIDER = 0
        const val INVOKE_TILE_URL_PROVIDER = 1
        const val INVOKE_TAXI_ROUTE_PLAN_TITLE = 2
    }

}
