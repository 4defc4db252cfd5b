package de.talnolor.location.stationtable.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ProductGroupResourceProvider
import talnolor.ItemAdapter
import talnolor.ProductSelectionListener

/**
 * A row of product group buttons filtering a station table: each button stands for the products
 * of one group (from a product groups array), a checked button lets its products through. The
 * selection is a product bit mask; a change goes to the selection listener.
 */
open class ProductFilterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CustomListView(context, attrs) {

    private var groups: ProductGroupResourceProvider? = null
    private var selectionListener: ProductSelectionListener? = null
    private var showText = false
    private var stretchItems = false

    /** The product bits let through; -1 lets all through. */
    var selectedProducts: Int = -1
        private set

    init {
        orientation = HORIZONTAL
    }

    /** Whether the buttons show the group names. */
    fun setShowText(showText: Boolean) {
        this.showText = showText
        scheduleUpdate()
    }

    /** Whether the buttons share the bar's width equally. */
    fun setStretchItems(stretchItems: Boolean) {
        this.stretchItems = stretchItems
        scheduleUpdate()
    }

    /** Offers the groups of [arrayRes] that share a bit with [productBits] (-1 for all). */
    fun setAvailableProducts(productBits: Int, arrayRes: Int) {
        groups = ProductGroupResourceProvider(context, arrayRes, productBits)
        setAdapter(GroupAdapter())
    }

    fun setSelectionChangedListener(listener: ProductSelectionListener?) {
        selectionListener = listener
    }

    fun setSelectedProducts(products: Int) {
        selectedProducts = products
        scheduleUpdate()
    }

    private inner class GroupAdapter : ItemAdapter() {
        override fun getCount(): Int = groups?.groupCount ?: 0

        override fun getView(index: Int, parent: ViewGroup): View {
            val provider = groups!!
            val mask = provider.getGroupMask(index)
            return ToggleButton(parent.context).apply {
                val name = provider.getGroupName(index)
                textOn = if (showText) name else ""
                textOff = if (showText) name else ""
                contentDescription = name
                isChecked = (selectedProducts and mask) != 0
                if (stretchItems) {
                    layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                }
                setOnCheckedChangeListener { _, checked ->
                    // -1 (all) counts as all groups checked before the first change.
                    val all = (0 until provider.groupCount).fold(0) { bits, i -> bits or provider.getGroupMask(i) }
                    val current = if (selectedProducts == -1) all else selectedProducts
                    selectedProducts = if (checked) current or mask else current and mask.inv()
                    selectionListener?.onSelectionChanged(selectedProducts)
                }
            }
        }
    }
}
