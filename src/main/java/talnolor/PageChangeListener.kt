package talnolor

import androidx.viewpager2.widget.ViewPager2
import de.talnolor.home.view.HomeModulePagerView

/**
 * Watches the pager of a home module: a page swiped by the user counts as use of the module.
 */
class PageChangeListener(private val view: HomeModulePagerView) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
            view.trackModulePress()
        }
    }
}
