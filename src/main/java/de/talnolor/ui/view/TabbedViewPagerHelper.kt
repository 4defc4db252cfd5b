package de.talnolor.ui.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import talnolor.BaseScreen
import talnolor.BoundCallback
import talnolor.RouteSection

/**
 * Shows the screens of a list of [RouteSection]s as pages of a [ViewPager2] under a row of tabs.
 * The tab host named in [setup] holds a [TabLayout] and a [ViewPager2] (or is the pager, its tabs
 * beside it); those it lacks are added.
 * The selected tab of a tab set is remembered and restored the next time it is set up.
 */
open class TabbedViewPagerHelper @JvmOverloads constructor(
    @JvmField val fragment: Fragment,
    @JvmField val mode: TabStyle = TabStyle.TEXT
) {
    /** How the tabs are labelled: text, icon, or both (custom). */
    enum class TabStyle { TEXT, ICON, CUSTOM }

    /** Scrollable tab row instead of fixed tabs. */
    @JvmField
    var scrollable: Boolean = false

    /** Whether changing tabs by code animates the page change. */
    @JvmField
    var smoothScroll: Boolean = true

    /** The pager sits inside another scrolling view (a home module); swiping is left to the outer view. */
    @JvmField
    var embedded: Boolean = false

    /** Set once the tabs are attached. */
    @JvmField
    var initialized: Boolean = false

    /** Whether the tab selected last time is selected again on setup. */
    @JvmField
    var restoreSelection: Boolean = true

    var tabLayout: TabLayout? = null
        private set

    var viewPager: ViewPager2? = null
        private set

    private var tabs: List<RouteSection> = emptyList()

    private var viewCallbacksRegistered = false

    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private var tabMediator: TabLayoutMediator? = null

    /** Index of the selected tab. */
    val selectedIndex = MutableLiveData<Int>()

    /** Tag ([RouteSection.name]) of the selected tab. */
    val selectedTab = MutableLiveData<String?>()

    /**
     * Attaches [sections] to the tab host [tabHostId] in [view]. Null or no sections give no tabs.
     */
    open fun setup(view: View, tabHostId: Int, sections: List<RouteSection>?) {
        tabs = sections ?: emptyList()
        val host = view.findViewById<View>(tabHostId) ?: view
        val tabHost = if (host is ViewPager2) view else host
        val tabLayout = findChild(tabHost, TabLayout::class.java) ?: TabLayout(view.context).also { addToHost(tabHost, it, false) }
        val viewPager = findChild(host, ViewPager2::class.java) ?: ViewPager2(view.context).also { addToHost(host, it, true) }
        tabMediator?.detach()
        pageChangeCallback?.let { this.viewPager?.unregisterOnPageChangeCallback(it) }
        this.tabLayout = tabLayout
        this.viewPager = viewPager

        tabLayout.tabMode = if (scrollable) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
        // A single tab needs no tab row.
        tabLayout.visibility = if (tabs.size > 1) View.VISIBLE else View.GONE
        viewPager.isUserInputEnabled = !embedded
        // Each setup brings a new adapter and the selection comes back from lastTabs: saved pages
        // would name fragments gone with the old one.
        viewPager.isSaveEnabled = false
        viewPager.adapter = object : FragmentStateAdapter(fragment) {
            override fun getItemCount(): Int = tabs.size
            // A page is added without a container: a screen that is also a dialog fragment would show as a dialog.
            override fun createFragment(position: Int): Fragment =
                tabs[position].details.also { it?.disableDialogFunctionality() }
        }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectedIndex.value = position
                val tag = tabs.getOrNull(position)?.name
                selectedTab.value = tag
                if (tag != null) lastTabs[tabSetKey()] = tag
            }
        }.also { viewPager.registerOnPageChangeCallback(it) }
        tabMediator = TabLayoutMediator(tabLayout, viewPager, BoundCallback(this, tabs)).also { it.attach() }

        if (!viewCallbacksRegistered) {
            viewCallbacksRegistered = true
            // The tab screens live in the host fragment's child fragment manager.
            fragment.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                    if (f is BaseScreen) applyBackground(f)
                }
            }, false)
        }

        if (restoreSelection) {
            val index = tabs.indexOfFirst { it.name == lastTabs[tabSetKey()] }
            if (index > 0) viewPager.setCurrentItem(index, false)
        }
    }

    /** Called once the view of a tab's screen exists, e.g. to give it the window background. */
    open fun applyBackground(talnolorView: BaseScreen) {
    }

    /**
     * Selects the tab at [index]; an index outside the tabs is ignored, and so is the selected page
     * (a tab's own scroll towards it has already selected it).
     */
    open fun selectTab(index: Int) {
        if (index in tabs.indices && index != viewPager?.currentItem) viewPager?.setCurrentItem(index, smoothScroll)
    }

    /** Selects the tab tagged [tag]. */
    open fun selectTab(tag: String?) {
        selectTab(tabs.indexOfFirst { it.name == tag })
    }

    /** Tag of the selected tab, or null before setup or without tabs. */
    open fun getCurrentTab(): String? = viewPager?.let { tabs.getOrNull(it.currentItem)?.name }

    /** [observer] gets the index of each selected tab while [owner] is active. */
    open fun observeSelection(owner: LifecycleOwner, observer: Observer<in Int>) {
        selectedIndex.observe(owner, observer)
    }

    /** [listener] gets the tag of each selected tab while [owner] is active. */
    open fun addOnTabSelectedListener(owner: LifecycleOwner, listener: Observer<in String?>) {
        selectedTab.observe(owner, listener)
    }

    private fun tabSetKey(): String = tabs.joinToString("|", prefix = "tab|") { it.name }

    private fun <T : View> findChild(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findChild(view.getChildAt(i), type)?.let { return it }
            }
        }
        return null
    }

    private fun addToHost(host: View, child: View, fill: Boolean) {
        val group = host as? ViewGroup ?: return
        if (group is LinearLayout) {
            group.orientation = LinearLayout.VERTICAL
            group.addView(child, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                if (fill) 0 else ViewGroup.LayoutParams.WRAP_CONTENT, if (fill) 1f else 0f))
        } else {
            group.addView(child, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                if (fill) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    companion object {
        /** Last selected tab tag per tab set (the tags of its tabs). */
        private val lastTabs = HashMap<String, String>()
    }
}
