package talnolor

import com.google.android.material.tabs.TabLayoutMediator

/**
 * How the tab row of a pager labels its tabs.
 */
object TabStyles {
    /**
     * Tabs without text or icon: the tab row only marks the current page, like a page indicator.
     */
    @JvmField
    val DEFAULT = TabLayoutMediator.TabConfigurationStrategy { _, _ -> }
}
