/*
 * Binds one observed value into views, choosing the binding by the kind code given at
 * construction. The target and owner are cast to the types that kind expects, so a mismatched pair
 * throws ClassCastException on the first change. The bindings cover a date button, a booking
 * timestamp, a product selection and via rows. Any kind other than 3, 4, 6 or 9 ignores the value.
 */
package talnolor

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import de.talnolor.spf.R
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.ui.view.ProductSelectionView
import de.talnolor.ui.view.ViaListView
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.extension.DateTimeExt
import org.joda.time.DateTime

class ChangeObserver3(val target: Any?, val owner: Any?, val kind: Int) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (kind) {
            3 -> {
                val target = target as DateTimeButton
                val dataSource = owner as TariffSearchFragment
                // A null date stands for "now": the visible text passes the null to formatDate,
                // while the description uses the "now" string.
                val talnolorDateTime = value as TalnolorDateTime?
                target.setText(dataSource.formatDate(talnolorDateTime, DateFormatType.NORMAL))
                // The spoken description uses the DESCRIPTION format, which is separate from the
                // NORMAL format shown on the button.
                target.contentDescription = dataSource.requireContext().getString(
                    R.string.haf_descr_tariffsearchscreen_date,
                    if (talnolorDateTime == null) dataSource.requireContext().getString(R.string.haf_date_now)
                    else dataSource.formatDate(talnolorDateTime, DateFormatType.DESCRIPTION)
                )
            }
            4 -> {
                val fragment = target as NextbikeBookingDetailsFragment
                val textView = owner as TextView
                val timeStamp = value as Long?
                val context = fragment.context
                // Nothing is written when the timestamp is null or the fragment is detached and
                // has no context, so the previous text stays.
                if (timeStamp != null && context != null) {
                    // The timestamp is read as epoch milliseconds in the default time zone, then
                    // split into date and time parts for the format string.
                    val dateTime = DateTime(timeStamp)
                    val datePart = DateTimeExt.getDateString(dateTime, context, null, true, false)
                    val timePart = DateTimeExt.getTimeString(dateTime, context)
                    textView.text =
                        fragment.context?.getString(R.string.haf_xbook_booking_datetime, datePart, timePart)
                }
            }
            6 -> {
                val target = target as ProductSelectionView
                val dataSource = owner as RequestOptionsViewBuilder<*>
                val params = value as AbstractRequestParams?
                if (params != null) {
                    val selectedProducts = params.products
                    val ids: Int = TalnolorProductsUtils.getProductSetAsInt(selectedProducts)
                    // A zero bit set would show no products, so the configured default connection
                    // bits are selected instead.
                    target.setSelectedProducts(
                        if (ids == 0) TalnolorAppConfig.instance2.defaultConnectionProductBits
                        else ids
                    )
                }
            }
            9 -> {
                val target = target as OptionUiBuilder
                val dataSource = owner as ViaListView
                val params = value as RequestParams?
                if (params != null) {
                    val maxViaCount = TalnolorAppConfig.instance.getMaxVias()
                    // Every slot up to the configured maximum is rewritten, so vias and
                    // viaDurations must both have at least that many entries.
                    for (index in 0 until maxViaCount) {
                        // For an empty slot the text is cleared, the delete control is hidden, and
                        // the duration is disabled and reset to 0.
                        val enabled = params.vias[index] != null
                        dataSource.setViaInputText(index, if (enabled) params.vias[index].name else null)
                        dataSource.setViaDeleteVisibility(index, if (enabled) View.VISIBLE else View.GONE)
                        dataSource.setDurationEnabled(index, enabled)
                        dataSource.setDurationValue(index, if (enabled) params.viaDurations[index] else 0)
                    }
                }
            }
        }
    }
}
