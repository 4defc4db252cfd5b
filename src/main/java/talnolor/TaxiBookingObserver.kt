/*
 * Reacts to changed values on the taxi booking details screen, by kind. Kind 0 expects a Boolean
 * cancel result and shows the matching success or failure message. Any other kind passes a
 * nullable String to addCallAction.
 */
package talnolor

import de.talnolor.spf.R

class TaxiBookingObserver(
    val owner: TaxiBookingDetailsFragment,
    val kind: Int
) : ValueChangedListener<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val it = value as Boolean
                if (it) {
                    owner.showErrorDialog(R.string.haf_xbook_cancel_taxi_booking_succeed)
                } else {
                    owner.showErrorDialog(R.string.haf_xbook_cancel_taxi_booking_failed)
                }
            }
            else -> {
                owner.addCallAction(value as String?)
            }
        }

    }
}
