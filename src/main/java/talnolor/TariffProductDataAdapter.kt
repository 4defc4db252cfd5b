/*
 * Presents a TariffProductDataModel as TariffProductData by forwarding each getter to the matching
 * property of data on every call, so later changes to data show through. No value is cached or
 * validated here.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType
import de.talnolor.data.TariffProductData
import java.util.Date

class TariffProductDataAdapter(@JvmField val data: TariffProductDataModel) :
    TariffProductData {

    override fun getPrice(): Int = data.price

    override fun getProductOwnerIdentifier(): String? = data.productOwnerIdentifier

    override fun getCurrency(): String? = data.currency

    override fun getValidityBegin(): Date? = data.validityBegin

    override fun getPath(): String? = data.path

    override fun getCustomerTypeIdentifier(): String? = data.customerTypeIdentifier

    override fun getService(): String? = data.service

    /**
     * Each call wraps a non-null location in a new TariffLocationProviderImpl, so two calls return
     * separate objects. A missing location gives null, and the via and destination getters behave
     * the same way.
     */
    override fun getStartLocation(): TariffLocationProvider? =
        data.startLocation?.let { TariffLocationProviderImpl(it) }

    override fun getViaLocation(): TariffLocationProvider? =
        data.viaLocation?.let { TariffLocationProviderImpl(it) }

    override fun getDestinationLocation(): TariffLocationProvider? =
        data.destinationLocation?.let { TariffLocationProviderImpl(it) }

    override fun getComfortLevelIdentifier(): String? = data.comfortLevelIdentifier

    override fun getTariffZoneIdentifiers(): List<String>? = data.tariffZoneIdentifiers

    override fun getProductIdentifier(): String? = data.productIdentifier

    override fun getTariffLevelIdentifier(): String? = data.tariffLevelIdentifier

    override fun getQuantity(): Int = data.quantity

    override fun getReconstructionKey(): String? = data.reconstructionKey

    override fun requiredLibrary(): TicketingLibraryType? = data.requiredLibrary

    override fun isFlatFare(): Boolean = data.isFlatFare
}
