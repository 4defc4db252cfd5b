/*
 * Base pager adapter for a DynamicHeightViewPager: destroyed pages are removed from the pager, and
 * the shown page is passed to it.
 */
package talnolor

import android.view.View
import android.view.ViewGroup

import de.talnolor.ui.view.DynamicHeightViewPager

abstract class DynamicHeightPagerAdapter : PagerAdapterBase() {

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // Any other container type is rejected with IllegalArgumentException.
        val parent = container as? DynamicHeightViewPager
            ?: throw IllegalArgumentException("ViewPager must be an instance of ${DynamicHeightViewPager::class.java.name}")
        parent.removeView(item as View)
    }

    /** The shown page is the view the pager measures its height from. */
    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        // Unlike destroyItem, a container of another type is skipped here without error.
        super.setPrimaryItem(container, position, item)
        (container as? DynamicHeightViewPager)?.setCurrentView(item as View)
    }
}
