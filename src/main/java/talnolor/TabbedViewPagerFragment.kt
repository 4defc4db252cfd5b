/*
 * Base screen that inflates a layout and a tabbed view pager from ids and a tab style given in its
 * arguments, with subclasses supplying the tabs.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.talnolor.ui.view.TabbedViewPagerHelper

abstract class TabbedViewPagerFragment : TalnolorScreen() {
    /**
     * Read on first access; requireArguments throws if the fragment has no arguments, so the
     * fragment must be created with them.
     */
    val layoutIdProvider = MiscUtils.lazy { requireArguments().getInt(
        "EXTRA_LAYOUT_ID"
    ) }
    val viewPagerIdProvider = MiscUtils.lazy { requireArguments().getInt(
        "EXTRA_VIEWPAGER_ID"
    ) }
    val tabbedHelper = MiscUtils.lazy {
        val tabStyle =
            requireArguments().get("EXTRA_TAB_STYLE") as TabbedViewPagerHelper.TabStyle
        TabbedViewPagerHelper(this, tabStyle)
    }

    abstract fun getTabs(): MutableList<RouteSection>?

    override fun onAttach(context: Context) {
        super.onAttach(context)
        defaultMenuActions = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val inflate = inflater.inflate(layoutIdProvider.value, viewGroup, false)
        val helper = tabbedHelper.value
        // Setup gets the inflated view, the view pager id and the subclass tabs, and the helper is
        // marked initialized only after that.
        helper.setup(inflate, viewPagerIdProvider.value, getTabs())
        helper.initialized = true
        return inflate
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
