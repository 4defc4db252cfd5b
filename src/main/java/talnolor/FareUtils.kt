/*
 * Converts HCI fare booking models into the app's tariff types and offers two small helpers: a
 * JSON string encoder for any value and a check for a configured ticket web shop URL. Conversion
 * starts at convertBookingGroup, which recurses through nested groups and hands each booking
 * object to private converters for its optional parts.
 */
@file:JvmName("FareUtils")

package talnolor

import de.talnolor.hci.model.HCIBookingObj
import de.talnolor.hci.model.HCIBookingObjGroup
import de.talnolor.hci.model.HCIFarePrice
import de.talnolor.hci.model.HCIFareProperties
import de.talnolor.hci.model.HCISpatialFareValidity
import de.talnolor.hci.model.HCITemporalFareValidity

import kotlinx.serialization.json.Json as JsonFormat
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * Non-null values are turned into text with toString() and encoded as a JSON string literal, so 5
 * becomes "5" with its quotes; null yields the bare null keyword.
 */
fun Any?.toJsonString(): String {
    return if (this != null) {
        JsonFormat.Default.encodeToString(
            JsonElement.serializer(),
            JsonPrimitive(toString())
        )
    } else {
        "null"
    }
}

/**
 * Nested groups in bogl convert recursively; descr becomes a list of zero or one element, and a
 * missing alt counts as false.
 */
fun HCIBookingObjGroup.convertBookingGroup(): TariffBookingObjectGroup {
    return TariffBookingObjectGroup(
        bookingObjectGroups = bogl.map { bog -> bog.convertBookingGroup() }.toList(),
        bookingObjectList = bol.map { bo -> convertBookingObject(bo) }.toList(),
        description = listOfNotNull(descr),
        alt = alt ?: false,
        path = p?.toString()
    )
}

private fun convertBookingObject(bookingObject: HCIBookingObj): TariffBookingObject {
    // Arguments are positional, so their order must match the TariffBookingObject constructor; ct
    // and prd values that are not integers become null.
    return TariffBookingObject(
        bookingObject.fp?.let { convertFareProperties(it) },
        bookingObject.prc?.let { convertFarePrice(it) },
        bookingObject.sv?.let { convertFareValidity(it) },
        bookingObject.tv?.let { convertTemporalFareValidity(it) },
        bookingObject.ct?.toIntOrNull(),
        bookingObject.ff.toBoolean(),
        bookingObject.fs,
        bookingObject.lvl,
        bookingObject.p?.toString(),
        bookingObject.prd?.toIntOrNull()
    )
}

private fun convertFareProperties(fareProperties: HCIFareProperties): TariffFareProperties =
    TariffFareProperties(fareProperties.cc)

private fun convertFarePrice(farePrice: HCIFarePrice): TariffFarePrice =
    TariffFarePrice(farePrice.amt, farePrice.cur)

private fun convertFareValidity(fareValidity: HCISpatialFareValidity): FareSpatialValidity =
    FareSpatialValidity(
        fareValidity.vl?.split(',')?.mapNotNull { it.trim().toIntOrNull() },
        fareValidity.ds?.toIntOrNull(),
        fareValidity.os?.toIntOrNull()
    )

private fun convertTemporalFareValidity(temporalFareValidity: HCITemporalFareValidity): TariffTemporalFareValidity =
    TariffTemporalFareValidity(temporalFareValidity.bd, temporalFareValidity.bt)

fun hasTicketWebUrl(): Boolean = AppSettings.getInstance().getString("TICKETING_WEB_SHOP_URL", "").orEmpty().isNotEmpty()
