/*
 * Supplies the customer UID TextView of the wrapped booking entry view, looking it up again on
 * each invoke.
 */
package talnolor

import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView

class CustomerUidLookup(private val view: TaxiDetailBookingEntryView) : Function0<TextView> {
    override fun invoke(): TextView = view.findViewById(R.id.text_customer_uid)
}
