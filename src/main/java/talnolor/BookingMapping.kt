/*
 * Maps an HCIBookingResult to a TariffBookingResult, converting the booking group and fare
 * locations and passing fv through; absent parts stay null.
 */
package talnolor

import de.talnolor.hci.model.HCIBookingResult

fun toBookingInfo(bookingResult: HCIBookingResult): TariffBookingResult {
    return TariffBookingResult(
        bookingResult.bog?.convertBookingGroup(),
        bookingResult.common?.let { common ->
            TariffFareCommon(common.fel.map {
                TariffLocation(it.getID(), listOfNotNull(it.getON()))
            }.toList())
        },
        bookingResult.fv
    )
}
