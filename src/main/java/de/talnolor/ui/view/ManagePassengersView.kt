/*
 * Passenger picker for a tariff. It inflates its layout, tags six plus/minus counters for adults,
 * children and students with and without wheelchair, and wires the expand and info buttons to
 * listeners that receive this view. Callers attach one shared click listener to all counters and a
 * bike-space listener. They then set the wheelchair counts and hasValidTickets and call
 * updateWheelchairVisibility to show the matching wheelchair counters. Ticket holder rows are
 * supplied as prebuilt views through the adapter's list.
 */
package de.talnolor.ui.view

import android.app.AlertDialog
import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

import talnolor.CancelClickListener
import talnolor.ExpandTicketHoldersListener
import talnolor.ItemAdapter
import talnolor.ViewClickListener
import talnolor.WheelchairToggleClickListener

/**
 * View for choosing the passengers, wheelchair spaces and bike space of a tariff.
 */
class ManagePassengersView @JvmOverloads constructor(context: Context) : ConstraintLayout(context) {

    var adultsButton: PlusMinusButton? = null
    var childrenButton: PlusMinusButton? = null
    var studentsButton: PlusMinusButton? = null
    var adultsWheelchairButton: PlusMinusButton? = null
    var childrenWheelchairButton: PlusMinusButton? = null
    var studentsWheelchairButton: PlusMinusButton? = null
    var ticketHoldersList: CustomListView? = null
    var bikeSpaceCheckBox: CheckBox? = null
    var wheelchairDivider: View? = null
    /**
     * These counts are read by updateWheelchairVisibility, and a value of zero hides the matching
     * wheelchair counter.
     */
    var adultWheelchairCount = 0
    var childWheelchairCount = 0
    var studentWheelchairCount = 0
    /**
     * Gates every wheelchair counter; while it is false, none of them is shown whatever the counts
     * are.
     */
    var hasValidTickets = false

    var validTicketsListener: CompoundButton.OnCheckedChangeListener? = null

    val ticketHolderAdapter = TicketHolderAdapter()

    init {
        // Fills its parent in both directions, set in code because the constructor takes no
        // attribute set.
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        inflate(context, R.layout.haf_irish_rail_manage_passengers_view, this)
        val expandWheelchairButton = findViewById<ImageView>(R.id.button_expand_wheelchair)
        expandWheelchairButton.setOnClickListener(WheelchairToggleClickListener(this, expandWheelchairButton, context))
        // Distinct tags matter because setPlusMinusClickListener gives all six counters the same
        // listener, so the tag is what differs between their clicks.
        adultsButton = findViewById<PlusMinusButton>(R.id.plus_minus_adults).apply {
            tag = "adult"
        }
        childrenButton = findViewById<PlusMinusButton>(R.id.plus_minus_children).apply {
            tag = "child"
        }
        studentsButton = findViewById<PlusMinusButton>(R.id.plus_minus_students).apply {
            tag = "student"
        }
        adultsWheelchairButton = findViewById<PlusMinusButton>(R.id.plus_minus_adults_wh).apply {
            tag = "adultWH"
        }
        childrenWheelchairButton = findViewById<PlusMinusButton>(R.id.plus_minus_children_wh).apply {
            tag = "childWH"
        }
        studentsWheelchairButton = findViewById<PlusMinusButton>(R.id.plus_minus_students_wh).apply {
            tag = "studentWH"
        }
        val expandTicketHoldersButton = findViewById<ImageView>(R.id.button_expand_ticket_holders)
        expandTicketHoldersButton.setOnClickListener(ExpandTicketHoldersListener(this, expandTicketHoldersButton, context))
        findViewById<ImageView>(R.id.button_info_ticket_holders).setOnClickListener(ViewClickListener(this, 23))

        findViewById<ImageView>(R.id.button_info_wheelchair_space).setOnClickListener(
            CancelClickListener(this, 28)
        )

        // The list shows whatever views are placed in ticketHolderAdapter.viewList.
        ticketHoldersList = findViewById<CustomListView>(R.id.expand_valid_ticket_holders).also {
            it.setAdapter(ticketHolderAdapter)
        }
        bikeSpaceCheckBox = findViewById(R.id.checkbox_bike_space)
        // Visibility is set once here, while hasValidTickets still holds its initial false, so the
        // divider starts visible; changing the flag later does not update it from this class.
        wheelchairDivider = findViewById<View>(R.id.divider_wheelchair_group).apply {
            ViewUtils.setVisible(this, !hasValidTickets)
        }

    }

    /**
     * The message string resource is parsed as HTML before display, and the neutral OK button has
     * no listener, so pressing it only dismisses the dialog.
     */
    fun createInfoDialog(title: Int, message: Int): AlertDialog {
        return AlertDialog.Builder(getContext()).setTitle(title).setMessage(Html.fromHtml(getContext().getString(message))).setNeutralButton(de.talnolor.spf.R.string.haf_ok, null).create()
    }

    /**
     * Updates the visibility of the wheelchair buttons.
     */
    fun updateWheelchairVisibility() {
        // Example: with hasValidTickets true, adultWheelchairCount 2 and childWheelchairCount 0,
        // the adult wheelchair counter is shown and the child one is hidden.
        adultsWheelchairButton?.let { ViewUtils.setVisible(it, hasValidTickets && adultWheelchairCount > 0) }
        childrenWheelchairButton?.let { ViewUtils.setVisible(it, hasValidTickets && childWheelchairCount > 0) }
        studentsWheelchairButton?.let { ViewUtils.setVisible(it, hasValidTickets && studentWheelchairCount > 0) }
    }

    fun setBikeSpaceChangedListener(clickListener: OnClickListener) {
        bikeSpaceCheckBox?.let { it.setOnClickListener(clickListener) }
    }

    fun setPlusMinusClickListener(clickListener: OnClickListener) {
        adultsButton?.let { it.setButtonClickListener(clickListener) }
        childrenButton?.let { it.setButtonClickListener(clickListener) }
        studentsButton?.let { it.setButtonClickListener(clickListener) }
        adultsWheelchairButton?.let { it.setButtonClickListener(clickListener) }
        childrenWheelchairButton?.let { it.setButtonClickListener(clickListener) }
        studentsWheelchairButton?.let { it.setButtonClickListener(clickListener) }
    }

    fun setValidTicketsChangedListener(checkedChangeListener: CompoundButton.OnCheckedChangeListener) {
        validTicketsListener = checkedChangeListener
    }

    /**
     * Adapter for the list of ticket holders, providing their views
     */
    inner class TicketHolderAdapter : ItemAdapter() {

        /**
         * the views of the various ticket holders
         */
        var viewList = ArrayList<View>()

        /**
         * The item count is simply the size of viewList, so the list shows exactly the views that
         * callers added to it.
         */
        override fun getCount(): Int {
            return viewList.size
        }

        fun createNewView(viewGroup: ViewGroup): View? {
            return null
        }

        /**
         * Returns the stored view at position without inflating or recycling, and ignores the view
         * group; position must be below getCount.
         */
        override fun getView(position: Int, viewGroup: ViewGroup): View {
            return viewList[position]
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
