/*
 * Shows each segment of one walking section as a row of navigation line views. The line color and
 * the divider setting are read once at construction and shared by every row, and getView builds a
 * fresh view on each call instead of reusing one.
 */
package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup

import de.talnolor.android.map.R
import de.talnolor.ui.view.IVNavigationLineView
import de.talnolor.utils.StyledLineResourceProvider

class NavigationLineAdapter(
    private val walkSection: FootwalkSection,
    context: Context
) : ItemAdapter() {

    private val dividersEnabled: Boolean = context.resources.getBoolean(R.bool.haf_dividers_enabled)
    private val context: Context = context
    private val lineColor: Int =
        StyledLineResourceProvider.forDetails(context, walkSection).lineBackgroundColor

    /**
     * Null segments count as an empty list, giving zero rows.
     */
    override fun getCount(): Int = walkSection.segments?.size ?: 0

    override fun getView(i: Int, group: ViewGroup): View {
        val lineView = IVNavigationLineView(context)
        lineView.showBottomDivider = dividersEnabled
        lineView.setNavigationElement(
            walkSection,
            walkSection.segments?.get(i),
            null,
            null,
            lineColor
        )
        // This runs after the line is set up, so every row's divider ends up following
        // dividersEnabled.
        lineView.bottomDivider.visibility = if (dividersEnabled) View.VISIBLE else View.GONE
        return lineView
    }

    /**
     * Never supplies a header view.
     */
    fun createHeaderView(group: ViewGroup?): View? = null
}
