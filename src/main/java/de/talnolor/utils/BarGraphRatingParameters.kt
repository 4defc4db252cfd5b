package de.talnolor.utils

/**
 * The weights by which the connection overview rates a layout of its bar graphs (the signets),
 * shared by the whole process and tuned live by the penalty editor of the overview: penalties for
 * overlapping bars, bars without label, non-monotonic bars and bars out of proportion to their
 * section or to the whole graph, the smallest width a bar is drawn with, and whether bars use the
 * full width.
 */
class BarGraphRatingParameters private constructor() {

    var overlapPenalty: Int = 1000
    var noLabelPenalty: Int = 100
    var nonMonotonicPenalty: Int = 100
    var sectionNonProportionalPenalty: Int = 10
    var globalNonProportionalPenalty: Int = 10

    /** The smallest bar width in pixels; until set, the default width (see [setDefaultMinimumVisibleBarWidth]). */
    private var minimumBarWidth: Float? = null
    private var defaultMinimumBarWidth: Float = 0f

    var minimumVisibleBarWidth: Float
        get() = minimumBarWidth ?: defaultMinimumBarWidth
        set(value) {
            minimumBarWidth = value
        }

    var isUseFullWidth: Boolean = false

    /** The bar width in pixels used as long as no width was set. */
    fun setDefaultMinimumVisibleBarWidth(width: Float) {
        defaultMinimumBarWidth = width
    }

    companion object {
        private val instance = BarGraphRatingParameters()

        @JvmStatic
        fun getInstance(): BarGraphRatingParameters = instance
    }
}
