/*
 * Maps an Order to a display string. For a nonzero kind, the string is the name of the taxi
 * resource that owner finds for the order; for kind 0, it is the support hotline of the order's
 * first item. A null order or any missing step yields an empty string.
 */
package talnolor

internal class StringExtractor(
    private val owner: OrderInfoLiveData,
    private val kind: Int
) : Callback {

    override fun apply(input: Any?): Any? {
        if (kind != 0) {
            var name: String? = null
            val item = input as Order?
            if (item != null) {
                val resource = owner.findTaxiRp(item)
                if (resource != null) {
                    name = resource.name
                }
            }
            return name ?: ""
        }
        var supportHotline: String? = null
        val order = input as Order?
        if (order != null) {
            val item = order.orderResponseDto.items.firstOrNull() as? TaxiOrderItemResponseDto
            val bookingInformation = item?.bookingInformation
            // A non-null properties object that is not BookingProperties throws ClassCastException
            // instead of giving an empty string.
            val properties = bookingInformation?.properties as BookingProperties?
            val providerContact = properties?.providerContact
            if (providerContact != null) {
                supportHotline = providerContact.supportHotline
            }
        }
        return supportHotline ?: ""
    }
}
