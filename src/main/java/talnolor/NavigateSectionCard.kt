package talnolor

import android.view.View
import android.widget.TextView

/**
 * The swipe card of a navigation page that is no journey (the start card, a walk or a transfer):
 * its header text, which follows the navigation progress, and the name it leads to.
 */
class NavigateSectionCard(item: ConnectionSectionItem) : NavigateCardFragment(item) {

    override fun getLayoutResId(): Int = de.talnolor.android.R.layout.haf_navigate_swipe_card_section

    override fun bindViews(view: View) {
        super.bindViews(view)
        val headerView: TextView? = view.findViewById(de.talnolor.android.R.id.text_navigate_card_header)
        val locationView: TextView? = view.findViewById(de.talnolor.android.R.id.text_navigate_card_location)
        item.headerText.observe(viewLifecycleOwner) { headerView?.text = it }
        locationView?.text = item.arrivalName
    }
}
