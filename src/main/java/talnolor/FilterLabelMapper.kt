/*
 * Maps an order through the order info's taxi lookup to either a joined text label or a location
 * pair, chosen by kind.
 */
package talnolor

class FilterLabelMapper(
    val outer: OrderInfoLiveData,
    /**
     * 0 maps an [Order] to a comma separated label, any other value to a location pair
     */
    val kind : Int) : ValueMapper<Any?, Any?> {

  override fun apply(value: Any?): Any? {
    return when (kind) {
      0 -> {
        val order = value as Order?
        val stopName = if (order != null) outer.findTaxiRp(order)?.stopName else null
        val searchQuery = if (order != null) outer.findTaxiRp(order)?.lineName else null
        // Null parts are dropped before joining, so two names give "Stop, Line" and a single name
        // appears alone with no comma.
        listOfNotNull(stopName, searchQuery).joinToString(", ")
      }
      else -> {
        val order = value as Order?
        val location = if (order != null) outer.findTaxiRp(order)?.location else null
        val mapPointRequest = if (order != null) outer.findTaxiRp(order)?.locationName else null
        PairValue(location, mapPointRequest)
      }
    }
  }
}
