package talnolor

import de.talnolor.hci.model.HCIBookingResult

/**
 * A missing booking group or common block maps to null, and fv is passed through unchanged.
 */
fun toBookingInfo(bookingResult: HCIBookingResult): TariffBookingResult {
    return TariffBookingResult(
        bookingResult.bog?.let { FareUtils.convertBookingGroup(it) },
        bookingResult.common?.let { common ->
            TariffFareCommon(common.fel.map {
                TariffLocation(it.getID(), it.getON())
            }.toList())
        },
        bookingResult.fv
    )
}
