/*
 * Footer bar that inflates its layout into itself and applies elevation, uniform padding and
 * background in code. It exposes setters for the price text and for the listeners of its
 * book-ticket and add-return buttons. Each setter does nothing when the layout lacks the matching
 * view.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import de.talnolor.android.R

class IrishRailTariffFooter(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private var selectTicketText: TextView? = null
    private var priceText: TextView? = null
    private var bookTicketButton: Button? = null
    private var addReturnButton: Button? = null

    init {
        // inflate attaches the layout to this view and returns it, so the lookups below search the
        // footer itself.
        val rootView = inflate(context, R.layout.haf_irishrail_tariff_footer, this)

        elevation = context.resources.getDimension(de.talnolor.R.dimen.haf_large)
        // The dimension is truncated to whole pixels and used on all four sides.
        val padding = context.resources.getDimension(de.talnolor.R.dimen.haf_big).toInt()
        setPadding(padding, padding, padding, padding)
        background = context.getDrawable(R.drawable.haf_irish_rail_bg_footer)

        selectTicketText = rootView.findViewById(R.id.text_irish_rail_select_ticket)
        priceText = rootView.findViewById(R.id.text_irish_rail_price)
        bookTicketButton = rootView.findViewById(R.id.button_book_ticket)
        addReturnButton = rootView.findViewById(R.id.button_add_return)
    }

    fun setAddReturnListener(clickListener: OnClickListener) {
        addReturnButton?.let { it.setOnClickListener(clickListener) }
    }

    fun setBookTicketListener(clickListener: OnClickListener) {
        bookTicketButton?.let { it.setOnClickListener(clickListener) }
    }

    fun setPriceText(text: String) {
        priceText?.let { it.setText(text) }
    }
}
