package de.talnolor.ui.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.utils.StringUtils
import talnolor.FootwalkSection
import talnolor.RouteSegment

/**
 * One step of the walking directions of an individual section (quick walk flyout): a coloured
 * line on the left (the section's line colour), the manoeuvre text with the way's name, the
 * distance, and a divider below the row when [showBottomDivider] is set.
 */
class IVNavigationLineView(context: Context) : LinearLayout(context) {

    /** Whether the row shows its divider; [bottomDivider] is the divider itself. */
    var showBottomDivider: Boolean = false
        set(value) {
            field = value
            bottomDivider.visibility = if (value) View.VISIBLE else View.GONE
        }

    val bottomDivider: View = View(context)

    private val line = View(context)
    private val text = TextView(context)
    private val distance = TextView(context)

    init {
        orientation = VERTICAL
        val density = resources.displayMetrics.density
        val padding = (16 * density).toInt()
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.addView(line, LayoutParams((4 * density).toInt(), ViewGroup.LayoutParams.MATCH_PARENT))
        text.setPadding(padding, padding, padding, padding)
        row.addView(text, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        distance.setPadding(0, padding, padding, padding)
        distance.setTypeface(distance.typeface, Typeface.BOLD)
        row.addView(distance)
        addView(row, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        bottomDivider.setBackgroundColor(0x1F000000)
        bottomDivider.visibility = View.GONE
        addView(bottomDivider, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxOf(1, density.toInt())))
    }

    /**
     * Shows the step [segment] of [section] ([previous] and [next] are the neighbouring steps,
     * may be null) with the section's line colour [lineColor].
     */
    fun setNavigationElement(section: FootwalkSection, segment: RouteSegment?, previous: RouteSegment?, next: RouteSegment?, lineColor: Int) {
        line.setBackgroundColor(lineColor)
        // The manoeuvre ("turn left") and the way's name, each only when given.
        text.text = listOfNotNull(segment?.maneuverText, segment?.name)
            .filter { !TextUtils.isEmpty(it) }
            .joinToString(" ")
        val meters = segment?.distance ?: -1
        distance.text = if (meters >= 0) StringUtils.getFormattedDistance(context, meters) else ""
        contentDescription = listOf(text.text, distance.text).filter { it.isNotEmpty() }.joinToString(", ")
    }
}
