/*
 * Keeps a row of quick-filter toggle buttons in sync with the map view model's mobility map state,
 * and pushes button presses back into it. setUp must run first. It stores the view model and
 * observes the state. Each state change then walks the child views, attaching the shared toggle
 * listener and setting checked state and accessibility text from the QuickSelectionGroup in each
 * button's tag. A toggle replaces that group in the state, may persist its items, and switches
 * every live map product whose bits overlap a layer mask of the group's items.
 */
package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import de.talnolor.android.map.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ComplexToggleButton
import talnolor.LifecycleOwner
import talnolor.MiscUtils2
import talnolor.MobilityMapState

class MobilityMapShortcutView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {
    /**
     * Set only by setUp; because the property is lateinit, reading it before that throws.
     */
    lateinit var viewModel: MapViewModel
    /**
     * One listener instance is shared by all tagged buttons; as an inner class it reaches this
     * view's viewModel.
     */
    val checkedChangeListener = ProductToggleListener()

    /**
     * Treats text as a string resource name in the app package. If found, it is formatted with the
     * activated or deactivated wording; otherwise, or when text is null, the description becomes
     * null.
     */
    fun setButtonDescription(btn: ComplexToggleButton, text: String?, enabled: Boolean) {
        btn.contentDescription = text?.let {
            val resId = context.resources.getIdentifier(
                it,
                "string",
                context.applicationInfo.packageName
            )
            // getIdentifier returns 0 when no resource has that name, so an unknown key clears the
            // description instead of failing.
            if (resId != 0)
                context.resources.getString(
                    R.string.haf_descr_productfilter_item_text,
                    context.resources.getString(resId),
                    if (enabled) context.resources.getString(R.string.haf_descr_productfilter_item_activated) else context.resources.getString(
                        R.string.haf_descr_productfilter_item_deactivated
                    )
                )
            else null
        }

    }

    /**
     * Only sends a tracking event; it changes neither the buttons nor the map state.
     */
    class QuickFilterClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            Webbug.trackEvent("mobilitymap-quickfilter-pressed")
        }
    }

    fun setUp(viewModel: MapViewModel, lifecycleOwner: LifecycleOwner) {
        this.viewModel = viewModel
        this.viewModel.mobilityMapState.observe(lifecycleOwner) { onShortcutStateChanged(it) }
    }

    private fun onShortcutStateChanged(mobilityMapState: MobilityMapState?) {
        // Without a mobility map state there is nothing to show.
        if (mobilityMapState == null) return
        children.forEach { childView ->
            if (childView.tag is QuickSelectionGroup) {
                // Only toggle buttons tagged with a QuickSelectionGroup get the listener. Their
                // checked state and description follow the group's enabled flag.
                if (childView is ComplexToggleButton) {
                    childView.setOnCheckedChangeListener(checkedChangeListener)
                    (childView.tag as QuickSelectionGroup?)?.run {
                        childView.isChecked = enabled
                        setButtonDescription(childView, nameKey, enabled)
                    }
                }
            }
        }
    }

    inner class ProductToggleListener : ComplexToggleButton.ToggleListener {

        override fun onToggle(button: ComplexToggleButton, enabled: Boolean) {
            // Buttons without a QuickSelectionGroup tag are ignored entirely, including the
            // product toggling below.
            if (button.tag == null || button.tag !is QuickSelectionGroup) return
            val quickSelectionGroup = button.tag as QuickSelectionGroup
            // Groups are matched by equality, not identity. With no current state the extension
            // yields null, so the state update is skipped but products are still toggled.
            val group = viewModel.mobilityMapState.value.findFeatureGroup(quickSelectionGroup)
            group?.run {
                // Only when the group modifies settings are the items persisted and their isEnabled
                // flags forced to match the button. Otherwise the items keep their own flags and
                // only the group flag changes.
                if (quickSelectionGroup.buttonModifiesSettings == true) {
                    quickSelectionItem.forEach { viewModel.setQuickSelectionItemEnabled(it, enabled) }
                }
                val newGroupItems =
                    if (quickSelectionGroup.buttonModifiesSettings == true) {
                        quickSelectionItem.map { it.copy(isEnabled = enabled) }
                    } else {
                        quickSelectionItem
                    }
                val updatedGroup = copy(quickSelectionItem = newGroupItems, enabled = enabled)
                // Replace the toggled group within the current map state
                val state = viewModel.mobilityMapState
                // If the state is null it stays null; otherwise every feature group equal to the
                // tag is swapped for the updated copy.
                state.value = state.value?.let { current ->
                    current.copy(featureGroups = viewModel.mobilityMapState.value?.featureGroups?.map {
                        if (it == quickSelectionGroup) updatedGroup else it
                    } ?: emptyList())
                }
            }

            // Without live map state there are no products, so the loop below does nothing.
            val productBits =
                if (viewModel.liveMapState.value != null) {
                    viewModel.liveMapState.value!!.products
                } else {
                    ArrayList<LiveMapProduct>()
                }

            // Toggle every live map product whose bits match a layer of the group
            productBits.forEach { product ->
                quickSelectionGroup.quickSelectionItem.forEach { lmp ->
                    lmp.layerRef?.productMask?.let { productBit ->
                        if (product.prodBitsDecimal and productBit != 0) {
                            viewModel.setProductEnabled(product, enabled)
                        }
                    }
                }
            }
        }

        /**
         * Returns the first feature group equal to the given one, or null when the state, its
         * group list or a match is missing.
         */
        private fun MobilityMapState?.findFeatureGroup(quickSelectionGroup: QuickSelectionGroup): QuickSelectionGroup? {
            return this?.featureGroups?.find { it == quickSelectionGroup }
        }
    }
}
