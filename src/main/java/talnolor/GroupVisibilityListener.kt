package talnolor

import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

/**
 * creates a helper listener to update the state of all view items around the
 * list when the list is collapsed or expanded
 */
class GroupVisibilityListener(
    val recyclerView: RecyclerView,
    val placeholder: View?,
    val fragment: ConnectionOverviewFragment,
    val mainView: View
) : VisibilityListener {
    /**
     * override the visibility of all items included in the collapsable group
     */
    override fun applyVisibility(isVisible: Boolean) {
        ViewUtils.setVisible(recyclerView, isVisible)
        ViewUtils.setVisible(placeholder, isVisible)

        // hide the views covered by the list from accessibility services while the list is visible
        val group = mainView.findViewById<Group>(R.id.group_covered_by_group_list)
        // The group is optional; without it only the list and placeholder change.
        if (group != null) {
            val groupViewIds = group.referencedIds
            if (groupViewIds != null) {
                for (viewId in groupViewIds) {
                    // Ids referenced by the group but missing from this layout are skipped.
                    val view = mainView.findViewById<View>(viewId) ?: continue
                    // Hiding descendants too keeps their children from reaching screen readers;
                    // AUTO hands the decision back to the system once the list is gone.
                    view.importantForAccessibility = if (isVisible) {
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                    } else {
                        View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                    }
                }
            }
        }
        if (isVisible) {
            ViewUtils.expand(recyclerView, true)
        } else {
            ViewUtils.collapse(recyclerView, true)
        }
    }
}
