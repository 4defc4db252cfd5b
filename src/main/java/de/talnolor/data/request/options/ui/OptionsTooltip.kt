package de.talnolor.data.request.options.ui

/**
 * A tooltip data transfer which encapsulates all information required to display it
 *
 * @constructor Creates an information package for a tooltip
 *
 * @param key is the key identifying the tooltip.
 * @param tooltipType is either SCREEN or TARGETED.
 * @param priority the priority of the tooltip.
 * @param targetTag the tag of the tooltip's target, may be null.
 */
data class OptionsTooltip(val key: String, val tooltipType: TooltipType, val priority: Int, val targetTag: String?) {
    /**
     * Declaration order fixes the ordinals (TARGETED 0, SCREEN 1), so reordering changes any value
     * derived from them.
     */
    enum class TooltipType {
        TARGETED,
        SCREEN
    }
}
