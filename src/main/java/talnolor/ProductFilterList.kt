/*
 * Builds the mobility map's filter list as a fixed set of views, created once in the constructor
 * and then handed out by position. For each feature group from the view model's layer settings it
 * adds a group title, one row per quick selection entry and a spacer. Rows are product checkboxes,
 * a traffic control or a walk-circle switch. Any live map products not claimed by a layer entry
 * are added as checkboxes at the end. Checkbox changes are passed back to the view model through a
 * shared listener that reads each row's tag.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView
import de.talnolor.android.map.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.QuickSelectionItem
import de.talnolor.ui.view.ProductCheckBox
import de.talnolor.ui.view.TrafficSettingsControl
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.ProductGroupResourceProvider
import java.util.LinkedList

@SuppressLint("InflateParams")
class ProductFilterList(
    private val context: Context,
    private val mapConfiguration: MapConfiguration?,
    private val productFilter: LiveMapState?,
    private val mapSettings: MapSettings?,
    val mapViewModel: MapViewModel
) : ItemAdapter() {

    /**
     * Views in display order. getItemCount and getView read only this list.
     */
    private val items: MutableList<View> = LinkedList()
    private val products: MutableList<LiveMapProduct>? = productFilter?.products?.let { ListUtils.toMutableList(it) }
    /**
     * Set to true once any checkbox is built outside its zoom range, and never reset afterwards.
     */
    var zoomRestricted: Boolean

    init {
        val res = context.resources
        val pkgName = context.applicationInfo.packageName
        val settings = mapViewModel.layerSettings.value?.featureGroups
        val listener: ProductCheckBox.OnCheckedChangeListener = CheckedChangeListener()
        zoomRestricted = false

        settings?.forEach { group ->
            if (group.showOnlyInQuickFilter) {
                return@forEach
            }
            val groupName = LayoutInflater.from(context).inflate(R.layout.haf_view_mobilitymap_settings_group, null) as TextView
            // getIdentifier returns 0 for an unknown name, so a group whose nameKey does not
            // resolve gets no title row, although the view is still inflated.
            group.nameKey?.let { res.getIdentifier(it, "string", pkgName) }?.takeIf { it != 0 }?.let { groupName.setText(it); items += groupName }
            group.quickSelectionItem.forEach { settingsEntry ->
                settingsEntry.layerRef?.let { layerRef ->
                    val bitsDecimal = layerRef.productMask ?: -1
                    // The defaults -1 and Int.MAX_VALUE place no zoom limit on the entry.
                    val minZoom = layerRef.minZoomlevel ?: -1 
                    val maxZoom = layerRef.maxZoomlevel ?: Int.MAX_VALUE
                    // Finds the first product sharing any bit with the layer mask, for example
                    // mask 6 and product bits 4 give 4 and 6 = 4 > 0. The match is removed from
                    // products so the closing loop does not list it again. With no mask, lmp is
                    // null.
                    val lmp = settingsEntry.layerRef?.productMask
                        ?.let { mask -> productFilter?.products?.firstOrNull { (it.prodBitsDecimal and (settingsEntry.layerRef?.productMask
                            ?: 0)) > 0 }?.also { products?.remove(it) } }
                    createCheckBox(res, ProductWrapper(settingsEntry, lmp), settingsEntry.isEnabled, listener, layerRef.iconKey, layerRef.nameKey, bitsDecimal, minZoom, maxZoom, mapViewModel.zoomLevel.value?.toInt() ?: -1, layerRef.poiCategory)
                        .also { items += it }
                }
                settingsEntry.settingsRef?.let { settingsRef ->
                    when (settingsRef.id) {
                        "TRAFFIC" -> TrafficSettingsControl(context)
                        .apply {
                            // -1 is passed when no traffic mode is set in the view model.
                            setMode(mapViewModel.trafficMode.value ?: -1)
                            setIcon(GraphicUtils.getDrawableByName(context, settingsRef.iconKey))
                            setOnTrafficSituationModeChanged(IndexSelectionHandler(this@ProductFilterList))
                            setElevation(AppUtils.dpToPx(context, res.getDimension(R.dimen.haf_material_elevation_default)).toFloat())
                            setBackgroundColor(res.getColor(R.color.haf_background_content, null))
                        }.also { items += it }
                        "WALK_CIRCLES" -> LayoutInflater.from(context).inflate(R.layout.haf_view_mobilitymap_checkbox, null)
                        .let { it as ProductCheckBox }
                        .apply {
                            setTag(R.id.tag_mobilitymap_settings_data, settingsEntry)
                            this.setChecked(mapViewModel.layerSettings.value?.walkCirclesEnabled ?: false)
                            this.setText(R.string.haf_map_walk_circle_switch)
                            this.setProductIcon(GraphicUtils.getIconResIdByName(context, mapConfiguration?.walkCircles?.iconResName, 0))
                            setOnCheckedChangeListener(ProductCheckListener(this@ProductFilterList))
                        }.also { items += it }
                        else -> {
                        }
                    }
                }
            }
            // A spacer closes every shown group, including a group whose entries produced no rows.
            items += Space(context).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimension(R.dimen.haf_large).toInt()) }
        }
        // Remaining products get no upper zoom limit and no category, so only their minimum zoom
        // can mark them restricted.
        products
            ?.filter { !it.hiddenInFilter }
            ?.forEach { lmp ->
                createCheckBox(res, ProductWrapper(null, lmp), lmp.enabled, listener, lmp.iconKey, lmp.nameKey, lmp.prodBitsDecimal, lmp.minZoomlevel, Int.MAX_VALUE, mapViewModel.zoomLevel.value?.toInt()
                        ?: -1, null).also { items += it }
            }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns the prebuilt view for the position and ignores parent, so the same instance is
     * returned on every call.
     */
    override fun getView(position: Int, parent: ViewGroup): View = ListUtils.getItem(items, position)

    fun createHeaderView(parent: ViewGroup): View? = null

    /**
     * Example of the zoom check: with minZoom 10 and currZoom 8 the entry is restricted, so its
     * label gets " *" and zoomRestricted becomes true. An unknown current zoom is passed as -1,
     * which restricts any entry with minZoom 0 or more.
     */
    private fun createCheckBox(res: Resources, productWrapper: ProductWrapper, checked: Boolean, l: ProductCheckBox.OnCheckedChangeListener, productIconRef: String?, nameKey: String?, productBits: Int, minZoom: Int, maxZoom: Int, currZoom: Int, category: List<String>?): ProductCheckBox = (LayoutInflater.from(context).inflate(R.layout.haf_view_mobilitymap_checkbox, null) as ProductCheckBox).also { checkBox ->
        val restrictedByZoom = minZoom > currZoom || maxZoom < currZoom
        if (restrictedByZoom) {
            zoomRestricted = true
        }
        val resId = res.getIdentifier(nameKey, "string", checkBox.context.applicationInfo.packageName)
        if (resId > 0) {
            // entries not shown at the current zoom level are marked with an asterisk
            checkBox.setText(res.getString(resId) + if (restrictedByZoom) " *" else "")
        }
        // Icon fallback order: the named drawable, then the first map icon of the product group
        // for productBits, then a category icon. Because of the else-if, the category icon is not
        // tried when productBits > 0 but no group is found.
        var iconResId = productIconRef?.let { checkBox.context.resources.getIdentifier(it, "drawable", checkBox.context.packageName) } ?: 0
        if (iconResId == 0 && productBits > 0) {
            val resolver = ProductGroupResourceProvider(checkBox.context, R.array.haf_prodgroups_default, productBits)
            val count = resolver.groupCount
            if (count > 0) {
                iconResId = resolver.getGroupMapIconResId(0)
            }
        } else if (iconResId == 0 && category?.isNotEmpty() == true) {
            // If no drawable is named "haf_map_loc_" plus the first category, the generic POI icon
            // is used.
            iconResId = GraphicUtils.getIconResIdByName(context, "haf_map_loc_" + category[0], R.drawable.haf_loc_poi)
        }
        if (iconResId != 0) {
            checkBox.setProductIcon(iconResId)
        }
        // CheckedChangeListener reads this tag to find out what the row stands for.
        checkBox.setTag(R.id.tag_mobilitymap_settings_data, productWrapper)
        checkBox.isChecked = checked
        // The listener is attached after the initial check state is set, so that state is not
        // reported through it.
        checkBox.setOnCheckedChangeListener(l)
    }

    private inner class CheckedChangeListener : ProductCheckBox.OnCheckedChangeListener {
        override fun onCheckedChanged(checkBox: View, isChecked: Boolean) {
            val like = checkBox.getTag(R.id.tag_mobilitymap_settings_data)
            // Only rows built by createCheckBox carry a ProductWrapper. Other tags, such as the
            // walk-circle entry, are ignored here.
            if (like is ProductWrapper) {
                mapViewModel.updateQuickSelection(like.qsi?.copy(isEnabled = !isChecked), isChecked)
                mapViewModel.updateProductSelection(like.lmp, isChecked)
            }
        }
    }

    /**
     * qsi is null for products added in the closing loop. lmp is null for layer entries that
     * matched no product.
     */
    private data class ProductWrapper(val qsi: QuickSelectionItem?, val lmp: LiveMapProduct?)
}
