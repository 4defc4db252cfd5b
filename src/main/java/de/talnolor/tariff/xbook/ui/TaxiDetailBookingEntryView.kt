/*
 * Shows a taxi booking in detail form. It uses its own layout, suppresses the order's creation
 * date so the date field shows only the start time, adds a customer id field, and wraps a
 * non-empty price in a format string.
 */
package de.talnolor.tariff.xbook.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import de.talnolor.android.R

import talnolor.UsagePrice

@SuppressLint("ViewConstructor")
class TaxiDetailBookingEntryView : BookingEntryView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun inflateLayout(): View {
        return LayoutInflater.from(context).inflate(R.layout.haf_view_taxi_detail_booking_entry, this, true)
    }

    override fun setDate(dateString: String?) {
        // the booking date is not shown here, only the start time passed to setStartTime
    }

    /**
     * This calls the base setDate directly, bypassing the no-op override while keeping the same
     * millisecond parsing.
     */
    fun setStartTime(dateString: String?) {
        super.setDate(dateString)
    }

    /**
     * The lookup is lazy because inflateLayout runs inside the superclass constructor, before this
     * class's properties are initialised.
     */
    private val customerUidView by lazy {
        findViewById<TextView>(R.id.text_booking_taxi_id)
    }

    fun setCustomerUid(id: String?) {
        customerUidView?.text = id ?: ""
    }

    /**
     * A blank base result returns "" so the format string is never applied to a missing price.
     */
    override fun formatPrice(price: UsagePrice?): String {
        val result = super.formatPrice(price)
        if (result.isNotBlank())
            return resources.getString(R.string.haf_xbook_booking_price_format, result)
        return "";
    }
}
