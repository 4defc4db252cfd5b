package de.talnolor.location.stationtable

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.LinearLayout
import talnolor.ProductSelectionListener

/**
 * The options overlay of a station table: the countdown and grouping switches and the product
 * filter. It shows while [expanded]; [active] marks options that differ from the defaults.
 */
open class StationTableOverviewOptions @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Told about the options the user changes; every method has a default body. */
    interface Listener

    @JvmField
    var listener: Listener? = null

    /** Told when the overlay is shown or hidden. */
    @JvmField
    var visibilityCallback: Listener? = null

    @JvmField
    var expanded = false

    @JvmField
    var active = false

    /** The state of the countdown switch. */
    @JvmField
    var checked = false

    /** The switch paired with the countdown switch; it is kept in the opposite state. */
    lateinit var oppositeButton: CompoundButton

    @JvmField
    var countdownVisible = true

    @JvmField
    var groupVisible = false

    @JvmField
    var productFilterVisible = true

    /** The product bits of the product filter. */
    @JvmField
    var selectedProducts = 0

    private var selectionListener: ProductSelectionListener? = null

    init {
        orientation = VERTICAL
    }

    fun setCallback(listener: Listener?) {
        this.listener = listener
    }

    fun setVisibilityCallback(callback: Listener?) {
        visibilityCallback = callback
    }

    fun setCountdownVisibility(visible: Boolean) {
        countdownVisible = visible
    }

    fun setGroupVisibilty(visible: Boolean) {
        groupVisible = visible
    }

    fun setProductFilterVisibilty(visible: Boolean) {
        productFilterVisible = visible
    }

    fun setSelectedProducts(products: Int) {
        selectedProducts = products
    }

    fun setOnSelectionChangedListener(listener: ProductSelectionListener?) {
        selectionListener = listener
    }

    /** Shows the overlay while expanded, hides it otherwise. */
    fun refresh() {
        visibility = if (expanded) VISIBLE else GONE
    }

    /** Marks the options as active or not, then refreshes the overlay. */
    fun update() {
        isActivated = active
        refresh()
    }
}
