/*
 * Shows a reachability legend made of a header, a loading bar, and a wrapping row of five coloured
 * cells between a prefix and a suffix text. The cells split 0 to maxDuration minutes into equal
 * ranges. Construction inflates the layout, looks up the child views and builds the cells.
 * setMaxDuration rebuilds them for a new range, and setLoading switches between the loading bar
 * and the legend. onMeasure sizes the view from the measured heights of divider, content and
 * header rather than leaving it to LinearLayout.
 */
package de.talnolor.maps.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import de.talnolor.android.map.R
import de.talnolor.utils.ViewUtils
import kotlin.math.max
import kotlin.math.min

class ReachabilityLegendView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Nullable because findViewById may find nothing; rebuildCells and the measuring code skip
     * missing views.
     */
    private val loadingBar: ProgressBar?
    private val headerView: TextView?
    private val contentLayout: FlexboxLayout?
    private val divider: View?
    private val cellColors = intArrayOf(
        Color.parseColor("#FF8BFD8C"),
        Color.parseColor("#FF8DFBFB"),
        Color.parseColor("#FFFDFE8F"),
        Color.parseColor("#FFFCCE87"),
        Color.parseColor("#FFFB9F8F")
    )
    /**
     * Eight values in GradientDrawable's order: x and y radii for top-left, top-right,
     * bottom-right and bottom-left. So the first cell rounds only its left corners and the last
     * only its right ones.
     */
    private val firstCornerRadii: FloatArray
    private val lastCornerRadii: FloatArray
    /**
     * Each cell is coloured by its position, so this must not exceed the five entries of
     * cellColors.
     */
    private val cellCount = 5
    /**
     * Upper end of the legend in minutes; changed only through setMaxDuration, which rebuilds the
     * cells.
     */
    private var maxDuration = 20

    /**
     * Must precede the second init block, whose rebuildCells call reads the corner radii; Kotlin
     * runs init blocks in declaration order.
     */
    init {
        val cornerRadius = resources.getDimension(R.dimen.haf_reachability_cell_radius)
        firstCornerRadii = floatArrayOf(cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f, cornerRadius, cornerRadius)
        lastCornerRadii = floatArrayOf(0.0f, 0.0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_reachability_legend, this, true)
        orientation = VERTICAL

        loadingBar = findViewById(R.id.progress_map_reachability_loading)
        headerView = findViewById(R.id.text_map_reachability_legend_header)
        contentLayout = findViewById(R.id.text_map_reachability_legend_content)
        divider = findViewById(R.id.divider)

        rebuildCells()
    }

    fun rebuildCells() {
        // Clears everything, including the prefix and the final row, so repeated calls do not pile
        // up cells.
        contentLayout?.removeAllViews()

        val prefixText =
            TextView(context).apply { setText(R.string.haf_map_reachable_minutes_prefix) }

        contentLayout?.addView(prefixText.apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd =
                    prefixText.resources.getDimension(R.dimen.haf_tiny).toInt()
            }
            setTextAppearance(R.style.HaCon_Text_Flyout_Reachability_SubText)
        })

        // Integer division: 20 / 5 gives 4, labelling the cells 0 to 4, 4 to 8, 8 to 12, 12 to 16
        // and 16 to 20. 23 also gives 4, so the last cell still ends at 20, and any value below 5
        // labels every cell 0 to 0.
        val intervalPerCell = maxDuration / cellCount
        repeat(cellCount) { cellPosition ->
            val cellIndex = cellPosition + 1
            val cell = LayoutInflater.from(context).inflate(
                R.layout.haf_view_reachability_legend_cell,
                contentLayout,
                false
            ) as TextView
            cell.text = context.getString(
                R.string.haf_reachability_cell_text_placeholder,
                cellPosition * intervalPerCell,
                cellIndex * intervalPerCell
            )

            val cellBackground = GradientDrawable()
            // Middle cells get no radii and keep square corners. With a single cell, the first
            // branch wins and that cell rounds only its left corners.
            when (cellPosition) {
                0 -> cellBackground.cornerRadii = firstCornerRadii
                cellCount - 1 -> cellBackground.cornerRadii = lastCornerRadii
            }
            cellBackground.setColor(cellColors[cellPosition])
            cell.background = cellBackground

            if (cellPosition == cellCount - 1) {
                // The last cell is followed by the suffix text in its own row
                val finalLayout = LinearLayout(context)
                with(finalLayout) { orientation = HORIZONTAL }
                val postfixText =
                    TextView(context).apply { setText(R.string.haf_map_reachable_minutes_suffix) }

                finalLayout.addView(cell)
                finalLayout.addView(postfixText.apply {
                    layoutParams = LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginStart = postfixText.resources.getDimension(R.dimen.haf_tiny).toInt()
                    }
                    setTextAppearance(R.style.HaCon_Text_Flyout_Reachability_SubText)
                })
                contentLayout?.addView(finalLayout)
            } else {
                contentLayout?.addView(cell)
            }
        }
    }

    /**
     * The three children are measured first. Their summed height is raised to minimumHeight,
     * capped at the size the parent offers, and passed on as EXACTLY. Example: offered 300,
     * children 180, minimum 100 gives 180. The loading bar is not counted.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val imposedHeight = MeasureSpec.getSize(heightMeasureSpec)
        var internalHeight = measureHeightWithMargins(divider, widthMeasureSpec)
            .plus(measureHeightWithMargins(contentLayout, widthMeasureSpec))
            .plus(measureHeightWithMargins(headerView, widthMeasureSpec))

        val componentHeight = MeasureSpec.makeMeasureSpec(
            min(imposedHeight, max(minimumHeight, internalHeight)),
            MeasureSpec.EXACTLY
        )
        super.onMeasure(widthMeasureSpec, componentHeight)
    }

    /**
     * Measures the view at the parent's width minus its start and end margins, keeping the
     * parent's width mode, with unconstrained height. It returns the measured height plus top and
     * bottom margins, and a null view counts as 0. Example: width 1080 with margins 16 and 16
     * measures at 1048.
     */
    fun measureHeightWithMargins(view: View?, screenMeasure: Int): Int {
        if (view == null) return 0

        val containerWidth = MeasureSpec.getSize(screenMeasure)
        val containerMode = MeasureSpec.getMode(screenMeasure)

        val actualWidth = containerWidth - ((view.layoutParams as? MarginLayoutParams)?.marginStart
            ?: 0
            ).plus((view.layoutParams as? MarginLayoutParams)?.marginEnd ?: 0)

        view.measure(
            MeasureSpec.makeMeasureSpec(actualWidth, containerMode),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )

        val actualHeight = view.measuredHeight + view.layoutParams.run {
            (this as? MarginLayoutParams)?.topMargin ?: 0
        } + view.layoutParams.run {
            (this as? MarginLayoutParams)?.bottomMargin ?: 0
        }
        return actualHeight
    }

    /**
     * Passes isLoading to the loading bar and its inverse to header and content; the divider is
     * left untouched.
     */
    fun setLoading(isLoading: Boolean) {
        ViewUtils.setVisible(loadingBar, isLoading)
        ViewUtils.setVisible(headerView, !isLoading)
        ViewUtils.setVisible(contentLayout, !isLoading)
    }

    /**
     * Rebuilds all cells right away, so the labels follow the new value at once.
     */
    fun setMaxDuration(maxDuration: Int) {
        this.maxDuration = maxDuration
        rebuildCells()
    }
}
