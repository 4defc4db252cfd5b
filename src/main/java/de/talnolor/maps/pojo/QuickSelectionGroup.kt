/*
 * Serializable, immutable group of quick-selection items whose enabled state combines its own flag
 * with its items' flags; setEnabled returns a changed copy.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class QuickSelectionGroup(
    val imageKey: String? = null,
    val nameKey: String? = null,
    val talkbackKey: String? = null,
    val quickSelectionItem: List<QuickSelectionItem> = emptyList(),
    val enabled: Boolean = false,
    val shortcut: Boolean = false,
    val buttonModifiesSettings: Boolean = true,
    val showOnlyInQuickFilter: Boolean = false
) {
    val allItemsEnabled: Boolean
        get() = quickSelectionItem.all { it.isEnabled }

    /**
     * With buttonModifiesSettings, needs enabled plus every item enabled (an empty list counts as
     * all enabled); otherwise enabled alone decides.
     */
    val isGroupEnabled: Boolean
        get() = (enabled && buttonModifiesSettings && allItemsEnabled) || (enabled && !buttonModifiesSettings)

    /**
     * A null item gives false; without buttonModifiesSettings the group's enabled flag must also
     * be true.
     */
    fun isItemEnabled(item: QuickSelectionItem?): Boolean =
        (buttonModifiesSettings && item?.isEnabled == true) || (!buttonModifiesSettings && enabled && item?.isEnabled == true)

    fun setEnabled(isEnabled: Boolean): QuickSelectionGroup {
        return copy(
            enabled = isEnabled
        )
    }

    fun isItemEnabled(item: String): Boolean {
        // Takes the first item whose layerRef id matches; no match gives null, hence false.
        val quickSelectionItem = quickSelectionItem.firstOrNull { it.layerRef?.id == item }
        return isItemEnabled(quickSelectionItem)
    }
}
