@file:JvmName("FareUtils")

package talnolor

import de.talnolor.hci.model.HCIBookingObj
import de.talnolor.hci.model.HCIBookingObjGroup
import de.talnolor.hci.model.HCIFarePrice
import de.talnolor.hci.model.HCIFareProperties
import de.talnolor.hci.model.HCISpatialFareValidity
import de.talnolor.hci.model.HCITemporalFareValidity

import kotlinx.serialization.json.JsonElement

/**
 * Null becomes the literal "null". Any other value is encoded from its toString() form, not from
 * its fields.
 */
fun Any?.toJsonString(): String {
    return if (this != null) {
        JsonFormat.Default.encodeToString(
            JsonElement.serializer(),
            toString().toJsonElement()
        )
    } else {
        "null"
    }
}

/**
 * Recurses into nested groups, so the result mirrors the input tree to any depth.
 */
fun HCIBookingObjGroup.convertBookingGroup(): TariffBookingObjectGroup {
    return TariffBookingObjectGroup(
        boGroups = bogl.map { bog -> bog.convertBookingGroup() }.toList(),
        bookingObjects = bol.map { bo -> convertBookingObject(bo) }.toList(),
        description = descr,
        isAlternative = alt,
        price = p
    )
}

/**
 * Fare properties, price and validities stay null when absent; the remaining fields are copied
 * unchanged in constructor order.
 */
private fun convertBookingObject(bookingObject: HCIBookingObj): TariffBookingObject {
    return TariffBookingObject(
        bookingObject.fp?.let { convertFareProperties(it) },
        bookingObject.prc?.let { convertFarePrice(it) },
        bookingObject.sv?.let { convertFareValidity(it) },
        bookingObject.tv?.let { convertTemporalFareValidity(it) },
        bookingObject.ct,
        bookingObject.ff,
        bookingObject.fs,
        bookingObject.lvl,
        bookingObject.p,
        bookingObject.prd
    )
}

private fun convertFareProperties(fareProperties: HCIFareProperties): TariffFareProperties =
    TariffFareProperties(fareProperties.cc)

private fun convertFarePrice(farePrice: HCIFarePrice): TariffFarePrice =
    TariffFarePrice(farePrice.amt, farePrice.cur)

private fun convertFareValidity(fareValidity: HCISpatialFareValidity): TariffSpatialValidity =
    TariffSpatialValidity(fareValidity.vl, fareValidity.ds, fareValidity.os)

private fun convertTemporalFareValidity(temporalFareValidity: HCITemporalFareValidity): TariffTemporalValidity =
    TariffTemporalValidity(temporalFareValidity.bd, temporalFareValidity.bt)

/**
 * True only when the configured ticket web URL is non-empty.
 */
fun hasTicketWebUrl(): Boolean = AppSettings.getInstance().ticketWebURL.isNotEmpty()
