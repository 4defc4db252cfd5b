package de.talnolor.tariff

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.Ticket.State.FAILED
import de.talnolor.ticketing.Ticket.State.LOADED
import de.talnolor.ticketing.Ticket.State.LOADING
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import org.joda.time.DateTime

/**
 * Fills a ticket entry from a Ticket: its name, validity period, coloured status badge, price,
 * action button, loading indicator and id. It builds the content description from the parts it
 * shows. initViews extends the parent lookup with the three extra views, so they stay null until
 * it has run, hence the safe calls.
 */
class WebviewTariffEntryView(context: Context, attrs: AttributeSet) : TariffEntryView(context, attrs) {

    var statusText: TextView? = null
    var ticketIdText: TextView? = null
    var loadingProgress: ProgressBar? = null

    override fun initViews() {
        super.initViews()

        statusText = findViewById(R.id.text_tariff_status)
        ticketIdText = findViewById(R.id.text_ticket_id)
        loadingProgress = findViewById(R.id.progress_ticket_loading)
    }

    fun setWebviewTicket(ticket: Ticket) {
        val cdBuilder = StringBuilder()
        // The name is only used when this view has children; otherwise text is null and the name
        // view is left untouched.
        var text = ticket.name.takeIf { childCount > 0 }
        if (text != null) {
            ViewUtils.setTextAndVisible(nameView, text, true)
            cdBuilder.append(text)
        }

        val from = DateTime(ticket.validFrom)
        val until = DateTime(ticket.validUntil)

        // Both times above zero give a from-until range, and only validFrom above zero gives a
        // single date. Otherwise the text is null and the description view is hidden, e.g.
        // validUntil 0 shows only the start date.
        text = when {
            ticket.validFrom > 0 && ticket.validUntil > 0 ->
                context.getString(de.talnolor.spf.R.string.haf_ticket_valid_from,
                    from.getDateString(context, DateFormatType.SHORT_NODAY, true),
                    from.getTimeString(context),
                    until.getDateString(context, DateFormatType.SHORT_NODAY, true),
                    until.getTimeString(context))
            ticket.validFrom > 0 -> context.getString(
                de.talnolor.spf.R.string.haf_ticket_valid_on, from.getDateString(context, DateFormatType.SHORT_NODAY, true))
            else -> null
        }

        ViewUtils.setTextAndVisible(descriptionView, text, text != null)
        if (text != null) {
            cdBuilder.append(text)
        }

        // Expired overrides the status. The status maps to a string id, and the id is resolved
        // only when children exist; statuses not listed give null.
        text = (if (ticket.isExpired)
            de.talnolor.spf.R.string.haf_ticket_state_expired
        else
            when (ticket.status) {
                LOADED -> de.talnolor.spf.R.string.haf_ticket_state_valid
                FAILED -> de.talnolor.spf.R.string.haf_ticket_state_error
                LOADING -> de.talnolor.spf.R.string.haf_ticket_state_loading
                else -> null
            })?.takeIf { childCount > 0 }?.run { context.getString(this) }
        if (text != null) {
            statusText?.text = text
            cdBuilder.append(text)
        }

        // Expired and unlisted states use the dark text colour; LOADED uses green and FAILED red.
        // The same colour serves as stroke and text colour.
        val color = when {
            ticket.isExpired -> context.getColor(de.talnolor.R.color.haf_text_dark)
            else -> when (ticket.status) {
                LOADED -> context.getColor(de.talnolor.R.color.haf_green)
                FAILED -> context.getColor(de.talnolor.R.color.haf_red)
                else -> context.getColor(de.talnolor.R.color.haf_text_dark)
            }
        }
        // mutate gives this drawable its own state, so setting the stroke does not change other
        // users of the same resource.
        val bgDrawable = context.resources.getDrawable(R.drawable.haf_bg_ticket_status, null)?.mutate() as GradientDrawable?

        bgDrawable?.let {
            it.setStroke(context.resources.getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_tariff_stroke_ticket_status), color)
            statusText?.background = bgDrawable
        }
        statusText?.setTextColor(color)
        // The status view is made visible even when no status text was set.
        ViewUtils.setVisible(statusText, true)

        text = ticket.price?.takeIf { childCount > 0 }
        if (text != null) {
            ViewUtils.setTextAndVisible(priceView, text, true)
            cdBuilder.append(text)
        }

        // Only LOADED and FAILED on a non-expired ticket get a button label; every other case
        // hides the button.
        val buyText = when {
            ticket.isExpired -> null
            else -> when(ticket.status) {
                LOADED -> context.getString(de.talnolor.spf.R.string.haf_ticket_buttontext_display)
                FAILED -> context.getString(de.talnolor.spf.R.string.haf_ticket_buttontext_reload)
                else -> null
            }
        }

        ViewUtils.setTextAndVisible(buyButton, buyText, buyText != null)
        // The progress bar shows only while the ticket is LOADING.
        ViewUtils.setVisible(loadingProgress, ticket.status == LOADING)

        // A non-empty booking id is preferred over the ticket id. The id is shown only for expired
        // tickets that are not loading.
        ViewUtils.setTextAndVisible(ticketIdText,
            ticket.bookingId.takeIf { !it.isNullOrEmpty() } ?: ticket.id,
            ticket.isExpired && ticket.status != LOADING)

        setupMessageLists()

        // Set last, once every shown part has been appended.
        contentDescription = cdBuilder.toString()
    }
}
