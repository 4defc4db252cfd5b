package talnolor

import de.talnolor.tracking.Webbug

/**
 * A plan picked in the list of the network map screen [fragment]: it becomes the selected plan
 * and its line map is shown (the list's action listener). [kind] is the caller's kind (8: the
 * network map list).
 */
class PlanClickListener(private val fragment: NetworkMapFragment, private val kind: Int) : (NetworkMap) -> Unit {
    override fun invoke(plan: NetworkMap) {
        // Plans without a file to show are not opened.
        if (!plan.isAvailable()) return
        fragment.selectedPlan = plan
        Webbug.trackEvent("networkmaps-plan-pressed")
        fragment.adapter?.actionListener?.showLineNetworkMap(plan)
    }
}
