/*
 * Takes a tariff product in the booking object's terms and keeps each value unchanged under the
 * property name the ticket shop side reads. No value is checked or converted, and the defaults
 * give nulls, zero and false.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType
import java.util.Date

/**
 * A tariff product as built from a booking result or a ticket shop call; read through
 * TariffProductDataAdapter. The constructor takes the booking object's terms, the properties carry
 * the names of TariffProductData.
 */
class TariffProductDataModel(
    ticketingLibraryType: TicketingLibraryType? = null,
    status: Int = 0,
    channelID: String? = null,
    productID: String? = null,
    realizedTariffStartDate: Date? = null,
    selectedClassID: String? = null,
    selectedComfortLevelID: String? = null,
    tariffPassengerList: String? = null,
    zoneInfoList: List<String>? = null,
    destinationStation: TariffLocationDataModel? = null,
    viaStation: TariffLocationDataModel? = null,
    setFavorite: TariffLocationDataModel? = null,
    priceEurocent: Int = 0,
    priceCurrencyCode: String? = null,
    isPriceSelectable: Boolean = false,
    path: String? = null,
    salesReferenceNumber: String? = null,
    ecomServiceID: String? = null
) {
    val requiredLibrary: TicketingLibraryType? = ticketingLibraryType
    /**
     * The quantity is the status value as passed, so the default 0 gives a quantity of 0.
     */
    val quantity: Int = status
    val productOwnerIdentifier: String? = channelID
    val productIdentifier: String? = productID
    val validityBegin: Date? = realizedTariffStartDate
    val tariffLevelIdentifier: String? = selectedClassID
    val comfortLevelIdentifier: String? = selectedComfortLevelID
    val customerTypeIdentifier: String? = tariffPassengerList
    val tariffZoneIdentifiers: List<String>? = zoneInfoList
    val destinationLocation: TariffLocationDataModel? = destinationStation
    val viaLocation: TariffLocationDataModel? = viaStation
    /**
     * The start location comes from the setFavorite parameter, not from a parameter named for the
     * start.
     */
    val startLocation: TariffLocationDataModel? = setFavorite
    /**
     * The price stays in the unit of priceEurocent, e.g. 250 stays 250, with the currency code
     * kept beside it.
     */
    val price: Int = priceEurocent
    val currency: String? = priceCurrencyCode
    /**
     * isFlatFare is whatever isPriceSelectable was.
     */
    val isFlatFare: Boolean = isPriceSelectable
    val path: String? = path
    val reconstructionKey: String? = salesReferenceNumber
    val service: String? = ecomServiceID
}
