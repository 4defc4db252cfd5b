package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.talnolor.android.R
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.tooltip.TooltipBuilder
import de.talnolor.utils.ProductGroupResourceProvider
import de.talnolor.utils.setVisible
import talnolor.TalnolorAppConfig
import talnolor.ProductGroupAdapter
import talnolor.ProductGroupPresetAdapter
import talnolor.ProductSelectionListener
import talnolor.RequestOptionsViewBuilder
import talnolor.TripleHolder

/**
 * View that can be used to select products, either by toggling single product groups
 * of the haf_prodgroups_default resource or by choosing one of the presets of the
 * haf_prodgroups_presets resource.
 */
open class ProductSelectionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var adapter: ProductGroupAdapter? = null

    private var productSelectionListener: ProductSelectionListener? = null

    /**
     * Bits of the currently selected products; one group may cover several bits.
     */
    private var bitmask: Int = 0

    private var currentSelectedViewListener: ViewSelectedListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_product_selection, this, true)

        adapter = ProductGroupAdapter(context)
        val productsView = findViewById<CustomListView>(de.talnolor.spf.R.id.list_products)
        productsView.setAdapter(adapter)
        productsView.onItemClickListener = ProductItemClickListener()

        val presetAdapter = ProductGroupPresetAdapter(context)
        val presetsView = findViewById<CustomListView>(de.talnolor.spf.R.id.list_presets)
        // The preset list is shown, and gets its adapter and click handling, only when
        // haf_prodgroups_presets has entries.
        presetsView.setVisible(presetAdapter.getItemCount() > 0)
        if (presetAdapter.getItemCount() > 0) {
            presetsView.setAdapter(presetAdapter)
            presetsView.onItemClickListener = PresetItemClickListener()
        }
    }

    /**
     * Apply that sets the selected products bitmask to this view.
     *
     * @param bitmask The bitmask of currently selected products to display.
     */
    fun setSelectedProducts(bitmask: Int) {
        // Only updates the display; the selection listener is notified just by clicks.
        this.bitmask = bitmask
        adapter?.setSelectedProducts(bitmask)
    }

    /**
     * Allows to set a callback for product selection events.
     *
     * @param listener the listener to be notified or null if no notifications should be
     * triggered (e.g. when the view is destroyed).
     */
    fun setSelectionChangedListener(listener: ProductSelectionListener?) {
        productSelectionListener = listener
    }

    fun setViewSelectedListener(viewSelectedListener: ViewSelectedListener?) {
        currentSelectedViewListener = viewSelectedListener
    }

    private inner class ProductItemClickListener : CustomListView.OnItemClickListener {
        override fun onItemClick(list: ViewGroup, clickedView: View, position: Int) {
            // The clicked position is used as the index into haf_prodgroups_default.
            val provider = ProductGroupResourceProvider(context, de.talnolor.spf.R.array.haf_prodgroups_default)
            val selectedProducts: Int = provider.getGroupMask(position)

            // Toggles the whole group: with bitmask 0b0110 and group 0b0011 the bits are not all
            // set, giving 0b0111; a second click clears them, giving 0b0100.
            if (bitmask and selectedProducts == selectedProducts) {
                // Unset current product bitmask
                bitmask = bitmask and selectedProducts.inv()
            } else {
                // Set group bitmask to current bitmask
                bitmask = bitmask or selectedProducts
            }

            adapter?.setSelectedProducts(bitmask)
            productSelectionListener?.onSelectionChanged(bitmask)
            currentSelectedViewListener?.let {
                // The listener must be a TripleHolder of OptionUiDefinition, TooltipBuilder and
                // RequestOptionsViewBuilder, or these casts throw ClassCastException.
                val holder = it as TripleHolder
                val optionUiDefinition = holder.first as OptionUiDefinition
                val tooltipsBuilder = holder.second as TooltipBuilder
                val optionsBuilder = holder.third as RequestOptionsViewBuilder<*>
                for (uiDefinition in optionUiDefinition.tooltips) {
                    val targetOptionKey = uiDefinition.targetTag ?: continue
                    // Only the first tooltip whose target matches the clicked view's tag is added;
                    // the builder attaches it through tooltipsBuilder, its tooltip manager.
                    if (clickedView.tag == targetOptionKey.toInt()) {
                        optionsBuilder.attachTooltip(clickedView, uiDefinition)
                        break
                    }
                }
            }
        }
    }

    private inner class PresetItemClickListener : CustomListView.OnItemClickListener {
        override fun onItemClick(list: ViewGroup, clickedView: View, position: Int) {
            val provider = ProductGroupResourceProvider(context, de.talnolor.spf.R.array.haf_prodgroups_presets)
            // A preset replaces the selection instead of toggling it; alwaysSelectedProducts is
            // ORed in so those bits always stay set here.
            val selectedProducts: Int = provider.getGroupMask(position) or TalnolorAppConfig.instance2.additionalProductBits
            bitmask = selectedProducts
            adapter?.setSelectedProducts(bitmask)
            productSelectionListener?.onSelectionChanged(bitmask)
        }
    }

    /**
     * Marker type with no methods; only its TripleHolder form is used.
     */
    interface ViewSelectedListener
}
