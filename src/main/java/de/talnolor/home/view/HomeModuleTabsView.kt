/*
 * An abstract home module that hosts a list of RouteSection tabs in an embedded pager. Binding the
 * lifecycle supplies the fragment manager and builds the tabs. tabOwner must be set before
 * binding; if tabs is still null at that point, no pager is set up.
 */
package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.ui.view.TabbedViewPagerHelper
import talnolor.LifecycleBindable
import talnolor.RouteSection

abstract class HomeModuleTabsView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    HomeModuleView(context, attrs, defStyleAttr), LifecycleBindable {
    var fragmentManager: FragmentManager? = null
    var tabs: List<RouteSection>? = null
    var tabOwner: Fragment? = null

    init {
        inflateContent(R.layout.haf_view_home_module_tabs)
    }

    override fun bindLifecycle(fragmentManager: FragmentManager?, owner: LifecycleOwner) {
        this.fragmentManager = fragmentManager
        setupTabHost()
    }

    open fun setupTabHost() {
        // tabOwner is dereferenced first, so it must be non-null even when the setup below is
        // skipped.
        val tabHelper = TabbedViewPagerHelper(tabOwner!!, TabbedViewPagerHelper.TabStyle.TEXT)
        if (fragmentManager != null) {
            val tabs = this.tabs
            // The pager is set up only when both a fragment manager and tabs are present.
            if (tabs != null) {
                tabHelper.embedded = true
                tabHelper.setup(
                    contentView,
                    de.talnolor.spf.R.id.home_module_tabs_pager,
                    tabs
                )
            }
        }
    }
}
