/*
 * Shows one booking as a row. The constructor inflates a layout through the overridable
 * inflateLayout and then looks up its child views by id. Assigning order fills in the date, the
 * provider name and the provider icon. Price and status are set separately through setPrice and
 * setStatus, and setError clears the fields and shows a network error status. Subclasses change
 * the output by overriding inflateLayout, setDate and formatPrice. Those overrides run during
 * superclass construction, so they must not rely on the subclass's own properties.
 */
package de.talnolor.tariff.xbook.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import de.talnolor.android.R
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.getCurrencyString
import de.talnolor.utils.setTextAndVisibility

import org.joda.time.DateTime
import talnolor.EmobilOrderItemResponseDto
import talnolor.TalnolorError
import talnolor.Order
import talnolor.BookingStatusBinder
import talnolor.TaxiBookingStateAdapter
import talnolor.UsagePrice

/**
 * A view that displays a booking with its provider name and icon, price, date/time and booking status.
 */
@SuppressLint("ViewConstructor")
open class BookingEntryView: FrameLayout {

    var order: Order? = null
        @JvmName("setOrder")
        set(value) {
            field = value
            if (value != null) {
                // createdAt is passed on as a string and parsed by setDate as epoch milliseconds.
                setDate(value.orderResponseDto.createdAt)

                // for stadtmobil_emobil the detailed bookee type of the first order item is part of the resource key
                val bestResource =
                    "haf_xbook_bookee_type_${value.note}_${if(value.note == "stadtmobil_emobil") (value.orderResponseDto.items.firstOrNull() as? EmobilOrderItemResponseDto)?.offer?.offerProperties?.bookeeTypeDetailed else null}"
                // The first key includes a detailed bookee type only for the emobil note. For any
                // other note the template renders null literally, so note "abc" gives
                // "haf_xbook_bookee_type_abc_null". getIdentifier returns 0 when a key is missing,
                // and takeIf then falls back to "haf_xbook_provider_<note>".
                var providerName = resources.getIdentifier(bestResource, "string", context.packageName)
                    .takeIf { it > 0 } ?: resources.getIdentifier("haf_xbook_provider_${value.note}", "string", context.packageName)

                // If both lookups return 0, the provider text keeps whatever it showed before.
                if (providerName > 0) {
                    providerView?.setText(providerName)
                }

                // The icon is set on every assignment, using the key "prod_" plus the note.
                providerIcon?.setImageResource(ProductResourceProvider(context, "prod_${value.note}").drawableResourceId)
            }
        }

    /**
     * These are nullable because a subclass layout may lack some ids, and findViewById then
     * returns null.
     */
    private val priceView: TextView?
    private val dateView: TextView?
    private val providerView: TextView?
    private val providerIcon: ImageView?
    private val statusView: BookingStatusView?

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr) {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        inflateLayout()
        priceView = findViewById(R.id.text_booking_price)
        dateView = findViewById(R.id.text_booking_date)
        providerView = findViewById(R.id.text_booking_provider)
        providerIcon = findViewById(R.id.icon_booking_provider)
        statusView = findViewById(R.id.view_booking_status)
    }

    open fun inflateLayout(): View
        = LayoutInflater.from(context).inflate(R.layout.haf_view_booking_entry, this, true)

    /**
     * A value that is null or not numeric gives empty text. For example, "1000" becomes the
     * instant 1000 ms after the epoch, and it is rendered as date and time through a single format
     * string.
     */
    open fun setDate(dateString: String?) {
        val bookingTimestamp = dateString?.toLongOrNull()?.let { DateTime(it) }
        val date = bookingTimestamp?.let {
            context.getString(
                de.talnolor.spf.R.string.haf_xbook_booking_datetime,
                it.getDateString(context),
                it.getTimeString(context)
            )
        }

        dateView?.text = date ?: ""
    }

    /**
     * An amount and a currency are both required: priceCode is the amount and priceText the
     * currency. If either is null, the result is the empty string.
     */
    open fun formatPrice(price: UsagePrice?): String
        = price?.priceCode?.let { amount ->
            price.priceText?.let { currency ->
                context.getCurrencyString(amount, currency)
            }
        } ?: ""

    fun setPrice(price: UsagePrice?) {
        priceView?.setTextAndVisibility(formatPrice(price))
    }

    /**
     * The adapter is chosen from order?.note, so order should be assigned before the status. While
     * order is null, BookingStatusBinder is used.
     */
    fun setStatus(status: TalnolorError?) {
        statusView?.let { view ->
            (if (order?.note == "taxi_deutschland") {
                TaxiBookingStateAdapter(view)
            } else {
                BookingStatusBinder(view)
            }).bindState(status)
        }
    }

    /**
     * errorMessage is a string resource id, and it is shown in the provider slot.
     */
    fun setError(errorMessage: Int) {
        priceView?.text = ""
        dateView?.text = ""
        providerView?.setText(errorMessage)
        setStatus(TalnolorError.networkError)
    }
}
